package match.objects.tiles.matching.puzzle;

public final class BuildConfig {
	public static final int VERSION_CODE = 234;
	public static final String VERSION_NAME = "2.34";
	public static final boolean DEBUG = Boolean.parseBoolean(null);
	public static final String APPLICATION_ID = "match.objects.tiles.matching.puzzle";
	public static final String BUILD_TYPE = "release";
}
