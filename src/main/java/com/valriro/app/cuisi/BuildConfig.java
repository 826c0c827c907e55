package com.valriro.app.cuisi;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.valriro.app.cuisi";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 119;
    public static final String VERSION_NAME = "1.1.9";
    public static final String UTSVersion = "37303933453430";
    public static final String OAK = "YOUR_DCLOUD_APP_KEY";
}
