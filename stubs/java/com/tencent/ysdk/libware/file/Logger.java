package com.tencent.ysdk.libware.file;

import android.util.Log;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: its logger, on android.util.Log. */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
