package cn.pelnolia.hxqw;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.chuanqu.gameyxcb";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "yxcbcq";
    public static final int VERSION_CODE = 100;
    public static final String VERSION_NAME = "1.0100";
    public static final String tpAppid = "YOUR_TOPON_APP_ID";
    public static final String tpAppKey = "YOUR_TOPON_APP_KEY";
    public static final String wxAppSecret = "YOUR_WX_APP_SECRET";
    public static final String wxAppid = "YOUR_WX_APP_ID";
}
