package com.tencent.ysdk.framework;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.shell.framework.f;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: its init provider. Android creates it
 * from the manifest before the application starts: it records the application and starts the
 * shell's activity tracking. No YSDK core plugin can be had here, so none is ever loaded. */
public class YSDKInitProvider extends ContentProvider {
    private static final String TAG = "YSDK.InitProvider";
    private static Context sApplicationContext = null;

    @Override
    public boolean onCreate() {
        sApplicationContext = getContext().getApplicationContext();
        f.m().a((Application) sApplicationContext);
        return true;
    }

    public static boolean isLoadPlugin() {
        return PluginManager.getInstance().getLoadedPluginInfo() != null;
    }

    public static void clearLoadedPlugin(Context context) {
        Logger.d(TAG, "clearLoadedPlugin");
        PluginManager.getInstance().clearLoadedPlugin();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void dealWithLaunchCrash() {
        Logger.w(TAG, "dealWithLaunchCrash");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
