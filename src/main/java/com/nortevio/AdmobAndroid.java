/*
 * Wraps the GDT ad SDK for a GameActivity, loading and showing one interstitial ad and one
 * rewarded video ad. init stores the activity, and initAdSDK starts the SDK; its success callback
 * schedules the first load of each ad one second later on a background thread. Each ad kind has a
 * state field (none, loading, loaded, failed), a load timestamp and a consecutive error count. The
 * load methods gate on these and run the SDK call on the UI thread, while SDK callbacks update the
 * state and schedule delayed retries. The show methods display a loaded ad or else request a load,
 * and closing either ad starts loading the next one.
 */
package com.nortevio;

import android.util.Log;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.Locale;
import java.util.Map;

public class AdmobAndroid {
    private static final String INTERSTITIAL_POS_ID = "YOUR_INTERSTITIAL_POS_ID";  //配置ID
    private static final String REWARD_VIDEO_POS_ID = "YOUR_REWARD_VIDEO_POS_ID";
    private static final String TAG = "AdmobSDK";
    /**
     * Load states shared by both ad kinds. The load methods skip a request when the ad is loaded
     * and throttle it while loading, while none and failed both let a new request through.
     */
    private static final int State_Load_None =0;
    private static final int State_Load_Ing = 1;
    private static final int State_Load_Success = 2;
    private static final int State_Load_Failed = 3;
    /**
     * Interstitial load state, written by loadADInterstitialStatic, the show path and the
     * interstitial listener, and read by interstitialEnable and showADInterstitial.
     */
    private int State_LoadInterstitial_Static =0;
    private int State_LoadRewardVideo = 0;
    /**
     * Consecutive failure counters. Each error callback adds one and retries only while the count
     * is below 5, so the first load plus four retries give five failed attempts before automatic
     * retrying stops. Success callbacks reset the count.
     */
    private int m_nRewardVideoErrorCount = 0;
    private int m_nInterstitialAdErrorCount = 0;
    /**
     * Time in milliseconds of the last reward video load request. A request still marked loading
     * after 30 s is treated as lost and may be sent again.
     */
    private long mLoadRewardVideoTime = 0;
    /**
     * Set when the rewarded video reports a reward or finishes playing, and checked on close to
     * decide whether the game is told the video was watched.
     */
    private boolean m_bComplete = false;
    private long mLoadInterstitialTime = 0;
    private  UnifiedInterstitialAD iad = null;
    private RewardVideoAD mRewardVideoAD = null;
    private GameActivity m_activity  = null;
    /**
     * Must be called first, because every other method uses the stored activity for SDK objects
     * and runOnUiThread.
     */
    public void init(GameActivity activity, boolean isDebug){
        m_activity = activity;
    }


    public void initAdSDK(){
        Log.d(TAG, "initAdSDK");
        // The SDK is initialized without starting and then started. Loads are requested only from
        // the start success callback, so no ad is requested before the SDK is running.
        GDTAdSdk.initWithoutStart(m_activity, "YOUR_GDT_APP_ID");
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                Log.d(TAG,"onStartSuccess");
                try {
                    // Each call spawns a thread that waits one second and then runs the gated load
                    // method, which posts the SDK call to the UI thread.
                    loadADRewardVideoThread();
                    loadADInterstitialThread();
                } catch (Exception e) {
                    Log.e(TAG, "ADSDK Init:", e);
                }
            }

            @Override
            public void onStartFailed(Exception e) {
                // On start failure nothing is loaded automatically, but later show calls still
                // request loads through the gated methods.
                Log.e("gdt onStartFailed:", e.toString());
            }
        });
        GlobalSetting.setChannel(3);
        Log.d(TAG, "init");
    }

    //拉取插屏广告
    private void loadInterstitialAdThread(){
        // Retry helper for the interstitial listener. It waits one second off the UI thread and
        // then calls the gated loader, so a failure callback does not reload immediately from
        // inside the SDK callback.
        try
        {
            Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    try {
                        Log.i(TAG,"loadADRewardVideo Thread sleep");
                        Thread.sleep(1000);
                        loadADInterstitialStatic();
                    } catch (InterruptedException e) {
                        // An interrupted sleep skips this load attempt.
                        e.printStackTrace();
                    }
                }
            };

            thread.start();
        }catch(Exception e){
            e.printStackTrace();
            Log.i(TAG,"loadADRewardVideo err:"+e);
        }
    }

    /**
     * Runs on the UI thread, where callers post it. Each load builds a fresh UnifiedInterstitialAD
     * and destroys the previous one, so iad and its listener refer to the newest request.
     */
    private void loadInterstitialAd(){
        Log.e(TAG, "INTERS: load ad begin:");

        if(iad != null)
        {
            iad.destroy();
            iad = null;
        }

        // The block above leaves iad null, so this branch runs on every call.
        if(iad == null)
        {
            iad = new UnifiedInterstitialAD(m_activity, INTERSTITIAL_POS_ID, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    // Receiving the ad or caching its video marks it loaded and clears the failure
                    // streak.
                    State_LoadInterstitial_Static = State_Load_Success;
                    m_nInterstitialAdErrorCount = 0;
                    Log.d(TAG, "eCPMLevel = " + iad.getECPMLevel());
                }

                @Override
                public void onVideoCached() {
                    Log.i(TAG, "INTERS:onVideoCached");

                    State_LoadInterstitial_Static = State_Load_Success;
                    m_nInterstitialAdErrorCount = 0;
                }

                @Override
                public void onNoAD(AdError adError) {
                    // No ad, or a render failure below, counts as a failure. With the counter at 1
                    // to 4 a delayed retry is scheduled; at 5 or more, retrying waits until a
                    // caller requests a load again.
                    State_LoadInterstitial_Static = State_Load_Failed;
                    m_nInterstitialAdErrorCount = m_nInterstitialAdErrorCount + 1;
                    if (m_nInterstitialAdErrorCount < 5) {
                        loadInterstitialAdThread();
                    }
                }

                @Override
                public void onADOpened() {
                    Log.i(TAG, "INTERS:onADOpened");
                    m_nInterstitialAdErrorCount = 0;
                }

                @Override
                public void onADExposure() {
                    Log.i(TAG, "INTERS:onADExposure");
                }

                @Override
                public void onADClicked() {
                    Log.i(TAG, "onADClick");
                }

                @Override
                public void onADLeftApplication() {
                    Log.i(TAG, "INTERS:onADLeftApplication");
                }

                @Override
                public void onADClosed() {
                    // Resetting the state to none keeps the gated loader from returning early, so
                    // the next interstitial is preloaded right after close.
                    m_nInterstitialAdErrorCount = 0;
                    State_LoadInterstitial_Static = State_Load_None;
                    loadADInterstitialStatic();
                    Log.i(TAG, "INTERS:onADClosed");
                }

                @Override
                public void onRenderSuccess() {
                    Log.i(TAG, "INTERS:onRenderSuccess");
                }

                @Override
                public void onRenderFail() {
                    Log.i(TAG, "INTERS:onRenderFail");
                    State_LoadInterstitial_Static = State_Load_Failed;
                    m_nInterstitialAdErrorCount = m_nInterstitialAdErrorCount + 1;
                    if (m_nInterstitialAdErrorCount < 5) {
                        loadInterstitialAdThread();
                    }
                }
            });
        }
        Log.e(TAG, "INTERS: iad.loadAD() iad = " + iad);
        if(iad != null){
            iad.loadAD();
        }
    }

    /**
     * Called on the UI thread from showADInterstitial. In both SDK branches the state is reset to
     * none, so interstitialEnable reports false once the ad is used or found invalid.
     */
    private void  showFullScreenVideoAD(){
        if(iad == null){
            Log.d(TAG,"INTERS: show 请加载广告后再进行展示 ！ ");
            loadADInterstitialStatic();
            return;
        }
        // 判断插页广告是否有效
        if (iad.isValid()) {
            State_LoadInterstitial_Static = State_Load_None;
            iad.show(m_activity);
            Log.d(TAG,"INTERS: show 展示广告 ！ ");

        } else {
            State_LoadInterstitial_Static = State_Load_None;
            loadADInterstitialStatic();
            Log.d(TAG,"INTERS: show 广告已经展示或未成功拉取，请拉取广告后再进行展示 ！ ");
        }
    }

    /**
     * Gate for interstitial loads, callable from any thread. It returns at once when an ad is
     * loaded; while a load is pending it lets a new request through only after 30 s. A none or
     * failed state loads immediately.
     */
    public void loadADInterstitialStatic(){
        if(State_LoadInterstitial_Static == State_Load_Success)
        {
            return;
        }

        long nowtime = System.currentTimeMillis();
        // Example: a load stamped at t=0 blocks a call at t=10 s, but a call at t=31 s passes,
        // stamps a new time and loads again.
        if(State_LoadInterstitial_Static == State_Load_Ing && nowtime - mLoadInterstitialTime < 30 * 1000){
            Log.d(TAG,"loadADInterstitialStatic time < 30");
            return;
        }
        mLoadInterstitialTime = nowtime;

        // The state and timestamp are set before posting to the UI thread, so repeated calls in
        // between are throttled.
        State_LoadInterstitial_Static = State_Load_Ing;
        Log.d(TAG,"loadADInterstitialStatic");
        m_activity.runOnUiThread(new Runnable(){
            public void run(){
                try {
                    loadInterstitialAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Shows a loaded interstitial. If none is loaded, the call only requests a load and nothing is
     * shown for this call.
     */
    public void showADInterstitial(){
        m_activity.runOnUiThread(new Runnable(){
            public void run(){
                try {
                    if(State_LoadInterstitial_Static == State_Load_Success){
                        showFullScreenVideoAD();
                    }else {
                        loadADInterstitialStatic();
                    }
                }catch (Exception e){
                    Log.e(TAG,"showADInterstitial err:", e);
                }
            }
        });
    }

    public void stop(){

    }

    public void onResume()
    {
        Log.d(TAG, "SDK onResume");
    }

    public void onPause()
    {
        Log.d(TAG, "SDK onPause");
    }

    /**
     * Releases the interstitial held in iad.
     */
    public void onDestroy()
    {
        Log.d(TAG, "SDK onDestroy");
        if(iad != null){
            iad.destroy();
        }
    }


    ///视频广告
    private RewardVideoADListener m_rewardVideoCallBack = new RewardVideoADListener() {
        // Load success marks the video ready and clears the failure streak. onVideoCached below
        // also marks it ready but leaves the counter unchanged.
        @Override
        public void onADLoad() {
            // 广告数据加载成功，成功后可以调用showAD展示广告，或者在该回调里可以调用isValid判断广告有效性
            State_LoadRewardVideo = State_Load_Success;
            m_nRewardVideoErrorCount = 0;
            Log.d(TAG, "Video:onADLoad");
        }

        @Override
        public void onVideoCached() {
            // 视频素材缓存成功，可在此回调后进行广告展示
            Log.d(TAG, "Video:onVideoCached");
            State_LoadRewardVideo = State_Load_Success;
        }

        @Override
        public void onADShow() {
            Log.d(TAG, "Video:onADShow");
            // The reward flag is cleared when the video is displayed, so only this showing's
            // reward or completion counts.
            m_bComplete = false;
        }

        @Override
        public void onADExpose() {
            Log.d(TAG, "Video:onADExpose");
        }

        @Override
        public void onReward(Map<String, Object> map) {
            // Either the reward callback or playback completion is enough to notify the game on
            // close.
            Log.d(TAG, "Video:onReward");
            // 注意：可以在此处给予激励
            m_bComplete = true;
        }

        @Override
        public void onADClick() {
            Log.d(TAG, "Video:onADClick");
        }

        @Override
        public void onVideoComplete() {
            Log.d(TAG, "Video:onVideoComplete");
            m_bComplete = true;
            // 注意：此处可以进行视频播放完成的操作
        }

        @Override
        public void onADClose() {
            Log.d(TAG, "Video:onADClose");
            // 广告关闭后的回调，参考各个广告平台的SDK,此回调后可进行广告资源的释放
            if(m_bComplete)
            {
                // The game is notified only on close, and only once per showing, because the flag
                // is cleared right after. Example: the video plays to the end, onVideoComplete
                // sets the flag, the user closes, and APIPlayVideoOkJNI runs once. Closing with
                // neither a reward nor completion skips the call.
                GameActivity.APIPlayVideoOkJNI();
                m_bComplete = false;
            }
            // Setting the state to none lets the gated loader proceed, so the next video is
            // preloaded.
            State_LoadRewardVideo = State_Load_None;
            loadADRewardVideo();
        }

        @Override
        public void onError(AdError adError) {
            Log.d(TAG, "Video:onError");
            String msg = String.format(Locale.getDefault(), "VIDEO:onError, error code: %d, error msg: %s",
                    adError.getErrorCode(), adError.getErrorMsg());
            Log.d(TAG, "VIDEO:onError, adError=" + msg);
            // Same retry rule as the interstitial: failures 1 to 4 schedule a reload after one
            // second, and the fifth stops retrying.
            State_LoadRewardVideo = State_Load_Failed;
            m_nRewardVideoErrorCount = m_nRewardVideoErrorCount + 1;
            if(m_nRewardVideoErrorCount < 5)
            {
                loadADRewardVideoThread();
            }
        }
    };
    /**
     * Delayed reward video load, used at SDK start and as the retry path from onError. It waits
     * one second off the UI thread before calling the gated loader.
     */
    private void loadADRewardVideoThread(){
        try
        {
            Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    try {
                        Log.i(TAG,"loadADRewardVideo Thread sleep");
                        Thread.sleep(1000);
                        loadADRewardVideo();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };

            thread.start();
        }catch(Exception e){
            e.printStackTrace();
            Log.i(TAG,"loadADRewardVideo err:"+e);
        }
    }
    /**
     * Starts one delayed interstitial load at SDK start. It works like loadInterstitialAdThread.
     */
    private void loadADInterstitialThread(){
        try
        {
            Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    try {
                        Log.i(TAG,"loadADInterstitialThread Thread sleep");
                        Thread.sleep(1000);
                        loadADInterstitialStatic();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };

            thread.start();
        }catch(Exception e){
            e.printStackTrace();
            Log.i(TAG,"loadADInterstitialThread err:"+e);
        }
    }

    /**
     * Creates the RewardVideoAD only when none exists; otherwise this does nothing.
     */
    private void loadVideoAd(){
        if(mRewardVideoAD ==null){
            mRewardVideoAD = new RewardVideoAD(m_activity, REWARD_VIDEO_POS_ID, m_rewardVideoCallBack, false);
            mRewardVideoAD.loadAD();
        }
    }

    /**
     * Gate for rewarded video loads, with the same rules as loadADInterstitialStatic: skip when
     * loaded, and throttle a pending load for 30 s.
     */
    public void loadADRewardVideo(){
        Log.d(TAG,"loadADRewardVideo State_LoadRewardVideo = " + State_LoadRewardVideo + " State_Load_Ing = " + State_Load_Ing);
        if(State_LoadRewardVideo == State_Load_Success)
        {
            return;
        }

        long nowtime = System.currentTimeMillis();
        if(State_LoadRewardVideo == State_Load_Ing && nowtime - mLoadRewardVideoTime < 30 * 1000){
            Log.d(TAG,"loadADRewardVideo time < 30");
            return;
        }
        mLoadRewardVideoTime = nowtime;

        // Set before posting, so calls made before the UI thread runs are throttled.
        State_LoadRewardVideo = State_Load_Ing;
        m_activity.runOnUiThread(new Runnable(){
            public void run(){
                Log.d(TAG,"loadADRewardVideo");
                try {
                    // After the first load, the same RewardVideoAD and listener are reused for
                    // every load.
                    if(mRewardVideoAD != null) {
                        mRewardVideoAD.loadAD();
                    }
                    else {
                        loadVideoAd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "run: RewardVideo_Ad_Unit_ID =", e);
                }
            }
        });
    }


    /**
     * True from a load success until the video is closed or found unusable at show time; a pending
     * or failed load reports false.
     */
    public boolean rewardVideoEnable(){
        return (State_LoadRewardVideo == State_Load_Success);
    }
    /**
     * True only while an interstitial is loaded; showing, invalidating or closing it resets the
     * state.
     */
    public boolean interstitialEnable(){
        if(State_LoadInterstitial_Static == State_Load_Success) {
            Log.d(TAG, "interstitialEnable true");
            return true;
        }

        Log.d(TAG, "interstitialEnable false");
        return false;
    }

    /**
     * Runs on the UI thread. When the state is not loaded, the call only requests a load and shows
     * nothing.
     */
    public void showADRewardVideo(){
        m_activity.runOnUiThread(new Runnable(){
            public void run(){
                try {
                    if(State_LoadRewardVideo == State_Load_Success)
                    {
                        boolean bCache = false;//判断视频是否缓存完成
                        // Shows the ad only if it has not been shown yet and the SDK reports it
                        // valid. Otherwise the state is cleared and a fresh load requested instead.
                        if (mRewardVideoAD != null && !mRewardVideoAD.hasShown()) {
                            // 广告展示检查1.广告是否准备好
                            if (mRewardVideoAD.isValid()) {
                                bCache = true;
                            }
                        }
                        if(!bCache)
                        {
                            // The state is cleared first so the gated loader does not return early
                            // on the stale loaded state.
                            State_LoadRewardVideo = State_Load_None;
                            loadADRewardVideo();
                        }
                        else {
                            m_bComplete = false;
                            mRewardVideoAD.showAD(m_activity);
                        }
                    }else {
                        loadADRewardVideo();
                    }
                }catch (Exception e){
                    Log.e(TAG,"showADRewardVideo:",e);
                }
            }
        });
    }
}
