package com.tencent.ysdk.module.bugly;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: the game's extras for a crash report. */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
