package com.tencent.ysdk.framework.login;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: the login screen's settings. */
public class YsdkLoginConfig {
    public boolean phoneLoginPlatform;
    public String couponViewShownInActivityClassName;
    public boolean ysdkAutoLogin;
    public boolean skipYsdkAntiAddiction;
    public boolean ysdkAntiAddictionDialog;

    public static class Builder {
        private final YsdkLoginConfig config = new YsdkLoginConfig();

        public Builder configPhoneLoginPlatform(boolean value) {
            config.phoneLoginPlatform = value;
            return this;
        }

        public Builder configCouponViewShownInActivityClassName(String value) {
            config.couponViewShownInActivityClassName = value;
            return this;
        }

        public Builder configYsdkAutoLogin(boolean value) {
            config.ysdkAutoLogin = value;
            return this;
        }

        public Builder configSkipYsdkAntiAddiction(boolean value) {
            config.skipYsdkAntiAddiction = value;
            return this;
        }

        public Builder configYsdkAntiAddictionDialog(boolean value) {
            config.ysdkAntiAddictionDialog = value;
            return this;
        }

        public YsdkLoginConfig create() {
            return config;
        }
    }
}
