package com.tencent.ysdk.framework.dynamic.manager;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: the record of the loaded core plugin
 * (null when none; no plugin can be had here). */
public class PluginManager {
    private static final PluginManager sInstance = new PluginManager();

    private PluginInfo mLoadedPluginInfo = null;

    public static PluginManager getInstance() {
        return sInstance;
    }

    public PluginInfo getLoadedPluginInfo() {
        return mLoadedPluginInfo;
    }

    public void clearLoadedPlugin() {
        mLoadedPluginInfo = null;
    }
}
