package cn.pelnolia.hxqw;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * The custom permission name is prefixed with the application ID, com.chuanqu.gameyxcb.
     */
    public static final String TT_PANGOLIN="com.chuanqu.gameyxcb.openadsdk.permission.TT_PANGOLIN";
  }
}
