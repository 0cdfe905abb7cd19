/*
 * Hosts the game's native engine on Android: it loads the game library, builds the ad and login
 * helpers at startup, and offers public methods the engine calls for login, purchases, ads, audio
 * recording, store pages and device info. Native methods carry results back, such as purchase
 * success or failure and network state. A static reference to the running instance lets static
 * helpers such as getContext and NetworkState reach it. A purchase runs from sendBuyIap through a
 * login check into buyGoods, whose pay callback either notifies the engine or, when the login
 * state has expired, logs in again and retries the same purchase. Network monitoring is registered
 * in onCreate and onResume and unregistered in onPause and onDestroy.
 */
package com.nortevio;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.dallerel.xqgelib.XQGEActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GameActivity extends XQGEActivity implements BuglyListener, AntiRegisterWindowCloseListener {
	private final String TAG="xqge_live";
	private final String m_sChannel="QQPlay";//渠道号
	private static final boolean GAME_DEBUG = false;  //游戏版本调试开关
	private final String m_strPrivacyURL = "http://www.gamestudio.example/privacy.html";
	private final String m_strAgreementURL = "http://www.gamestudio.example/agreement.html";

	/**
	 * Set in onCreate and never cleared; getContext, NetworkState and the helper inits read it, so
	 * they see null until an activity has been created.
	 */
	private static GameActivity m_myGameActivity = null;
	/**
	 * Last network state forwarded to the engine; starting at -1 means any first reported state
	 * other than -1 counts as a change.
	 */
	private static int m_nNetState = -1;
	private String goodsTokenUrl = "";
	private int m_sLoginPlatform = 0;

	static {
		// Runs once when the class loads, so the library is in place before any native method
		// declared here is called.
		System.loadLibrary("game");
	}

	static Context getContext() {
		return m_myGameActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stored before the helpers are built because their init calls receive this reference.
		m_myGameActivity = this;
		SetHideOSBar();
		Log.i(TAG, "onCreate: ");

		m_adSDK = new AdmobAndroid();//广告
		m_adSDK.init(m_myGameActivity, false);

		m_login = new LoginAndroid();//登录
		m_login.init(m_myGameActivity, false);

		NetWorkMonitorManager.getInstance().register(m_myGameActivity);
	}

	/**
	 * 初始化第三方SDK
	 */
	public void initThirdSDK() {
		Log.i(TAG, "initThirdSDK: ");
		// Second stage of setup: it relies on m_adSDK and m_login created in onCreate, so it must
		// not run before onCreate.
		m_adSDK.initAdSDK();
		m_login.initLoginSDK();
	}

	//调用登录
	public void thirdLogin(int sType) {
		// When no login helper exists, this call only creates and initialises one and starts no
		// login; the caller has to call again to log in.
		if (null != m_login) {
			m_login.LoginThird(sType);
		}
		else {
			m_login = new LoginAndroid();
			m_login.init(m_myGameActivity, false);
		}
	}

	//返回登录状态
	private static int m_nLoginState;
	public int thirdLoginState() {
		return (m_nLoginState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult: ");
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are passed on to the login helper; skipped while no helper exists.
		if (null != m_login)
			m_login.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LOGI("onWindowFocusChanged onResume:" + hasFocus);
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume: ");
		// Registered again on every resume because onPause unregisters it.
		NetWorkMonitorManager.getInstance().register(m_myGameActivity);
		m_adSDK.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause: ");
		// Recording is stopped first so the recording thread does not keep running while the
		// activity is in the background.
		toCloseAudio();//先关闭语音录制

		NetWorkMonitorManager.getInstance().unregister(m_myGameActivity);
		m_adSDK.onPause();

		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy: ");
		NetWorkMonitorManager.getInstance().unregister(m_myGameActivity);

		m_adSDK.onDestroy();

		super.onDestroy();
	}

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

	//通知游戏退出
	public void quitGame() {
		try {
			// Any exception is printed and swallowed so it does not propagate back to the caller.
			terminateProcess();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True while a recording thread is running; stops toOpenAudio from starting a second one.
	 */
	private boolean m_bOpenAudio = false;
	private AudioRecordThread m_audio = null;//录音线程

	//开始录音
	public boolean toOpenAudio() {
		Log.i("myaudio", "toOpenAudio");
		// Returns false and does nothing when recording is already on.
		if (m_bOpenAudio)
			return false;

		// A new thread is built whenever the field is null; toCloseAudio clears it, so each open
		// starts a fresh thread, since a Java Thread can be started only once.
		if (null == m_audio) {
			m_audio = new AudioRecordThread();
			m_audio.init(m_myGameActivity);
		}

		m_audio.start();

		m_bOpenAudio = true;

		return true;
	}

	//停止录音
	public void toCloseAudio() {
		Log.i("myaudio", "toCloseAudio");
		if (!m_bOpenAudio)
			return;

		if (null != m_audio) {
			try {
				// myStop comes before interrupt, and an exception from either is printed and
				// swallowed so the flag below is still reset.
				m_audio.myStop();
				m_audio.interrupt();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			m_bOpenAudio = false;
		}
		// Cleared so the next toOpenAudio builds a new thread.
		m_audio = null;
	}

	//检查是否录音权限
	public boolean checkAudioPremission() {
		Log.i("myaudio", "checkAudioPremission");
		int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
		// When permission is missing it is requested with code 1 and false is returned at once;
		// the answer arrives later in onRequestPermissionsResult.
		if (hasPermission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
			Log.i("myaudio", "申请权限");
			return false;
		}

		return true;
	}

	//开启录音的回调 requestCode
	@Override
	public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
		// Code 1 matches the request in checkAudioPremission; a grant is only logged here and
		// starts no recording, so toOpenAudio has to be called again.
		if (requestCode == 1) {
			Log.i("myaudio", "录音权限回调:" + grantResults);
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.i("myaudio", "录音权限回调:" + "toOpenAudio");
			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	//在线：设置访问用ID
	public void setBuyIAPUserId(final int uid) {
		Log.i(TAG, "setBuyIAPUserId: " + uid);
	}

    //购买
    private String mPayProductName = "";

    /**
     * 登录检查后发起支付
     */
    public boolean sendBuyIap(String paycode, String itemid) {
        // itemid must be a decimal integer; otherwise the NumberFormatException lands in the
        // catch, which tells the engine the purchase failed and returns false. True only means the
        // pay flow was started, not that it succeeded.
        try {
            Log.d(TAG, "sendBuyIap:mPaycode" + paycode);
            final int nItemId = Integer.parseInt(itemid);
            if (null == m_login) {
                m_login = new LoginAndroid();
                m_login.init(m_myGameActivity, false);
            }
            // buyGoods runs only from this callback, once the login helper finds the user logged
            // in.
            m_login.checkLoginBeforePay(new Runnable() {
                @Override
                public void run() {
                    buyGoods(paycode, nItemId);
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "sendBuyIap", e);

            APIBuyFailJNI();
            return false;
        }
        return true;
    }

    public void buyGoods(final String payCode, final int nItemId) {
        String sToken = "";
        // The token is the text after the last '=' when payCode contains token_id=, so
        // "a=1&token_id=XYZ" gives "XYZ"; without it the token stays empty and that empty string
        // is what APIBuyJNI receives on success.
        if (payCode.contains("token_id=")) {
            int start = payCode.lastIndexOf("=");
            sToken = payCode.substring(start + 1);
        }

        Log.d(TAG, "YSDK_PAY: token = " + sToken);
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        // The whole payCode, not the extracted token, goes to the SDK for the pre-order.
        para.goodsTokenUrl = payCode; //道具token串和url道具元宝服务器做预下单使用
        para.tokenType = 1; //是道具的token，
        para.saveValue = "1"; //购买道具调用的数量 “1”
        para.zoneId="1"; // 游戏或平台的一级渠道ID，业务可根据自己需要自由填写
        para.isCanChange = false; // 是否可改变购买数量 false：不可更改，UI会置灰操作区域
        para.isShowNum = false; //UI中是否显示购买数量
        Log.d(TAG, "YSDK_PAY: finalSToken = " + sToken);
        // Copied into a final local so the anonymous listener can capture it.
        final String finalSToken=sToken;
        YSDKApi.buyGoods(para, new PayListener() {
            @Override
            public void OnPayNotify(PayRet spay) {
                Log.d(TAG, spay.toString());
                // ret 0 means the request went through and payState gives the outcome: only 0
                // reports success, 1, 2 and -1 report failure, and any other state tells the
                // engine nothing.
                if (0 == spay.ret) {
                    switch (spay.payState) {
                        case 0:
                            Log.d(TAG, "YSDK_PAY: 支付成功 + PayRet " + spay.toString());
                            APIBuyJNI(nItemId, finalSToken);//支付成功
                            break;
                        case 1:
                            Log.d(TAG, "YSDK_PAY: 用户取消支付 " + spay.toString());
                            APIBuyFailJNI();//!!!调用支付失败的接口
                            break;
                        case 2:
                            Log.d(TAG, "YSDK_PAY: 支付异常 " + spay.toString());
                            APIBuyFailJNI();//!!!调用支付失败的接口
                            break;
                        case -1:
                            Log.d(TAG, "YSDK_PAY: 用户支付结果未知, 建议查询余额 " + spay.toString());
                            APIBuyFailJNI();//!!!调用支付失败的接口
                            break;
                        default:
                            break;
                    }
                } else
                    switch (spay.flag) {
                        // Flag 3100 reports no failure: it logs in again and reruns buyGoods with
                        // the same payCode and item, so the engine hears nothing until the retried
                        // purchase ends.
                        case 3100:
                            Log.d(TAG, "YSDK_PAY: 登录态过期，重新登录并重试支付");
                            if (null == m_login) {
                                m_login = new LoginAndroid();
                                m_login.init(m_myGameActivity, false);
                            }
                            Runnable reLoginTask = new Runnable() {
                                @Override
                                public void run() {
                                    buyGoods(payCode, nItemId);
                                }
                            };
                            m_login.reLoginForPay(reLoginTask);
                            break;

                        case 4001:
                            Log.d(TAG, "YSDK_PAY: 用户取消支付  " + spay.toString());
                            APIBuyFailJNI();//!!!调用支付失败的接口
                            break;

                        case 4002:
                            Log.d(TAG, "YSDK_PAY: 支付失败 参数错误  " + spay.toString());
                            APIBuyFailJNI();//!!!调用支付失败的接口
                            break;
                        // Every other flag ends in APIBuyFailJNI, just as 4001 and 4002 do.
                        default:
                            Log.d(TAG, "YSDK_PAY: 支付异常  " + spay.toString());
                            APIBuyFailJNI();//!!!调用支付失败的接口
                            break;
                    }
            }
        });

    }

    //支付成功通知引擎
    public native void APIBuyJNI(int nItemId, String sOrderID);

    /**
     * Called with no arguments for every failed or cancelled purchase, and by sendBuyIap when
     * starting a purchase throws.
     */
    public native void APIBuyFailJNI();

    public String getChannel() {
        return m_sChannel;
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // Bugly callback: no extra binary data is attached to crash reports.
        return new byte[0];
    }

    @Override
    public void onWindowClose() {

    }


    @Override
    public String OnCrashExtMessageNotify() {
        Log.d(TAG, "OnCrashExtMessageNotify called");
        // Stamps the crash message with the time the report is built.
        Date cur = new Date();
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        return "new Upload extra crashing message for bugly on " + ft.format(cur);
    }

    /**
     * Declared here but assigned in onCreate; the ad methods below dereference it, so they need
     * onCreate to have run.
     */
    private AdmobAndroid m_adSDK = null;//广告

    //一键登录
    private LoginAndroid m_login = null;

    //获取游戏版本
    public String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String versionName = "";
        try {
            // Returns an empty string when the package cannot be found.
            versionName = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    //游戏记录信息
    public void setGameLogEvent(String msg) {

    }

    public void setGameLogEvent2(String msg, String event) {

    }

    /**
     * 设置统计用的商品名称
     */
    public void setGABusinessName(String name) {
        // Kept until replaced and passed with every later setGABusiness call.
        mPayProductName = name;
    }

    /**
     * 统计商业数据
     *
     * @param bBusiness 支付点
     * @param PId       活动Id
     * @param money     获得游戏价格
     * @param nLabel    物品类型：1:Money，2:Coin，3:FirstCharge，7:GiftPacks
     * @return 始终返回1
     */
    public int setGABusiness(int bBusiness, int PId, int money, int nLabel) {
        String strLabel;
        // Codes 1, 2, 3 and 7 map to names; any other code, such as 5, gives an empty label.
        if (nLabel == 1)
            strLabel = "Money";
        else if (nLabel == 2)
            strLabel = "Coin";
        else if (nLabel == 3)
            strLabel = "FirstCharge";
        else if (nLabel == 7)
            strLabel = "GiftPacks";
        else
            strLabel = "";
        // bBusiness is turned into text, so 12 becomes "12"; the method returns 1 no matter the
        // input.
        addGABusiness(bBusiness + "", strLabel, money, mPayProductName);

        return 1;
    }

    //空实现
    private void addGABusiness(String bBusiness, String nLabel, int money, String mStrPayName) {
    }

    /*应用内更新*/
    public void autoUpdate() {
        String packageName = m_myActivity.getPackageName();
        // Opens this app's own listing through a market URI with no store package set, so any app
        // that handles it may open.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        m_myActivity.startActivity(intent);
    }

    /*联系我们*/
    public void contactus() {
        String version = getAppVersion();
        String model = getDeviceModel();
        String deviceVersion = getOSVersion();
        String deviceType = getDeviceName();

        String email = "support@gamestudio.example";
        // The subject holds the app version, model, OS version and device name in parentheses,
        // separated by commas.
        String subject = "8 ball live feedback(" + version + "," + model + ",Android OS " + deviceVersion + "," + deviceType + ")";
        String body = "8 ball live\n\n";

        sendEmail(email, subject, body);
    }

    //启动商店评论
    public void goStoreComment() {
        Log.i(TAG,"goStoreComment: ");
        // Naming the market package ties the intent to one store app; launchAppDetail prints the
        // exception if that app is absent.
        launchAppDetail(m_myActivity, "com.tencent.tmgp.eight.ball.live", "com.tencent.android.qqdownloader");
        Log.i(TAG,"goStoreComment: ");
    }

    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        try {
            // Does nothing for an empty or null app package; an empty market package leaves the
            // intent open to any handler.
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);

            // NEW_TASK lets a Context that is not an activity start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*隐私政策*/
    public void goToPrivacy() {
        openUrl(m_strPrivacyURL);
    }

    //用户协议
    public void goToAgreement() {
        openUrl(m_strAgreementURL);
    }

    public void facebookLogout() {
        // The engine hears of the logout only if YSDKApi.logout returns without throwing; an
        // exception skips the notice silently.
        try {
            YSDKApi.logout();
            APIFacebookLogoutJNI();
        } catch (Exception ex) {
        }
    }

    //注销Facebook
    public native static void APIFacebookLogoutJNI();

    public native static void APISetLoginType(int msg);//设置登录类型

    public native static void APIUserCancelLogin();//用户取消登录

    public native static void APIGtTencentInfoJNI(String openId, String token, String pf, String pfKey, int openType);//腾讯握手

    @Override
    public String getDeviceName() {
        final String UNKNOWN = "未知设备";
        String model = Build.MODEL;
        String value = UNKNOWN;
        // Returns the placeholder for an empty model or one with line breaks; otherwise quotes are
        // stripped and the result cut to 32 characters, so a 40-character model keeps its first
        // 32.
        if (model.contains("\n") || model.contains("\r") || TextUtils.isEmpty(model)) {
            return value;
        } else {
            value = model;
        }

        if (value.contains("'")) {
            value = value.replaceAll("'", "");
        }

        if (value.contains("\"")) {
            value = value.replaceAll("\"", "");
        }

        if (value.length() > 32) {
            value = value.substring(0, 32);
        }

        return value;
    }

    //通知游戏网络状态
    public native void APINetworkStateJNI(int state);

    public static void NetworkState(int state) {
        // Forwards only changes, and only after native init; a state reported earlier is dropped
        // without updating m_nNetState, so the same state is sent on the first report after init.
        if (m_nNetState != state && m_myGameActivity != null && m_myGameActivity.getNDKIsInit()) {
            m_nNetState = state;
            m_myGameActivity.APINetworkStateJNI(state);
        }
    }

    public native void APISetNotchWidthJNI(int nWidth);//刘海宽度告诉引擎

    @Override
    public void setNotchWidth(final int nWidth) {
        try {
            // Skipped before native init, and the width is not kept for later.
            if (getNDKIsInit()) {
                APISetNotchWidthJNI(nWidth);
            }
        } catch (Exception ex) {
            Log.e(TAG, "setNotchWidth", ex);
        }
    }

    //加载广告
    public boolean loadAd()
    {
        LOGI("loadAd");
        // Always returns true; whether an interstitial is ready is asked through canShowAD.
        m_adSDK.loadADInterstitialStatic();
        return true;
    }

    //广告是否可以播放
    public boolean canShowAD()
    {
        LOGI("canShowAD");

        return m_adSDK.interstitialEnable();
    }

    //显示广告
    public boolean showAD()
    {
        LOGI("showAD");
        m_adSDK.showADInterstitial();
        return true;
    }

    //-----以下是视频广告相关
    public boolean loadVideo()
    {
        LOGI("loadVideo");
        // Always returns true; readiness of the reward video is asked through canPlayVideo.
        m_adSDK.loadADRewardVideo();
        return true;
    }

    public boolean canPlayVideo()
    {
        LOGI("canPlayVideo");
        boolean bCanPlay = m_adSDK.rewardVideoEnable();
        Log.i(TAG, "playVideo: is " + bCanPlay);
        return bCanPlay;
    }

    public void playVideo()
    {
        LOGI("playVideo");
        // Starts playback without checking canPlayVideo first; the engine is expected to check
        // that.
        m_adSDK.showADRewardVideo();
    }


    //把视频广告加载成功,回调
    public native static void APIPlayVideoOkJNI();

    //可以开始播放
    public native void APIStartPlayVideoJNI();

    public  void stopAD()
    {
        LOGI("stopAD");
        // Stops ad activity through the ad helper.
        m_adSDK.stop();
    }

    //Facebook显示用户ID
    public native static void APIFacebookUserIdJNI(String msg);

    //Facebook显示用户名字
    public native static void APIFacebookUserNameJNI(String msg);

    //Facebook显示头像Url
    public native static void APIFacebookUserHeadUrlJNI(String msg);

    //推送语音
    public native void APIInputAudioJNI(byte data[]);//推送数据给语音
}
