/*
 * Calls SDK methods by name through reflection and loads native libraries. invoke sends each call
 * to the core inner API class through PluginCall when YSDKInitProvider reports a loaded plugin,
 * and otherwise to the shell inner API class through jOOR's Reflect. Any failure is caught: a
 * recovery step is chosen by method name, the error is logged and null is returned. For native
 * code, loadSo uses the system library search. A file-based loader builds "lib<name>.so" inside a
 * given directory, or inside the loaded plugin's lib directory, after collecting the device's ABIs
 * from Build.SUPPORTED_ABIS.
 */
package com.tencent.ysdk.framework.dynamic;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.framework.dynamic.invoke.PluginCall;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import org.joor.Reflect;
import com.tencent.ysdk.innerapi.DynamicInnerApi;
import com.tencent.ysdk.libware.file.Logger;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class YSDKDynamicUtil {
    private static final String TAG = "YSDKDynamicUtil";


    private static final String CORE_API = "com.tencent.ysdk.core.framework.YSDKInnerApi";
    private static final String SHELL_API = "com.tencent.ysdk.shell.framework.YSDKInnerApi";
    private static final String INIT_METHOD = "init";
    private static final String REPORT_ERROR_METHOD = "reportStatError";

    /**
     * T is inferred from the caller's assignment and the cast is unchecked, so a mismatched return
     * type fails at the call site, outside this try block.
     */
    public static <T> T invoke(String method, Object... args) {
        try {
            if (YSDKInitProvider.isLoadPlugin()) {
                return PluginCall.on(CORE_API).call(method, args).get();
            } else {
                return Reflect.on(SHELL_API).call(method, args).get();
            }
        } catch (Throwable throwable) {

            // The recovery step depends on which call failed: a failed init clears the stored
            // plugin version, and every other failure goes through launch-crash handling.
            switch (method){
                //初始化失败，清除插件版本信息
                case INIT_METHOD:
                    YSDKInitProvider.clearLoadedPlugin(YSDKInitProvider.getApplicationContext());
                    break;

                // A failure of the error-reporting call itself only triggers crash handling and is
                // not passed to reportStatError again.
                case REPORT_ERROR_METHOD:
                    YSDKInitProvider.dealWithLaunchCrash();
                    break;

                default:
                    YSDKInitProvider.dealWithLaunchCrash();
                    DynamicInnerApi.reportStatError(null,throwable);
                    break;
            }

            Logger.e(TAG, "invoke fail "+ Log.getStackTraceString(throwable));
        }

        // Reached only after a caught failure, so callers must accept null, including for methods
        // that normally return a value.
        return null;
    }


    /**
     * 加载默认so
     */
    private static void loadDefaultSo(String libName) {
        Logger.d(TAG, "loadDefaultSo");
        try {
            // loadLibrary searches the app's native library path for lib<libName>.so. A failure,
            // such as UnsatisfiedLinkError, is logged here and never reaches the caller.
            System.loadLibrary(libName);
            Logger.d(TAG, "YSDKSo module is OK");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.d(TAG, "YSDKSo module is bad");
        }
    }

    /**
     * 从指定目录加载指定so
     */
    private static boolean loadPatchLib(File libPath, String libName) {
        if (libPath == null || TextUtils.isEmpty(libName)) {
            Logger.d(TAG, "illegal parameter!");
            return false;
        }

        if (libName.endsWith(".so")) {
            Logger.d(TAG, "illegal libName!");
            return false;
        }

        Set<String> curDeviceABIs = getLibDirABI();

        File matchFile = null;
        String libFileName = "lib" + libName + ".so";
        for (String abi : curDeviceABIs) {
            String filePath = libPath.getAbsolutePath() + "/" + libFileName;
            File file = new File(filePath);
            // Only a file that exists and is non-empty counts as a match; a zero-length file is
            // skipped.
            if (file != null && file.exists() && file.length() > 0) {
                matchFile = file;
                break;
            }
        }

        if (matchFile != null) {
            Logger.d(TAG, "find matched lib file : " + matchFile.getAbsolutePath());
            try {
                // System.load needs an absolute path, unlike loadLibrary. Only Exception is
                // caught, so an UnsatisfiedLinkError, which is an Error, propagates to the caller.
                System.load(matchFile.getAbsolutePath());
                Logger.d(TAG, "load patch lib success : " + libName);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * 从已加载插件的 lib 目录加载 so
     */
    private static boolean loadPatchLib(String libName) {
        if (TextUtils.isEmpty(libName)) {
            Logger.d(TAG, "illegal parameter!");
            return false;
        }

        if (libName.endsWith(".so")) {
            Logger.d(TAG, "illegal libName!");
            return false;
        }

        // This requires a loaded plugin whose file info is present, because every getter in the
        // chain is dereferenced directly.
        String path = PluginManager.getInstance().getLoadedPluginInfo().getPluginFileInfo().getLibPath();

        return loadPatchLib(new File(path), libName);
    }

    private static Set<String> getLibDirABI() {
        // LinkedHashSet keeps the device's preference order and drops repeats. For example,
        // {arm64-v8a, armeabi-v7a, armeabi} maps to the same three entries, and armeabi is added
        // only once even though it appears twice.
        LinkedHashSet<String> ABIs = new LinkedHashSet<>();
        String[] curDeviceABIs = Build.SUPPORTED_ABIS;

        for (String curDeviceABI : curDeviceABIs) {
            ABIs.addAll(mapABI(curDeviceABI));
        }
        return ABIs;
    }

    private static Set<String> mapABI(String ABI) {
        Set<String> ret = new LinkedHashSet<>();
        switch (ABI) {
            case "armeabi-v7a-hard":
            case "armeabi-v7a":
                // There is no break here: both v7a names fall through and also add armeabi, so
                // "armeabi-v7a" yields {armeabi-v7a, armeabi}.
                ret.add("armeabi-v7a");
            case "armeabi":
                ret.add("armeabi");
                break;
            case "arm64-v8a":
                ret.add("arm64-v8a");
                break;
            case "mips":
                ret.add("mips");
                break;
            case "mips64":
                ret.add("mips64");
                break;
            case "x86":
                ret.add("x86");
                break;
            case "x86_64":
                ret.add("x86_64");
                break;
            // An unrecognised ABI maps to an empty set and adds nothing to the list.
            default:
        }
        return ret;
    }

    public static void loadSo(String libName) {
        loadDefaultSo(libName);
    }
}
