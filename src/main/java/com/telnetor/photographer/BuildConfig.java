package com.telnetor.photographer;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.telnetor.sales";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 80;
    public static final String VERSION_NAME = "1.5.1";
}
