package com.tencent.ysdk.framework.dynamic.manager;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: where a plugin's file and libraries are. */
public class PluginFileInfo {
    private final String mFilePath;
    private final String mLibPath;

    public PluginFileInfo(String filePath, String libPath) {
        mFilePath = filePath;
        mLibPath = libPath;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getLibPath() {
        return mLibPath;
    }
}
