/*
 * Receives log calls from the Midas library through IMidasLogCallback and forwards them to Logger
 * under the single tag "yyb_midas". Levels 1–3 become debug, 4 becomes warn and 5–6 become error.
 * The caller's tag is folded into the message text.
 */
package com.tencent.ysdk.libware.file;

import com.tencent.midas.api.IMidasLogCallback;

public class MidasLogCallbackImpl implements IMidasLogCallback {

    private static final String MIDAS_LOG = "yyb_midas";
    private static final int LOG_LEVEL_V = 1;
    private static final int LOG_LEVEL_D = 2;
    private static final int LOG_LEVEL_I = 3;
    private static final int LOG_LEVEL_W = 4;
    private static final int LOG_LEVEL_E = 5;
    private static final int LOG_LEVEL_E2 = 6;


    @Override
    public void onLogging(int logLevel, String tag, String content) {
        switch (logLevel) {
            case LOG_LEVEL_V:
                // Verbose, debug and info all go to Logger.d, so for example level 3 with tag
                // "pay" logs "tag = pay, content = …" at debug level.
                Logger.d(MIDAS_LOG, "tag = " + tag + ", content = " + content);

                break;
            case LOG_LEVEL_D:
                Logger.d(MIDAS_LOG, "tag = " + tag + ", content = " + content);

                break;
            case LOG_LEVEL_I:
                Logger.d(MIDAS_LOG, "tag = " + tag + ", content = " + content);

                break;
            case LOG_LEVEL_W:
                Logger.w(MIDAS_LOG, "tag = " + tag + ", content = " + content);

                break;
            case LOG_LEVEL_E:
            case LOG_LEVEL_E2:
                Logger.e(MIDAS_LOG, "tag = " + tag + ", content = " + content);

                break;
            // Levels outside 1–6 are dropped without any logging.
            default:
        }
    }
}
