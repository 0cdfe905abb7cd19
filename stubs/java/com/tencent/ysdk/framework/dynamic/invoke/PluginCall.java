package com.tencent.ysdk.framework.dynamic.invoke;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;

import org.joor.Reflect;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: calls into the loaded plugin's classes. */
public class PluginCall {
    public static Reflect on(String className) {
        return Reflect.onClass(className, PluginManager.getInstance().getLoadedPluginInfo().getClassLoader());
    }
}
