/*
 * Robolectric tests of the SDK's dynamic layer as packaged in this app. They cover
 * YSDKDynamicUtil.invoke reaching the inner API by method name, its recovery when a call fails,
 * and library loading. They also cover a PluginContext that keeps a plugin's resources, files and
 * preferences inside the host app, and two logging helpers. Results are checked through return
 * values and the messages each class logs under its tag.
 */
package com.nortevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.dynamic.YSDKDynamicUtil;
import com.tencent.ysdk.framework.dynamic.context.PluginContext;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.SimpleYsdkLoginCallback;
import com.tencent.ysdk.libware.file.MidasLogCallbackImpl;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class YsdkFrameworkTest {
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void invokeReachesTheShellInnerApi() {
        Game.start();
        YSDKDynamicUtil.invoke("init");
        YSDKApi.logout();
        UserLoginRet ret = new UserLoginRet();
        // After logout the record fetched by name has ret 1, and invoke logs no failure.
        YSDKDynamicUtil.invoke("getLoginRecord", ret);
        assertEquals(1, ret.ret);
        assertTrue(logs("YSDKDynamicUtil").isEmpty());
    }

    @Test
    public void failedInvokesRecoverAndGiveNull() {
        Game.start();
        // An unknown method gives null; the failure is sent as a stat error and the launch-crash
        // handling runs.
        assertNull(YSDKDynamicUtil.invoke("noSuchMethod"));
        assertEquals(Arrays.asList("dealWithLaunchCrash"), logs("YSDK.InitProvider"));
        assertTrue(logs("YSDK.InnerApi").get(0).startsWith("reportStatError null org.joor.ReflectException"));

        ShadowLog.clear();
        // init with an unexpected argument gives null and clears the loaded plugin. A failing
        // reportStatError only adds the launch-crash step and sends no stat report. Each of the
        // two logs one invoke failure.
        assertNull(YSDKDynamicUtil.invoke("init", "unexpected"));
        assertEquals(Arrays.asList("clearLoadedPlugin"), logs("YSDK.InitProvider"));
        assertNull(YSDKDynamicUtil.invoke("reportStatError"));
        assertEquals(Arrays.asList("clearLoadedPlugin", "dealWithLaunchCrash"), logs("YSDK.InitProvider"));
        assertTrue(logs("YSDK.InnerApi").isEmpty());
        assertEquals(2, logs("YSDKDynamicUtil").stream().filter(m -> m.startsWith("invoke fail")).count());

        // Each load logs loadDefaultSo and then whether the library loaded. subList skips the two
        // invoke failures above.
        YSDKDynamicUtil.loadSo("game");
        YSDKDynamicUtil.loadSo("no_such_library");
        assertEquals(Arrays.asList("loadDefaultSo", "YSDKSo module is OK", "loadDefaultSo", "YSDKSo module is bad"),
                logs("YSDKDynamicUtil").subList(2, 6));
    }

    @Test
    public void pluginContextServesThePluginFile() throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        // The build's packaged resources are given as the plugin file, so a drawable id from the
        // app's package resolves through the plugin.
        String apk = new File("target/resources.ap_").getAbsolutePath();
        // An empty loader subclass, checked only for identity.
        ClassLoader loader = new ClassLoader() {
        };
        PluginContext plugin = new PluginContext(host, new PluginFileInfo(apk, "lib"), loader);

        assertNotEquals(0, plugin.getResources().getIdentifier("com_tencent_ysdk_login_icon", "drawable", "com.nortevio"));
        assertNotNull(plugin.getTheme());
        assertNotNull(plugin.getAssets());
        assertSame(loader, plugin.getClassLoader());
        assertSame(host, plugin.getApplicationContext());
        assertEquals(apk, plugin.getPackageCodePath());
        // The plugin reports its own package name, and its cache, files and dirs sit under host
        // paths built from it; getDir("x") becomes app_plugin_dir_ plus the package, then _x.
        assertEquals("com.tencent.ysdkcore", plugin.getPackageName());
        assertEquals("app_plugin_cache_com.tencent.ysdkcore", plugin.getCacheDir().getName());
        assertEquals("app_plugin_files_com.tencent.ysdkcore", plugin.getFilesDir().getName());
        assertEquals("app_plugin_dir_com.tencent.ysdkcore_x", plugin.getDir("x", 0).getName());
        // Preferences named p land in the host's file named plugin_prefs_ plus the package, then
        // _p.
        plugin.getSharedPreferences("p", 0).edit().putInt("k", 1).commit();
        assertEquals(1, host.getSharedPreferences("plugin_prefs_com.tencent.ysdkcore_p", 0).getInt("k", 0));
        // Output files go into the host's files as plugin_output_ plus the name.
        plugin.openFileOutput("f", Context.MODE_PRIVATE).close();
        assertTrue(host.getFileStreamPath("plugin_output_f").exists());
    }

    @Test
    public void simpleLoginCallbackDefaultsLog() {
        // Only success and kick-out are overridden, so the other four callbacks run their
        // defaults.
        SimpleYsdkLoginCallback callback = new SimpleYsdkLoginCallback() {
            @Override
            public void onYsdkLoginSuccess(UserLoginRet ret, IYsdkLoginController controller) {
            }

            @Override
            public void onYsdkLoginKickOut(UserLoginRet ret) {
            }
        };
        UserLoginRet ret = new UserLoginRet();
        // The default fail handler returns false; each of the four defaults logs one line, and the
        // first two carry the result's text.
        assertFalse(callback.onYsdkLoginFail(ret));
        callback.onYsdkLoginUiClose(ret);
        callback.onAntiAddictionLoginLimit(new AntiAddictRet());
        callback.onAntiAddictionTimeLimit(new AntiAddictRet());
        List<String> logs = logs("YSDK.SimpleYsdkLoginCallback");
        assertEquals(4, logs.size());
        assertEquals("onYsdkLoginFail " + ret, logs.get(0));
        assertEquals("onLoginUiClose " + ret, logs.get(1));
    }

    @Test
    public void midasLevelsMapOntoTheLogger() {
        MidasLogCallbackImpl midas = new MidasLogCallbackImpl();
        // Levels 0 to 7 are fed, but only 1 to 6 are logged: 1 to 3 as debug, 4 as warning, 5 and
        // 6 as error.
        for (int level = 0; level <= 7; level++) midas.onLogging(level, "t", "line " + level);
        List<String> logs = ShadowLog.getLogsForTag("yyb_midas").stream().map(l -> l.type + " " + l.msg).collect(Collectors.toList());
        assertEquals(Arrays.asList(Log.DEBUG + " tag = t, content = line 1", Log.DEBUG + " tag = t, content = line 2",
                Log.DEBUG + " tag = t, content = line 3", Log.WARN + " tag = t, content = line 4",
                Log.ERROR + " tag = t, content = line 5", Log.ERROR + " tag = t, content = line 6"), logs);
    }
}
