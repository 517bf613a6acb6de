package co.welvito.http;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "co.welvito.http";
    public static final String BUILD_TYPE = "release";
}
