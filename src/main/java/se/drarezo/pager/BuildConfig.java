package se.drarezo.pager;

public final class BuildConfig {
    public static final String APPLICATION_ID = "se.drarezo.pager.zafe";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "fullZafe";
    public static final String FLAVOR_edition = "zafe";
    public static final String FLAVOR_mode = "full";
    public static final int VERSION_CODE = 731;
    public static final String VERSION_NAME = "5.2.731-zafe";
}
