package com.tencent.ysdk.framework.common;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: the platform a user logs in with. */
public enum ePlatform {
    None(0), WX(1), QQ(2);

    public final int val;

    ePlatform(int val) {
        this.val = val;
    }

    public static ePlatform getEnum(int val) {
        for (ePlatform platform : values()) {
            if (platform.val == val) {
                return platform;
            }
        }
        return None;
    }
}
