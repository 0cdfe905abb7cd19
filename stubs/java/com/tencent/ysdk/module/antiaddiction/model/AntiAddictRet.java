package com.tencent.ysdk.module.antiaddiction.model;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: an anti-addiction notice. */
public class AntiAddictRet {
}
