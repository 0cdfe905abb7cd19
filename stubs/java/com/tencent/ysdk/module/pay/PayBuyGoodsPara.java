package com.tencent.ysdk.module.pay;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: what the game asks to buy. */
public class PayBuyGoodsPara {
    public String goodsTokenUrl;
    public int tokenType;
    public String saveValue;
    public String zoneId;
    public boolean isCanChange;
    public boolean isShowNum;
}
