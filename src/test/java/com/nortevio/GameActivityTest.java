/*
 * Robolectric tests of GameActivity as the engine sees it, reading each engine call back as a line
 * logged under the game tag through Game.engine. They cover surface hand-over and size rules,
 * multi-touch forwarding, network and notch reports that wait for the surface, microphone
 * recording and its stop on pause, and the pages and store links it opens. They also cover device
 * and build info and quitting. Game.surface plays the window's surface callbacks; before it,
 * getNDKIsInit is false and the tests expect no engine lines.
 */
package com.nortevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.dallerel.xqgelib.XQGESurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Test
    public void startHandsTheSurfaceToTheEngine() {
        GameActivity game = Game.start();
        // The manifest's application class must be MyApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The content view's first child must be the engine's surface view.
        assertTrue(Game.view(game) instanceof XQGESurfaceView);

        // The view's callback runs first and gives the init line; the activity's then marks the
        // native side ready and sends the notch width, 0 when there is no display cutout.
        Game.surface(game, 1080, 1920);
        List<String> engine = Game.engine();
        engine.forEach(System.out::println);
        assertEquals(Arrays.asList("nativeJavaSurfaceInit null", "APISetNotchWidthJNI 0"), engine.subList(0, 2));
        assertTrue(game.getNDKIsInit());

        // Pause and destroy are called directly after a surface exists, so the teardown path runs
        // with a live surface.
        game.onPause();
        game.onDestroy();
    }

    @Test
    public void surfaceSizeFollowsTheViewsRules() {
        // a fresh process: the engine has had no size yet
        for (String field : new String[] {"m_nSurfaceWidth", "m_nSurfaceHeight", "m_nXQGESurfaceWidth", "m_nXQGESurfaceHeight"})
            ReflectionHelpers.setStaticField(XQGESurfaceView.class, field, 0);
        GameActivity game = Game.start();
        Game.surface(game, 1080, 1920);
        // Index 0 is the view's own callback, which Game.callbacks sorts first.
        SurfaceHolder.Callback view = Game.callbacks(game).get(0);
        // The creation-time change, the same size again, and the same screen turned sideways add
        // no line: the engine still has only the two from creation.
        view.surfaceChanged(Game.holder(1080, 1920), 1, 1080, 1920);
        view.surfaceChanged(Game.holder(1920, 1080), 1, 1920, 1080);
        assertEquals(2, Game.engine().size());

        // A truly different size does reach the engine, but as getScreenWidth and getScreenHeight,
        // not the 1080 by 1800 passed in.
        view.surfaceChanged(Game.holder(1080, 1800), 1, 1080, 1800);
        view.surfaceDestroyed(Game.holder(1080, 1800));
        List<String> engine = Game.engine();
        assertEquals("nativeJavaSurfaceChanged null " + game.getScreenWidth() + " " + game.getScreenHeight(), engine.get(2));
        assertEquals("nativeJavaSurfaceDestroy", engine.get(3));
    }

    /**
     * One pointer for each x,y pair, with ids counting up from firstId; for example, firstId 0 and
     * values 10,20,30,40 give pointer 0 at (10,20) and pointer 1 at (30,40).
     */
    private static MotionEvent touch(int action, int firstId, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // After coords come meta state, button state, x and y precision of 1, then device id, edge
        // flags, source and flags, all zero.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesReachTheEngine() {
        View view = Game.view(Game.start());
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 10, 20));
        // Shifting 1 left by 8 puts pointer index 1 into the action's index bits, so the second
        // finger is going down.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 0, 10, 20, 30, 40));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 11, 21, 31, 41));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 11, 21, 31, 41));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1, 32, 42));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, 32, 42));
        // Each line is pointer id, x, y, an action code and the pointer count. Down, pointer-down,
        // pointer-up and up send only the pointer that changed, with codes 3 and 4. A move sends
        // every pointer with code 5. The pointer-up has no index bits, so pointer 0 is lifted.
        assertEquals(Arrays.asList(
                "nativeJavaTouchEvent 0 10.0 20.0 3 1",
                "nativeJavaTouchEvent 1 30.0 40.0 3 2",
                "nativeJavaTouchEvent 0 11.0 21.0 5 2",
                "nativeJavaTouchEvent 1 31.0 41.0 5 2",
                "nativeJavaTouchEvent 0 11.0 21.0 4 2",
                "nativeJavaTouchEvent 1 32.0 42.0 5 1",
                "nativeJavaTouchEvent 1 32.0 42.0 4 1"), Game.engine());
    }

    /**
     * A negative type means no active network; otherwise a connected one of that type. The
     * broadcast is then sent and the looper run, so the receiver has reported before this returns.
     */
    private static void connect(int type) {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo info = type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Game.idle();
    }

    private static List<String> networkStates() {
        return Game.engine().stream().filter(l -> l.startsWith("APINetworkStateJNI")).collect(Collectors.toList());
    }

    @Test
    public void networkChangesReachTheEngineOnceInitialised() {
        GameActivity game = Game.start();
        // Before the surface exists the broadcast reaches nothing.
        connect(-1);
        assertTrue(networkStates().isEmpty());

        Game.surface(game, 1080, 1920);
        // The repeated Wi-Fi must not send a second 1, and the mobile change after onPause must
        // not be sent, so the list ends in 0 then 1 and holds a single 1.
        connect(ConnectivityManager.TYPE_MOBILE);
        connect(-1);
        connect(ConnectivityManager.TYPE_WIFI);
        connect(ConnectivityManager.TYPE_WIFI);
        game.onPause();
        connect(ConnectivityManager.TYPE_MOBILE);
        List<String> states = networkStates();
        assertEquals(Arrays.asList("APINetworkStateJNI 0", "APINetworkStateJNI 1"), states.subList(states.size() - 2, states.size()));
        assertEquals(1, states.stream().filter(s -> s.endsWith(" 1")).count());
    }

    @Test
    public void notchWidthReachesTheEngineOnceInitialised() {
        GameActivity game = Game.start();
        // Before the surface the width goes nowhere; after it, it follows the two creation lines.
        game.setNotchWidth(30);
        assertTrue(Game.engine().isEmpty());
        Game.surface(game, 1080, 1920);
        game.setNotchWidth(30);
        assertEquals("APISetNotchWidthJNI 30", Game.engine().get(2));
    }

    private static long audioBuffers() {
        // Counts audio lines whose value is exactly 4800.
        return Game.engine().stream().filter(l -> l.equals("APIInputAudioJNI 4800")).count();
    }

    @Test
    public void voiceIsRecordedUntilPaused() throws Exception {
        AtomicBoolean reading = new AtomicBoolean();
        AtomicInteger reads = new AtomicInteger();
        GameActivity game = Game.start();
        // Without the permission the check fails and requests RECORD_AUDIO; after the grant it
        // passes.
        assertFalse(game.checkAudioPremission());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(game.checkAudioPremission());

        // Each read marks itself running, counts itself, blocks for 0.2 s and returns the full
        // size asked for.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                reading.set(true);
                reads.incrementAndGet();
                // like a microphone's read, 0.2 s that an interrupt doesn't cut short
                for (long end = System.currentTimeMillis() + 200; System.currentTimeMillis() < end; ) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException ignored) {
                    }
                }
                reading.set(false);
                return size;
            }
        });
        // A second open while recording is already on is refused.
        assertTrue(game.toOpenAudio());
        assertFalse(game.toOpenAudio());
        // Waiting for two buffers shows that reads continue.
        Game.waitFor(() -> audioBuffers() >= 2);

        // pausing just as a read begins: it ends before the recorder goes, and nothing comes after
        int begun = reads.get();
        Game.waitFor(() -> reads.get() > begun);
        // reading is false right after onPause, so the pause waited for the read under way. The
        // count then holds for 0.3 s, longer than one read.
        game.onPause();
        assertFalse(reading.get());
        long buffers = audioBuffers();
        Thread.sleep(300);
        assertEquals(buffers, audioBuffers());
    }

    @Test
    public void linksStartTheirPages() {
        GameActivity game = Game.start();
        game.goToPrivacy();
        // Each link is checked as the intent the activity started, taken in order.
        assertEquals("http://www.gamestudio.example/privacy.html", shadowOf(game).getNextStartedActivity().getDataString());
        game.goToAgreement();
        assertEquals("http://www.gamestudio.example/agreement.html", shadowOf(game).getNextStartedActivity().getDataString());

        game.contactus();
        Intent mail = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@gamestudio.example", mail.getDataString());
        // The subject ends with the version, model, OS release and device name in brackets.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" feedback(1.0," + Build.MODEL + ",Android OS "
                + Build.VERSION.RELEASE + "," + game.getDeviceName() + ")"));

        game.goStoreComment();
        Intent store = shadowOf(game).getNextStartedActivity();
        // The store intent names the store app's package and FLAG_ACTIVITY_NEW_TASK; its id must
        // be non-empty and differ from the game's package name.
        String storeId = store.getData().getQueryParameter("id");
        assertEquals("market://details?id=" + storeId, store.getDataString());
        assertFalse(storeId.isEmpty() || storeId.equals(game.getPackageName()));
        assertEquals("com.tencent.android.qqdownloader", store.getPackage());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        game.autoUpdate();
        assertEquals("market://details?id=com.nortevio", shadowOf(game).getNextStartedActivity().getDataString());
        // An empty app id starts nothing.
        GameActivity.launchAppDetail(game, "", "com.tencent.android.qqdownloader");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void infoForTheEngine() {
        GameActivity game = Game.start();
        assertEquals("QQPlay", game.getChannel());
        assertEquals("1.0", game.getVersionName(game));
        // setGABusiness returns 1 for each label tried, 0 and 7 included.
        for (int label : new int[] {1, 2, 3, 7, 0}) assertEquals(1, game.setGABusiness(1, 2, 600, label));
        // The crash message carries a yyyy-MM-dd date followed by more text.
        assertTrue(game.OnCrashExtMessageNotify().matches("new Upload extra crashing message for bugly on \\d{4}-\\d\\d-\\d\\d .*"));

        // The device name loses quote marks and is cut to 32 characters. It falls back to a fixed
        // name when the model holds a line break or is empty.
        ShadowBuild.setModel("Pixel 'X\" Pro");
        assertEquals("Pixel X Pro", game.getDeviceName());
        ShadowBuild.setModel("0123456789012345678901234567890123456789");
        assertEquals("01234567890123456789012345678901", game.getDeviceName());
        ShadowBuild.setModel("Pixel\nX");
        assertEquals("未知设备", game.getDeviceName());
        ShadowBuild.setModel("");
        assertEquals("未知设备", game.getDeviceName());
    }

    @Test
    public void quitGameEndsTheProcess() {
        GameActivity game = Game.start();
        // quitGame both finishes the activity and kills its own process.
        game.quitGame();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
