package com.tencent.ysdk.shell;

import android.os.Handler;
import android.os.Looper;

/* Stand-in for the YSDK shell (sign-in SDK code that no registry serves; obfuscated name kept): shows a YSDK web page
 * on the UI thread. */
public class f3 {
    public static void a(final y2 page) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                page.show();
            }
        });
    }
}
