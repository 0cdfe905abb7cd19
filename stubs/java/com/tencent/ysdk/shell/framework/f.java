package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tencent.ysdk.framework.YSDKInitProvider;

/* Stand-in for the YSDK shell (sign-in SDK code that no registry serves; obfuscated name kept): the framework
 * singleton. m() the instance; c() the activity that is resumed now, null when none; o() the
 * context that holds the YSDK's resources, the application that YSDKInitProvider recorded. a(application) starts the tracking. */
public class f {
    private static final f a = new f();

    private volatile Activity d = null;

    public static f m() {
        return a;
    }

    public void a(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                d = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (d == activity) {
                    d = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public Activity c() {
        return d;
    }

    public Context o() {
        return YSDKInitProvider.getApplicationContext();
    }
}
