package com.tencent.ysdk.module.pay;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: how a payment ended. ret 0: payState holds the
 * result (0 paid, 1 cancelled, 2 failed, -1 unknown); otherwise flag says why (3100: login expired). */
public class PayRet {
    public int ret;
    public int payState;
    public int flag;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", payState=" + payState + ", flag=" + flag + "}";
    }
}
