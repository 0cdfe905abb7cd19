package com.nortevio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.dallerel.xqgelib.XQGESurfaceView;
import com.tencent.ysdk.framework.YSDKInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The tests' one helper: starts the game as Android does and reads what the engine stand-in logged. */
final class Game {
    /** Android creates the manifest's provider before any activity; under Robolectric the test does. */
    static ActivityController<GameActivity> launch() {
        Robolectric.setupContentProvider(YSDKInitProvider.class);
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    static GameActivity start() {
        return launch().get();
    }

    /** start(), then the third-party SDKs, waiting for the two ads that they load a second later. */
    static GameActivity startWithSdks() {
        GameActivity game = start();
        game.initThirdSDK();
        waitFor(() -> game.canShowAD() && game.canPlayVideo());
        return game;
    }

    static SurfaceView view(GameActivity game) {
        return (SurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Android calls them in the order added, the view's own first; the fake holder keeps no order. */
    static List<SurfaceHolder.Callback> callbacks(GameActivity game) {
        List<SurfaceHolder.Callback> list = new ArrayList<>(shadowOf(view(game)).getFakeSurfaceHolder().getCallbacks());
        // false sorts before true, so the view's own callbacks, including its anonymous ones, go
        // first; the sort is stable, so the rest keep their order.
        list.sort(Comparator.comparing(c -> !c.getClass().getName().startsWith(XQGESurfaceView.class.getName())));
        return list;
    }

    /** A holder with a frame of the given size; Robolectric's own has none. */
    static SurfaceHolder holder(int w, int h) {
        return new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                // The engine reads the size from this frame, so it must match the width and height
                // passed to the callbacks.
                return new Rect(0, 0, w, h);
            }
        };
    }

    /** Plays the window's part: a surface of the given size is created, then changed. */
    static void surface(GameActivity game, int w, int h) {
        SurfaceHolder holder = holder(w, h);
        // Every callback sees surfaceCreated before any sees surfaceChanged, as the window does
        // it.
        for (SurfaceHolder.Callback callback : callbacks(game)) callback.surfaceCreated(holder);
        for (SurfaceHolder.Callback callback : callbacks(game)) callback.surfaceChanged(holder, 1, w, h);
    }

    /** What the engine stand-in received, a line each. */
    static List<String> engine() {
        List<String> lines = new ArrayList<>();
        // Everything sent to the engine is logged under the "game" tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) lines.add(item.msg);
        return lines;
    }

    static void idle() {
        // Runs only what is due now on the paused main looper; later tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        // The condition is checked before the deadline, so one that holds on the last pass still
        // passes. The loop polls every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
