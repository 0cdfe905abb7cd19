package com.tencent.ysdk.module.user;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: a login result. ret 0 is a login; a QQ login
 * carries a pay token, a WeChat login an access token. */
public class UserLoginRet {
    public int ret;
    public int flag;
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String nick_name = "";
    public String accessToken = "";
    public String payToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    @Override
    public String toString() {
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", platform=" + platform + ", open_id=" + open_id
                + ", pf=" + pf + ", nick_name=" + nick_name + "}";
    }
}
