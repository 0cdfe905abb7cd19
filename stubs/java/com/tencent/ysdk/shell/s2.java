package com.tencent.ysdk.shell;

import android.util.Log;

/* Stand-in for the YSDK shell (sign-in SDK code that no registry serves; obfuscated name kept): its log. */
public class s2 {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }
}
