package com.tencent.ysdk.module.user;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: a user's profile. */
public class PersonInfo {
    public String openId;
    public String nickName;
    public String pictureMiddle;
}
