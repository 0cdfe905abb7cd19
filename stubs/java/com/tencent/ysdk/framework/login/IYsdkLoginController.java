package com.tencent.ysdk.framework.login;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: the game confirms a login through it. */
public interface IYsdkLoginController {
    void onGameLoginSuccess();
}
