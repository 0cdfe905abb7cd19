/*
 * Robolectric tests of the game's interstitial and reward-video ads. They are read through exact
 * messages logged under the AdmobSDK tag and through GameActivity's canShowAD and canPlayVideo.
 * They cover the delayed first loads after initThirdSDK, showing and reloading each kind, an
 * expired video, showing with nothing loaded, retry limits on failing loads, and the 30-second
 * guard on a second interstitial load.
 */
package com.nortevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Counts exact matches only, so a message with text after it is not counted.
     */
    private static long count(String adLog) {
        return ShadowLog.getLogsForTag("AdmobSDK").stream().filter(l -> l.msg.equals(adLog)).count();
    }

    @Test
    public void initThirdSdkLoadsBothAdsASecondLater() {
        GameActivity game = Game.start();
        game.initThirdSDK();
        // Nothing is ready straight after initThirdSDK; waitFor then runs the main looper for up
        // to ten seconds until both report ready.
        assertFalse(game.canShowAD() || game.canPlayVideo());
        Game.waitFor(() -> game.canShowAD() && game.canPlayVideo());
    }

    @Test
    public void interstitialShowsAndTheNextLoads() {
        GameActivity game = Game.startWithSdks();
        ShadowLog.clear();
        game.showAD();
        Game.idle();
        assertEquals(1, count("INTERS:onADOpened"));
        assertEquals(1, count("INTERS:onADClosed"));
        // One load begins after closing, which is what makes canShowAD true again.
        assertEquals(1, count("INTERS: load ad begin:"));
        assertTrue(game.canShowAD());
        game.stopAD();
    }

    @Test
    public void rewardVideoPaysOnceAndTheNextLoads_anExpiredOneReloads() {
        GameActivity game = Game.startWithSdks();
        ShadowLog.clear();
        game.playVideo();
        Game.idle();
        assertEquals(Arrays.asList("APIPlayVideoOkJNI"), Game.engine());
        assertTrue(game.canPlayVideo());

        // the ready ad expires: playing fetches a new one, which the next play shows
        Object ad = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "m_adSDK"), "mRewardVideoAD");
        ReflectionHelpers.setField(ad, "mValid", false);
        game.playVideo();
        game.playVideo();
        Game.idle();
        assertEquals(Arrays.asList("APIPlayVideoOkJNI", "APIPlayVideoOkJNI"), Game.engine());
    }

    @Test
    public void showingWithNothingLoadedLoadsInstead() {
        GameActivity game = Game.start();
        game.showAD();
        game.playVideo();
        Game.idle();
        // With nothing loaded, neither call opens an ad, but the loads they start leave both
        // ready.
        assertEquals(0, count("INTERS:onADOpened"));
        assertEquals(0, count("Video:onADShow"));
        assertTrue(game.canShowAD() && game.canPlayVideo());
    }

    @Test
    public void failingLoadsAreRetriedUpToTheirLimit() throws Exception {
        GameActivity game = Game.start();
        // Ten queued failures allow five attempts of each kind; the sleep and idle afterwards
        // confirm that no sixth attempt comes late.
        GDTAdSdk.failNextLoads(10);
        game.loadAd();
        game.loadVideo();
        Game.waitFor(() -> count("INTERS: load ad begin:") == 5 && count("Video:onError") == 5);
        Thread.sleep(1500);
        Game.idle();
        assertEquals(5, count("INTERS: load ad begin:"));
        assertEquals(5, count("Video:onError"));
        assertFalse(game.canShowAD() || game.canPlayVideo());
    }

    /** The engine calls from its own thread, so a load stays in flight until the UI thread runs it. */
    private static void fromEngineThread(Runnable call) throws InterruptedException {
        // join makes the calls return before the test goes on, while what they post to the main
        // looper waits for Game.idle.
        Thread engine = new Thread(call);
        engine.start();
        engine.join();
    }

    @Test
    public void aLoadInFlightBlocksAnotherForThirtySeconds() throws Exception {
        GameActivity game = Game.start();
        fromEngineThread(() -> {
            game.loadAd();
            // The second call finds the first still in flight and is refused with the under-30
            // message.
            game.loadAd();
        });
        AdmobAndroid ads = ReflectionHelpers.getField(game, "m_adSDK");
        // Backdating the recorded load start by 30 seconds lets the third call through: two load
        // begins and one refusal.
        ReflectionHelpers.setField(ads, "mLoadInterstitialTime", System.currentTimeMillis() - 30000);
        fromEngineThread(game::loadAd);
        Game.idle();
        assertEquals(1, count("loadADInterstitialStatic time < 30"));
        assertEquals(2, count("INTERS: load ad begin:"));
    }
}
