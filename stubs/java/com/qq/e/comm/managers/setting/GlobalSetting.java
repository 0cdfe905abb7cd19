package com.qq.e.comm.managers.setting;

import android.util.Log;

/* Stand-in for the GDT ads SDK, which no registry serves: its global settings. */
public class GlobalSetting {
    public static void setChannel(int channel) {
        Log.d("GDT", "setChannel " + channel);
    }
}
