package com.tencent.ysdk.module.antiaddiction.listener;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: told when the anti-addiction window closes. */
public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
