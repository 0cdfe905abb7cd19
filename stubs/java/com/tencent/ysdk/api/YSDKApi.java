package com.tencent.ysdk.api;

import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.YSDKDynamicUtil;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: its public facade. Each call goes through
 * YSDKDynamicUtil, which reaches the shell inner API (the stand-in service) while no plugin is loaded. */
public class YSDKApi {
    public static void init() {
        YSDKDynamicUtil.invoke("init");
    }

    public static void setBuglyListener(BuglyListener listener) {
        YSDKDynamicUtil.invoke("setBuglyListener", listener);
    }

    public static void loginWithUi(YsdkLoginConfig config, IYsdkLoginCallback callback) {
        YSDKDynamicUtil.invoke("loginWithUi", config, callback);
    }

    public static void getLoginRecord(UserLoginRet ret) {
        YSDKDynamicUtil.invoke("getLoginRecord", ret);
    }

    public static void logout() {
        YSDKDynamicUtil.invoke("logout");
    }

    public static void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        YSDKDynamicUtil.invoke("queryUserInfo", platform, listener);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKDynamicUtil.invoke("onActivityResult", requestCode, resultCode, data);
    }

    public static void buyGoods(PayBuyGoodsPara para, PayListener listener) {
        YSDKDynamicUtil.invoke("buyGoods", para, listener);
    }
}
