package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

/* Stand-in for the GDT ads SDK, which no registry serves: an interstitial ad. A load serves a blank
 * ad at once; show plays it through at once, and a shown ad is no longer valid. */
public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener mListener;
    private boolean mValid = false;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        AdError error = GDTAdSdk.nextLoadError();
        mValid = error == null;
        if (error != null) {
            mListener.onNoAD(error);
            return;
        }
        mListener.onADReceive();
        mListener.onRenderSuccess();
    }

    public boolean isValid() {
        return mValid;
    }

    public void show(Activity activity) {
        if (!mValid) {
            return;
        }
        mValid = false;
        mListener.onADOpened();
        mListener.onADExposure();
        mListener.onADClosed();
    }

    public void destroy() {
        mValid = false;
    }

    /** A blank ad has no price level. */
    public int getECPMLevel() {
        return -1;
    }
}
