package descriptors;

/**
 * Where a member can be seen from: public, private, protected or package.
 */
public abstract class VisibilityScope {
    private final String name;

    protected VisibilityScope(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
