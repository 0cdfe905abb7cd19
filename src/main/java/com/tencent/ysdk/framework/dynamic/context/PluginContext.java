/*
 * Provides a Context for code loaded from a plugin APK. It wraps the host context, but its
 * resources, assets, theme, class loader and code path come from the plugin archive. The
 * constructor builds Resources from the APK path through PackageManager, then builds a theme on
 * them from an internal style id read by reflection. Files, directories and preferences are
 * renamed with prefixes, so plugin storage sits apart inside the host's storage. The package name
 * is fixed, and the application context is the host's.
 */
package com.tencent.ysdk.framework.dynamic.context;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;
import org.joor.Reflect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

public class PluginContext extends ContextThemeWrapper {

    private Context mHostContext;
    private PluginFileInfo mPluginFileInfo;
    private ClassLoader mPluginClassLoader;
    private Resources mPluginResources;
    private Resources.Theme mPluginTheme;
    private ApplicationInfo mPluginApplicationInfo;

    public PluginContext(Context context, PluginFileInfo pluginFileInfo, ClassLoader classLoader) {
        // Theme resource 0 is passed to the superclass; the plugin's own theme is returned by the
        // getTheme override.
        super(context, 0);
        mHostContext = context;
        mPluginFileInfo = pluginFileInfo;
        mPluginClassLoader = classLoader;
        // Resources must exist before the theme is built from them. If resource creation fails, a
        // RuntimeException leaves the constructor.
        mPluginResources = createResources(pluginFileInfo.getFilePath(), context);
        mPluginTheme = getPluginTheme(mPluginResources);
    }

    private Resources createResources(String apkPath, Context context) {

        try {
            PackageManager packageManager = context.getPackageManager();
            // getPackageArchiveInfo returns null for an unparseable archive; the dereference on
            // the next line then throws, and the catch wraps that exception.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
            // The archive is not installed, so both source paths are pointed at the APK file;
            // getResourcesForApplication then reads resources from that file.
            packageInfo.applicationInfo.publicSourceDir = apkPath;
            packageInfo.applicationInfo.sourceDir = apkPath;
            return packageManager.getResourcesForApplication(packageInfo.applicationInfo);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * For "com.android.internal.R.style.Theme", innerRStr is "com.android.internal.R", fieldName
     * is "Theme" and lastClassName is "style", so the static int field Theme of
     * "com.android.internal.R$style" is read. Any failure returns -1, including a name with no
     * ".R." in it.
     */
    private int getInnerRIdValue(String requiredRName){
        int retValue = -1;
        try {
            String innerRStr = requiredRName.substring(0,requiredRName.indexOf(".R.")+2);
            int lastDotIndex = requiredRName.lastIndexOf(".");
            String fieldName = requiredRName.substring(lastDotIndex+1,requiredRName.length());
            String className = requiredRName.substring(0,lastDotIndex);
            String lastClassName = className.substring(className.lastIndexOf(".")+1,className.length());

            Class rClass = Class.forName(innerRStr+"$"+lastClassName);

            Field field = rClass.getDeclaredField(fieldName);

            retValue = field.getInt(null);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return retValue;
    }

    private Resources.Theme getPluginTheme(Resources resources) {
        if (resources == null)
            return null;
        Resources.Theme theme = resources.newTheme();

        // With force set to true, the style's values replace any attributes already set on the new
        // theme.
        theme.applyStyle(getInnerRIdValue("com.android.internal.R.style.Theme"), true);

        return theme;
    }

    @Override
    public Context getApplicationContext() {
        return mHostContext;
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        // The archive is parsed once; the result is cached in mPluginApplicationInfo.
        if (mPluginApplicationInfo == null) {
            PackageInfo packageInfo = mHostContext.getPackageManager().getPackageArchiveInfo(mPluginFileInfo.getFilePath
                    (), 0);
            if (packageInfo != null) {
                mPluginApplicationInfo = packageInfo.applicationInfo;
            }
        }

        // If the archive cannot be parsed, the host's ApplicationInfo is used instead.
        if (mPluginApplicationInfo == null) {
            mPluginApplicationInfo = mHostContext.getApplicationInfo();
        }

        return mPluginApplicationInfo;
    }

    @Override
    public AssetManager getAssets() {
        return mPluginResources.getAssets();
    }

    @Override
    public File getCacheDir() {
        // Through the superclass, this gives a host directory named
        // "plugin_cache_com.tencent.ysdkcore".
        return super.getDir("plugin_cache_" + getPackageName(), 0);
    }

    @Override
    public ClassLoader getClassLoader() {
        return mPluginClassLoader != null ? mPluginClassLoader : super.getClassLoader();
    }

    @Override
    public File getDir(String name, int mode) {
        // For example, getDir("x", mode) requests "plugin_dir_com.tencent.ysdkcore_x" from the
        // host.
        return super.getDir("plugin_dir_" + getPackageName() + "_" + name, mode);
    }

    @Override
    public File getFilesDir() {
        return super.getDir("plugin_files_" + getPackageName(), 0);
    }

    /**
     * 插件编译所用的 sdk 版本可能没有此方法，会导致编译时无此方法
     * 这里采用反射方式来实现此方法
     *
     * @return 当前 opName
     */
    @SuppressLint("NewApi")
    @Override
    public String getOpPackageName() {
        // The value comes from the host context, not from the fixed plugin package name.
        return Reflect.on(mHostContext).call("getOpPackageName").get();
    }

    @Override
    public String getPackageCodePath() {
        return mPluginFileInfo.getFilePath();
    }

    @Override

    public String getPackageName() {
        // This constant is also embedded in the cache, files, directory and preference names
        // below.
        return "com.tencent.ysdkcore";
    }

    @Override
    public Resources getResources() {
        return mPluginResources;
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // For example, the name "settings" becomes "plugin_prefs_com.tencent.ysdkcore_settings".
        return super.getSharedPreferences("plugin_prefs_" + getPackageName() + "_" + name, mode);
    }

    @Override
    public Resources.Theme getTheme() {
        return mPluginTheme != null ? mPluginTheme : super.getTheme();
    }

    @Override

    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        // Only "plugin_output_" is added here, without the package name, so "a.txt" becomes
        // "plugin_output_a.txt".
        return super.openFileOutput("plugin_output_" + name, mode);
    }


}
