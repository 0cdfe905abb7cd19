package com.tencent.ysdk.module.pay;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: told how a payment ended. */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}
