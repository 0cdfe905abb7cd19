/*
 * Wraps the YSDK login flow for GameActivity. init stores the activity, initLoginSDK registers the
 * WeChat API and builds the shared login config, and LoginThird shows the login UI, whose results
 * pass through userLoginSuc to the native JNI hooks and then to getUserInfo. Before a purchase,
 * checkLoginBeforePay reads the SDK login record and a locally saved last-login timestamp. A bad
 * record or a timestamp older than seven days leads to startReLoginForPay; otherwise the payment
 * info is pushed and the callback runs. mIsReLogining and mOnReLoginSuccess are shared state that
 * allow only one re-login at a time and carry the pending purchase through it.
 */
package com.nortevio;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.Vector;

public class LoginAndroid {

    public final static String TAG = "LoginSDK";

    // 应用层本地记录上次登录时间，超过7天后主动重新 loginWithUi 刷新 payToken
    private static final String SP_NAME = "login_prefs";
    private static final String KEY_LAST_LOGIN_TIME = "last_login_time";

    // 7 天刷新窗口（ms）
    private static final long RE_LOGIN_THRESHOLD = 7 * 24 * 60 * 60 * 1000L;

    /**
     * Static and assigned in initLoginSDK, so it stays null until that method has run on some
     * instance.
     */
    public static IWXAPI m_WechatApi;

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static String m_accessToken = "";
    private static String m_openId = "";

    private LoginAndroid m_LoginAndroid = null;
    private GameActivity m_activity = null;
    private int LOGIN_WITH_QQ = 1;
    private int LOGIN_WITH_WECHAT = 1;
    YsdkLoginConfig ysdkLoginConfig = null;

    // 重新登录成功后回传执行原购买流程
    private Runnable mOnReLoginSuccess = null;


    /**
     * Must be called before initLoginSDK and before any method that uses m_activity (preferences,
     * runOnUiThread, APIBuyFailJNI).
     */
    public void init(GameActivity activity, boolean flag) {
        m_activity = activity;
        m_LoginAndroid = this;
    }

    /**
     * Depends on init having set m_activity. ysdkLoginConfig stays null until this runs, and both
     * LoginThird and startReLoginForPay pass it to loginWithUi.
     */
    public void initLoginSDK() {
        m_WechatApi = WXAPIFactory.createWXAPI(m_activity, WECHAT_APP_ID, true);
        m_WechatApi.registerApp(WECHAT_APP_ID);

        //初始化SDK
        YSDKApi.init();
        YSDKApi.setBuglyListener(m_activity);

        // Enables phone login and SDK auto-login, and keeps the anti-addiction check and its
        // dialog on.
        ysdkLoginConfig = new YsdkLoginConfig.Builder()
                .configPhoneLoginPlatform(true)
                .configCouponViewShownInActivityClassName(GameActivity.class.getName())
                .configYsdkAutoLogin(true)
                .configSkipYsdkAntiAddiction(false)
                .configYsdkAntiAddictionDialog(true)
                .create();
    }


    /**
     * 登陆回调
     *
     * @param ysdkRet
     */
    public void userLoginSuc(UserLoginRet ysdkRet) {
        // Refills ysdkRet from the SDK login record, as checkLoginBeforePay also does with a fresh
        // UserLoginRet, so the fields read below come from that record.
        YSDKApi.getLoginRecord(ysdkRet);
        Log.d(TAG, "YSDK_LOGIN:userLoginSuc flag: " + ysdkRet.flag);
        Log.d(TAG, "YSDK_LOGIN:userLoginSuc platform: " + ysdkRet.platform);

        // A non-zero ret means failure. onYsdkLoginFail also lands here, so the game is told the
        // login was cancelled and the SDK session is logged out.
        if (ysdkRet.ret != 0) {
            //登陆失败处理
            GameActivity.m_myActivity.toast("UserLogin error", 4000);
            GameActivity.APIUserCancelLogin();
            YSDKApi.logout();
            return;
        }

        //登陆成功
        Log.d(TAG, "YSDK_LOGIN:userLoginSuc open_id = : " + ysdkRet.open_id
                + "pf" + ysdkRet.pf
                + "pf_key" + ysdkRet.pf_key + "name = " + ysdkRet.nick_name);

        // Selects the token and type for the native side: WX sends the access token with type 5,
        // QQ sends the pay token with type 7, and any other platform sends an empty token with the
        // default type 5. A QQ login therefore calls APIGtTencentInfoJNI(open_id, payToken, pf,
        // pf_key, 7).
        ePlatform platform = ePlatform.getEnum(ysdkRet.platform);
        int openType = 5;
        String userToken;

        if (ePlatform.WX == platform) {
            userToken = ysdkRet.getAccessToken();
            openType = 5;
        } else if (ePlatform.QQ == platform) {
            userToken = ysdkRet.getPayToken();
            openType = 7;
        } else {
            userToken = "";
        }

        Log.d(TAG, "YSDK_LOGIN:userLoginSuc open_id = : " + ysdkRet.open_id
                + "pf" + ysdkRet.pf
                + "pf_key" + ysdkRet.pf_key);
        GameActivity.APIGtTencentInfoJNI(ysdkRet.open_id, userToken, ysdkRet.pf, ysdkRet.pf_key, openType);

        // 记录本次登录时间，供下次 checkLoginBeforePay 判断是否需要重新登录
        saveLastLoginTime();

        // The profile query runs asynchronously after the credentials have already been pushed to
        // native code.
        getUserInfo(platform);

    }

    /**
     * 获取用户信息
     *
     * @param platform
     */
    public void getUserInfo(ePlatform platform) {
        // The listener fires later. It sends only the first non-null entry of persons to the
        // native user id, name and picture hooks, and it sends nothing if no entry is non-null.
        YSDKApi.queryUserInfo(platform, new UserRelationListener() {
            @Override
            public void OnRelationNotify(UserRelationRet userRelationRet) {
                Vector<PersonInfo> v = userRelationRet.persons;
                Log.d(TAG, "YSDK_LOGIN: userLoginSuc getUserInfo ->userRelationRet" + userRelationRet.toString());
                Log.d(TAG, "YSDK_LOGIN: userLoginSuc getUserInfo->v" + v.toString() + "v.size() = " + v.size());
                PersonInfo personInfo = null;
                // The break leaves personInfo at the first non-null entry. If every entry is null,
                // personInfo ends as the last one read, which is null.
                for (int i = 0; i < v.size(); i++) {

                    personInfo = v.get(i);
                    if (personInfo != null) {
                        break;
                    }

                }
                if (personInfo != null) {

                    GameActivity.APIFacebookUserIdJNI(personInfo.openId);

                    GameActivity.APIFacebookUserNameJNI(personInfo.nickName);

                    GameActivity.APIFacebookUserHeadUrlJNI(personInfo.pictureMiddle);

                    Log.d(TAG, "YSDK_LOGIN:userLoginSuc getUserInfo personInfo.openId= "
                            + personInfo.openId + "\npersonInfo.nickName" + personInfo.nickName + "\npersonInfo.pictureMiddle = " + personInfo.pictureMiddle);
                }
            }
        });
    }

    /**
     * 第三方登陆
     *
     * @param loginStyle
     */
    public void LoginThird(int loginStyle) {
        // Success and failure both go to userLoginSuc, which tells them apart by ret.ret.
        YSDKApi.loginWithUi(this.ysdkLoginConfig, new IYsdkLoginCallback() {
            @Override
            public void onYsdkLoginSuccess(UserLoginRet ret, IYsdkLoginController ysdkLoginController) {

                Log.d(TAG, "onYsdkLoginSuccess ret= " + ret + "  controller info = " + ysdkLoginController);
                // The SDK controller is notified of the game-side login before the result is
                // handled locally.
                ysdkLoginController.onGameLoginSuccess();
                LoginAndroid.this.userLoginSuc(ret);

            }

            @Override
            public boolean onYsdkLoginFail(UserLoginRet ret) {
                Log.d(TAG, "onYsdkLoginFail ret = " + ret);
                // userLoginSuc handles the failure (toast, cancel, logout); false follows the
                // callback's boolean contract.
                LoginAndroid.this.userLoginSuc(ret);
                return false;
            }

            @Override
            public void onYsdkLoginKickOut(UserLoginRet ret) {
                //被踢掉回调
                Log.d(TAG, "onYsdkLoginKickOut ret = " + ret);
                // Passing null means no purchase resumes afterwards, and notifyBuyFailIfNeeded
                // will not report a buy failure.
                LoginAndroid.this.startReLoginForPay(null);
            }

            @Override
            public void onYsdkLoginUiClose(UserLoginRet ret) {
                Log.d(TAG, "onYsdkLoginKickOut ret = " + ret);
            }

            @Override
            public void onAntiAddictionLoginLimit(AntiAddictRet ret) {
                Log.d(TAG, "onAntiAddictionLoginLimit ret = " + ret);
            }

            @Override
            public void onAntiAddictionTimeLimit(AntiAddictRet ret) {
                Log.d(TAG, "onAntiAddictionLoginLimit ret = " + ret);
            }
        });
    }

    public void onResume() {
        Log.d(TAG, "SDK onResume");
    }

    public void onPause() {
        Log.d(TAG, "SDK onPause");
    }

    public void onDestroy() {
        Log.d(TAG, "SDK onDestroy");
    }

    /**
     * 第三方应用通过上述方法可实现微信、手机QQ等第三方平台的唤醒登录。
     *
     * @param reqCode
     * @param resCode
     * @param data
     */
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        // Forwards activity results so the SDK can complete logins returned from the WeChat or QQ
        // apps.
        YSDKApi.onActivityResult(reqCode, resCode, data);
    }

    // =========================================================================
    // 支付登录态检查
    // =========================================================================

    /**
     * 支付前登录态检查：
     *  - 登录记录非 0 → 主动 loginWithUi 重新登录
     *  - 距本地记录的上次登录已超 7 天 → 主动 loginWithUi 刷新 payToken
     *  - 否则更新支付信息后执行 onSuccess
     */
    public void checkLoginBeforePay(Runnable onSuccess) {
        // A fresh result object is filled from the SDK's current login record rather than from a
        // UI login.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        handleLoginRecordResult(ret, onSuccess);
    }

    /**
     * 支付凭证过期时的补救：强制 loginWithUi 重新登录后再执行 onSuccess（重新发起购买）
     */
    public void reLoginForPay(Runnable onSuccess) {
        GameActivity.m_myActivity.toast("支付凭证已过期，请重新登录", 2000);
        startReLoginForPay(onSuccess);
    }

    /**
     * The record check comes before the age check. For example, a saved time of 0 (never saved, or
     * reset by startReLoginForPay) makes now - 0 exceed the threshold, which forces a re-login.
     */
    private void handleLoginRecordResult(UserLoginRet ret, Runnable onSuccess) {
        if (ret.ret != 0) {
            // 登录态异常，统一走 loginWithUi 重新登录
            startReLoginForPay(onSuccess);
            return;
        }
        // 登录态正常，检查距上次登录是否已超 7 天
        long lastLoginTime = getLastLoginTime();
        // A login saved 8 days ago gives 691,200,000 > 604,800,000, which triggers a re-login. At
        // 6 days the difference is 518,400,000, so the purchase proceeds.
        if (System.currentTimeMillis() - lastLoginTime > RE_LOGIN_THRESHOLD) {
            Log.d(TAG, "距上次登录已超过7天，主动重新登录以刷新payToken");
            startReLoginForPay(onSuccess);
            return;
        }
        // Pushes the current tokens to native code and refreshes the timestamp before the purchase
        // callback runs synchronously on this thread.
        updatePaymentInfo(ret);
        if (onSuccess != null) {
            onSuccess.run();
        }
    }

    /**
     * A second request while one is active is dropped along with its onSuccess, not queued.
     */
    private void startReLoginForPay(Runnable onSuccess) {
        if (mIsReLogining) {
            Log.d(TAG, "正在重新登录，忽略重复请求");
            return;
        }
        mIsReLogining = true;
        mOnReLoginSuccess = onSuccess;
        YSDKApi.logout();
        // Resetting the time to 0 means that if this re-login never completes, the next
        // checkLoginBeforePay will fail the age check and force another re-login.
        saveLastLoginTime(0L);

        YSDKApi.loginWithUi(this.ysdkLoginConfig, new IYsdkLoginCallback() {
            @Override
            public void onYsdkLoginSuccess(UserLoginRet ret, IYsdkLoginController ysdkLoginController) {
                Log.d(TAG, "重新登录成功");
                ysdkLoginController.onGameLoginSuccess();
                // The flag is cleared and userLoginSuc saves a new login time before the pending
                // purchase is posted to the UI thread and cleared.
                mIsReLogining = false;
                LoginAndroid.this.userLoginSuc(ret);
                if (mOnReLoginSuccess != null) {
                    m_activity.runOnUiThread(mOnReLoginSuccess);
                    mOnReLoginSuccess = null;
                }
            }

            @Override
            public boolean onYsdkLoginFail(UserLoginRet ret) {
                Log.d(TAG, "重新登录失败");
                // Must run before mOnReLoginSuccess is nulled, because it checks that field to
                // decide whether a purchase was pending.
                notifyBuyFailIfNeeded();
                mIsReLogining = false;
                mOnReLoginSuccess = null;
                GameActivity.m_myActivity.toast("登录失败，请稍后重试", 3000);
                return false;
            }

            @Override
            public void onYsdkLoginKickOut(UserLoginRet ret) {
                Log.d(TAG, "登录态被踢出，重新登录");
                // The flag must be cleared first, or the recursive call would hit the guard and
                // return. The pending purchase is carried into the new attempt.
                mIsReLogining = false;
                startReLoginForPay(mOnReLoginSuccess);
            }

            @Override
            public void onYsdkLoginUiClose(UserLoginRet ret) {
                Log.d(TAG, "登录UI关闭");
                // Same order as the failure path: report the buy failure while the callback is
                // still set, then reset the state.
                notifyBuyFailIfNeeded();
                mIsReLogining = false;
                mOnReLoginSuccess = null;
            }

            @Override
            public void onAntiAddictionLoginLimit(AntiAddictRet ret) {
            }

            @Override
            public void onAntiAddictionTimeLimit(AntiAddictRet ret) {
            }
        });
    }

    /**
     * Uses the same token and type selection as userLoginSuc, but from the stored login record,
     * and it does not query the user profile.
     */
    private void updatePaymentInfo(UserLoginRet ret) {
        ePlatform platform = ePlatform.getEnum(ret.platform);
        int openType;
        String userToken;
        if (ePlatform.WX == platform) {
            userToken = ret.getAccessToken();
            openType = 5;
        } else if (ePlatform.QQ == platform) {
            userToken = ret.getPayToken();
            openType = 7;
        } else {
            userToken = "";
            openType = 5;
        }
        GameActivity.APIGtTencentInfoJNI(ret.open_id, userToken, ret.pf, ret.pf_key, openType);
        // 记录本次成功登录/刷新时间，供下次支付前判断
        saveLastLoginTime();
    }

    // 登录重试过程中用户取消时，通知游戏层恢复购买按钮
    private void notifyBuyFailIfNeeded() {
        // Acts only when a purchase is waiting on the re-login, so kick-out re-logins started with
        // null do not report a buy failure.
        if (mOnReLoginSuccess != null) {
            Log.d(TAG, "登录取消/失败，通知游戏层支付失败，以恢复购买按钮");
            m_activity.APIBuyFailJNI();
        }
    }

    // 记录本次登录时间到本地
    private void saveLastLoginTime() {
        saveLastLoginTime(System.currentTimeMillis());
    }

    /**
     * apply() commits the write to this private preferences file without blocking the caller.
     */
    private void saveLastLoginTime(long time) {
        m_activity.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE)
                .edit()
                .putLong(KEY_LAST_LOGIN_TIME, time)
                .apply();
    }

    /**
     * Returns 0 when nothing has been saved, which handleLoginRecordResult treats as expired.
     */
    private long getLastLoginTime() {
        return m_activity.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE)
                .getLong(KEY_LAST_LOGIN_TIME, 0);
    }

    /**
     * Set by startReLoginForPay and cleared in each of its success, failure, kick-out and UI-close
     * callbacks.
     */
    private boolean mIsReLogining = false;
}
