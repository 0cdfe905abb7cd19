/*
 * Fakes login, user info and payment locally, with no network call and no screen shown, where the
 * real SDK gets its answers from its servers. Each successful login makes up credentials from a
 * counter: the first gives open_id openid1, nick_name player1 and pf_key pfkey1, plus a payToken
 * for QQ or an accessToken for WX. Every answer is posted to the main looper rather than delivered
 * inside the call.
 */
package com.tencent.ysdk.shell.framework;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: the shell inner API, standing in for
 * its service. It plays the login and payment screens, whose answers come later on the UI thread:
 * by default the user logs in with QQ and leaves a payment unpaid (cancelled). Only a test's own
 * call to queueLogins or queuePayments gives other answers, in the order queued.
 */
public class YSDKInnerApi {
    private static final String TAG = "YSDK.InnerApi";

    public static final int LOGIN_QQ = 0;
    public static final int LOGIN_WX = 1;
    public static final int LOGIN_FAIL = 2;
    public static final int LOGIN_KICK_OUT = 3;
    public static final int LOGIN_UI_CLOSE = 4;

    private static final Queue<Integer> sNextLogins = new ConcurrentLinkedQueue<Integer>();
    private static final Queue<PayRet> sNextPayments = new ConcurrentLinkedQueue<PayRet>();
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    private static boolean sInit = false;
    private static int sLoginCount = 0;
    private static UserLoginRet sRecord = null;
    private static BuglyListener sBuglyListener = null;

    private static final IYsdkLoginController CONTROLLER = new IYsdkLoginController() {
        @Override
        public void onGameLoginSuccess() {
            Logger.d(TAG, "onGameLoginSuccess");
        }
    };

    public static void queueLogins(int... outcomes) {
        for (int outcome : outcomes) {
            sNextLogins.add(outcome);
        }
    }

    public static void queuePayments(PayRet... results) {
        for (PayRet result : results) {
            sNextPayments.add(result);
        }
    }

    public static void init() {
        sInit = true;
        Logger.d(TAG, "init");
    }

    /** Keeps the listener; an uncaught exception logs its extras, then goes to the previous handler. */
    public static synchronized void setBuglyListener(BuglyListener listener) {
        if (sBuglyListener == null) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    Logger.e(TAG, "crash: " + sBuglyListener.OnCrashExtMessageNotify() + "\n"
                            + Log.getStackTraceString(throwable));
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
        }
        sBuglyListener = listener;
    }

    public static void loginWithUi(YsdkLoginConfig config, final IYsdkLoginCallback callback) {
        Integer next = sNextLogins.poll();
        final int outcome = !sInit ? LOGIN_FAIL : next == null ? LOGIN_QQ : next;
        Logger.d(TAG, "loginWithUi outcome " + outcome);
        if (outcome == LOGIN_QQ || outcome == LOGIN_WX) {
            sRecord = newLogin(outcome == LOGIN_WX ? ePlatform.WX : ePlatform.QQ);
        } else if (outcome != LOGIN_UI_CLOSE) {
            sRecord = null;
        }
        final UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        sUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (outcome == LOGIN_FAIL) {
                    callback.onYsdkLoginFail(ret);
                } else if (outcome == LOGIN_KICK_OUT) {
                    callback.onYsdkLoginKickOut(ret);
                } else if (outcome == LOGIN_UI_CLOSE) {
                    callback.onYsdkLoginUiClose(ret);
                } else {
                    callback.onYsdkLoginSuccess(ret, CONTROLLER);
                }
            }
        });
    }

    private static UserLoginRet newLogin(ePlatform platform) {
        int n = ++sLoginCount;
        UserLoginRet login = new UserLoginRet();
        login.platform = platform.val;
        login.open_id = "openid" + n;
        login.nick_name = "player" + n;
        login.pf = "pf_" + platform.name();
        login.pf_key = "pfkey" + n;
        if (platform == ePlatform.WX) {
            login.accessToken = "accesstoken" + n;
        } else {
            login.payToken = "paytoken" + n;
        }
        return login;
    }

    /** Fills ret from the recorded login; with none, ret.ret is 1. */
    public static void getLoginRecord(UserLoginRet ret) {
        UserLoginRet record = sRecord;
        if (record == null) {
            ret.ret = 1;
            ret.flag = 1;
            ret.platform = ePlatform.None.val;
            return;
        }
        ret.ret = 0;
        ret.flag = 0;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.nick_name = record.nick_name;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.accessToken = record.accessToken;
        ret.payToken = record.payToken;
    }

    public static void logout() {
        sRecord = null;
        Logger.d(TAG, "logout");
    }

    public static void queryUserInfo(ePlatform platform, final UserRelationListener listener) {
        final UserRelationRet result = new UserRelationRet();
        UserLoginRet record = sRecord;
        if (record != null) {
            PersonInfo person = new PersonInfo();
            person.openId = record.open_id;
            person.nickName = record.nick_name;
            person.pictureMiddle = "https://picture.example/" + record.open_id + "/100";
            result.persons.add(person);
        }
        sUiHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.OnRelationNotify(result);
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public static void buyGoods(PayBuyGoodsPara para, final PayListener listener) {
        PayRet queued = sNextPayments.poll();
        final PayRet result = queued != null ? queued : new PayRet();
        if (queued == null) {
            result.payState = 1;
        }
        Logger.d(TAG, "buyGoods " + para.goodsTokenUrl + " -> " + result);
        sUiHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(result);
            }
        });
    }

    public static void reportStatError(String tag, Throwable throwable) {
        Logger.e(TAG, "reportStatError " + tag + " " + Log.getStackTraceString(throwable));
    }
}
