package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

import com.qq.e.comm.util.AdError;

/* Stand-in for the GDT ads SDK, which no registry serves: its entry point. It starts at once, and
 * every load serves a blank ad, unless a test's own call to failNextLoads makes loads fail. */
public class GDTAdSdk {
    private static int sFailingLoads = 0;

    public static void initWithoutStart(Context context, String appId) {
        Log.d("GDT", "initWithoutStart " + appId);
    }

    public static void start(OnStartListener listener) {
        listener.onStartSuccess();
    }

    public static synchronized void failNextLoads(int count) {
        sFailingLoads = count;
    }

    /** The error for a load that is to fail, else null. */
    public static synchronized AdError nextLoadError() {
        if (sFailingLoads == 0) {
            return null;
        }
        sFailingLoads--;
        return new AdError(5004, "no ad");
    }

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }
}
