package descriptors;

public final class AccessLevels {

    private AccessLevels() {
    }

    public static final class PublicAccess extends VisibilityScope {
        public static final PublicAccess INSTANCE = new PublicAccess();

        private PublicAccess() {
            super("public");
        }
    }

    public static final class PrivateAccess extends VisibilityScope {
        public static final PrivateAccess INSTANCE = new PrivateAccess();

        private PrivateAccess() {
            super("private");
        }
    }
}
