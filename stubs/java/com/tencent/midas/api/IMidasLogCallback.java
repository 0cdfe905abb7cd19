package com.tencent.midas.api;

/* Stand-in for the Midas payment SDK, which no registry serves: where it hands on its log lines. */
public interface IMidasLogCallback {
    void onLogging(int logLevel, String tag, String content);
}
