/*
 * Reports connectivity to the game through GameActivity.NetworkState as 0 for none, 1 for Wi-Fi
 * and 2 for any other connected network. init registers one application-wide receiver for
 * connectivity broadcasts. register stores an activity and reports at once, and each later
 * broadcast reports again until unregister clears it. Broadcasts with no activity stored are
 * dropped.
 */
package com.nortevio;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the connection and tells the game its state while an activity is registered:
 * 0 no network, 1 Wi-Fi, 2 any other connection.
 */
public class NetWorkMonitorManager {
    /**
     * Created eagerly, so the stored activity is shared process-wide.
     */
    private static final NetWorkMonitorManager sInstance = new NetWorkMonitorManager();

    private Activity m_activity = null;

    public static NetWorkMonitorManager getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (m_activity != null) {
                    GameActivity.NetworkState(getState(context));
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void register(Activity activity) {
        m_activity = activity;
        GameActivity.NetworkState(getState(activity));
    }

    public void unregister(Activity activity) {
        // Clears only when the stored activity unregisters, so a late unregister from an older
        // activity keeps a newer one.
        if (m_activity == activity) {
            m_activity = null;
        }
    }

    private static int getState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network and one present but not connected both give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
