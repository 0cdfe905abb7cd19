package com.tencent.ysdk.framework.dynamic.manager;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: a loaded plugin: its file and class loader. */
public class PluginInfo {
    private final PluginFileInfo mPluginFileInfo;
    private final ClassLoader mClassLoader;

    public PluginInfo(PluginFileInfo pluginFileInfo, ClassLoader classLoader) {
        mPluginFileInfo = pluginFileInfo;
        mClassLoader = classLoader;
    }

    public PluginFileInfo getPluginFileInfo() {
        return mPluginFileInfo;
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }
}
