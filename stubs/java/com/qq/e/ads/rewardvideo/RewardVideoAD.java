package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

/* Stand-in for the GDT ads SDK, which no registry serves: a reward video ad. Each load serves a new
 * blank video at once; showAD plays it through at once and rewards it. */
public class RewardVideoAD {
    private final RewardVideoADListener mListener;
    private boolean mValid = false;
    private boolean mShown = false;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        mListener = listener;
    }

    public void loadAD() {
        AdError error = GDTAdSdk.nextLoadError();
        mValid = error == null;
        mShown = false;
        if (error != null) {
            mListener.onError(error);
            return;
        }
        mListener.onADLoad();
        mListener.onVideoCached();
    }

    public boolean hasShown() {
        return mShown;
    }

    public boolean isValid() {
        return mValid;
    }

    public void showAD(Activity activity) {
        if (!mValid) {
            return;
        }
        mValid = false;
        mShown = true;
        mListener.onADShow();
        mListener.onADExpose();
        mListener.onReward(new HashMap<String, Object>());
        mListener.onVideoComplete();
        mListener.onADClose();
    }
}
