/*
 * Supplies default handlers that only log four login callbacks; the other methods of
 * IYsdkLoginCallback are left to subclasses.
 */
package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * YSDK 登录回调
 */
public abstract class SimpleYsdkLoginCallback implements IYsdkLoginCallback {

    /**
     * The tag resolves to "YSDK.SimpleYsdkLoginCallback".
     */
    private static final String TAG = "YSDK." + SimpleYsdkLoginCallback.class.getSimpleName();

    @Override
    public void onAntiAddictionLoginLimit(AntiAddictRet antiAddictRet) {
        // toString is called on the argument, so a null argument throws NullPointerException.
        Logger.d(TAG, "onAntiAddictionLoginLimit " + antiAddictRet.toString());
    }

    @Override
    public void onAntiAddictionTimeLimit(AntiAddictRet antiAddictRet) {
        Logger.d(TAG, "onAntiAddictionTimeLimit " + antiAddictRet.toString());
    }


    @Override
    public boolean onYsdkLoginFail(UserLoginRet msg) {
        Logger.d(TAG, "onYsdkLoginFail " + msg.toString());
        // Subclasses that need a different result must override this, since the default returns
        // false after logging.
        return false;
    }

    @Override
    public void onYsdkLoginUiClose(UserLoginRet msg) {
        Logger.d(TAG, "onLoginUiClose " + msg.toString());
    }
}
