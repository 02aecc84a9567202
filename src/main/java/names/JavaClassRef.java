package names;

/**
 * A fully qualified class name, e.g. "java.lang.Class".
 */
public final class JavaClassRef {
    private final String fqName;

    public JavaClassRef(String fqName) {
        this.fqName = fqName;
    }

    @Override
    public String toString() {
        return fqName;
    }
}
