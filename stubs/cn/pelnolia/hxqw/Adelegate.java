package cn.pelnolia.hxqw;

/**
 * Stand-in for the Java face of the app's native library, which is not here. Its strings stay
 * hidden: both calls fail as they would without the library, and the callers' own catch paths
 * use "".
 */
public class Adelegate {

    public static String getStringFromJni() throws Exception {
        throw new Exception("native library not loaded: getStringFromJni");
    }

    public static String getStringFromTime() throws Exception {
        throw new Exception("native library not loaded: getStringFromTime");
    }
}
