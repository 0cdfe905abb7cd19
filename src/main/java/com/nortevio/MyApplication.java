/*
 * Application entry point that starts NetWorkMonitorManager with the application context when the
 * process is created.
 */
package com.nortevio;

import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        // NetWorkMonitorManager.getInstance()用于监听网络状态,调用init()进行初始化
        NetWorkMonitorManager.getInstance().init(this);

    }
}
