/*
 * Holds one BaiduLocation in a static field, so it can be set in one place and read in another;
 * the getter returns null until it is set.
 */
package com.dalretra.mdm.location.baidulocation;

public class BaiduLocationUtils {
    private static BaiduLocation baiduLocation;

    public static BaiduLocation getBaiduLocation() {
        return baiduLocation;
    }

    public static void setBaiduLocation(BaiduLocation baiduLocation) {
        BaiduLocationUtils.baiduLocation = baiduLocation;
    }
}
