/*
 * Robolectric tests drive the YSDK shell's UI widgets from a game activity and check what they
 * visibly do: a countdown button's label, colour and click routing, a clickable span that opens a
 * web page dialog, and a login button made of an icon and a label. Each test gets its activity
 * through Game. It then lets queued UI work run with Game.idle or Game.waitFor before asserting,
 * so the assertions see state after posted tasks have run.
 */
package com.nortevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ysdk.shell.libware.ui.view.CountdownButton;
import com.tencent.ysdk.shell.libware.ui.view.a;
import com.tencent.ysdk.shell.libware.ui.view.b;
import com.tencent.ysdk.shell.y2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YsdkViewsTest {
    /**
     * NORMAL is the text colour expected while the button is idle, and DIMMED is the one expected
     * during a countdown and after b() stops it.
     */
    private static final int NORMAL = Color.parseColor("#ff0080ff");
    private static final int DIMMED = Color.parseColor("#730080ff");

    /**
     * Builds a button labelled Send from an attribute set and records which callback each click
     * reaches: onClick adds "start" and a adds "during".
     */
    private static CountdownButton button(Activity activity, List<String> clicks) {
        CountdownButton button = new CountdownButton(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Send").build());
        button.a(new CountdownButton.c() {
            @Override
            public void a(View v) {
                clicks.add("during");
            }

            @Override
            public void onClick(View v) {
                clicks.add("start");
            }
        });
        return button;
    }

    @Test
    public void countdownButtonCountsThirtySeconds() {
        List<String> clicks = new ArrayList<>();
        CountdownButton button = button(Game.start(), clicks);
        button.performClick();
        // The first click starts the count at thirty, shown as Send(30s), in the dimmed colour.
        Game.waitFor(() -> button.getText().toString().equals("Send(30s)"));
        assertEquals(DIMMED, button.getCurrentTextColor());
        // Matches Send(20s) to Send(29s), so at least one tick has run; the second click must then
        // reach the during callback rather than start again.
        Game.waitFor(() -> button.getText().toString().matches("Send\\(2\\ds\\)"));
        button.performClick();
        assertEquals(List.of("start", "during"), clicks);

        // thirty seconds on: the next tick ends the countdown
        ReflectionHelpers.setField(button, "b", System.currentTimeMillis() - 30000);
        // Once the count ends, the label loses its suffix, the colour returns to NORMAL and the
        // next click starts a fresh count.
        Game.waitFor(() -> button.getText().toString().equals("Send"));
        assertEquals(NORMAL, button.getCurrentTextColor());
        button.performClick();
        assertEquals(List.of("start", "during", "start"), clicks);
        // b() ends a running countdown, as the next test checks.
        button.b();
    }

    @Test
    public void countdownSkipsTicksWithoutAResumedActivityAndStopsDimmed() throws Exception {
        ActivityController<GameActivity> game = Game.launch();
        CountdownButton button = button(game.get(), new ArrayList<>());
        // The activity is paused before the click, and 1200 ms of real time plus an idle pass
        // still leave the label unchanged, so ticks need a resumed activity.
        game.pause();
        button.performClick();
        Thread.sleep(1200);
        Game.idle();
        assertEquals("Send", button.getText().toString());

        game.resume();
        Game.waitFor(() -> button.getText().toString().startsWith("Send("));
        // After b() the label is plain again, but the button stays disabled and dimmed, and
        // another 1200 ms brings no further tick.
        button.b();
        Game.idle();
        assertEquals("Send", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(DIMMED, button.getCurrentTextColor());
        Thread.sleep(1200);
        Game.idle();
        assertEquals("Send", button.getText().toString());
    }

    @Test
    public void linkSpanOpensItsPageOverTheResumedActivity() {
        GameActivity game = Game.start();
        a link = new a("https://privacy.example/");
        // A click with a view of the resumed activity must show a y2 dialog built on that
        // activity, and the first child of its content must be a WebView loading the span's URL.
        link.onClick(Game.view(game));
        Game.idle();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof y2 && page.isShowing());
        assertSame(game, ((ContextWrapper) page.getContext()).getBaseContext());
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://privacy.example/", shadowOf(web).getLastLoadedUrl());

        // Drawing state must clear the underline that was switched on here and make both the text
        // and background colours transparent.
        TextPaint paint = new TextPaint();
        paint.setUnderlineText(true);
        link.updateDrawState(paint);
        assertFalse(paint.isUnderlineText());
        assertEquals(Color.TRANSPARENT, paint.getColor());
        assertEquals(Color.TRANSPARENT, paint.bgColor);
    }

    @Test
    public void loginButtonSetsTextIconAndBackground() {
        GameActivity game = Game.start();
        b login = new b(game);
        // Expects exactly an ImageView, then a TextView, and the casts below depend on that order.
        assertEquals(2, login.getChildCount());
        ImageView icon = (ImageView) login.getChildAt(0);
        TextView text = (TextView) login.getChildAt(1);
        game.setContentView(login);

        login.c("QQ");
        login.b("com_tencent_ysdk_login_icon");
        login.a("com_tencent_ysdk_login_icon");
        Game.idle();
        assertEquals("QQ", text.getText().toString());
        assertEquals(R.drawable.com_tencent_ysdk_login_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.com_tencent_ysdk_login_icon, shadowOf(login.getBackground()).getCreatedFromResId());

        // Names that resolve to no drawable must keep the earlier icon and background and log once
        // each under YSDK.b, which gives the count of two.
        login.b("no_such_icon");
        login.a("no_such_background");
        Game.idle();
        assertEquals(R.drawable.com_tencent_ysdk_login_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.com_tencent_ysdk_login_icon, shadowOf(login.getBackground()).getCreatedFromResId());
        assertEquals(2, ShadowLog.getLogsForTag("YSDK.b").size());

        // An empty icon name hides the icon.
        login.b("");
        assertEquals(View.GONE, icon.getVisibility());
    }
}
