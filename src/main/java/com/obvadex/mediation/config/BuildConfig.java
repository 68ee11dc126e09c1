package com.obvadex.mediation.config;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.ad_dex";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 9050;
    public static final String VERSION_NAME = "9.0.5";

    @Deprecated
    public static final String LEGACY_APPLICATION_ID = "com.example.ad_dex";
}
