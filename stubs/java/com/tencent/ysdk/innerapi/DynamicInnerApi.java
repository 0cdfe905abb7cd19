package com.tencent.ysdk.innerapi;

import com.tencent.ysdk.framework.dynamic.YSDKDynamicUtil;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: hands error reports on to the inner API. */
public class DynamicInnerApi {
    public static void reportStatError(String tag, Throwable throwable) {
        YSDKDynamicUtil.invoke("reportStatError", tag, throwable);
    }
}
