/*
 * Turns a TextView into a button that starts a 30 second countdown when clicked and shows the
 * remaining seconds after its original text. A Timer runs the inner TimerTask every second; the
 * task posts the label update to the UI thread of the Activity from f.m().c() and ends the
 * countdown at zero. Clicks go to an optional listener set through a(c): onClick when a countdown
 * starts, and a(View) while one is running.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.f;
import com.tencent.ysdk.shell.s2;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownButton extends TextView {
    /**
     * Replaced on every start; c() and d() cancel the previous timer and task first, so only one
     * countdown ticks.
     */
    private Timer c;
    private b f_3;
    // time in ms at which the countdown started
    private long b;
    // text shown when no countdown is running
    private String a;
    private c d;
    // true while the countdown is running
    private boolean e;

    /**
     * h has the same RGB as g with a lower alpha, and dims the text while counting down or
     * disabled.
     */
    private static final int g = Color.parseColor("#ff0080ff");
    private static final int h = Color.parseColor("#730080ff");

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout text is captured once and is the base of every countdown label.
        a = this.getText().toString();
        setTextColor(g);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(e) {
                    if(d != null) {
                        d.a(CountdownButton.this);
                    }
                } else {
                    c();
                    if(d != null) {
                        d.onClick(CountdownButton.this);
                    }
                }
            }
        });
    }

    public void a(c l) {
        this.d = l;
    }

    /**
     * Stops any countdown and leaves the button disabled, dimmed and showing its base text.
     */
    public synchronized void b() {
        d();
        this.setEnabled(false);
        this.setTextColor(h);
        this.setText(a);
    }

    public synchronized void c(){
        e = true;
        if(c != null) {
            c.cancel();
        }
        if(f_3 != null) {
            f_3.cancel();
        }
        c =  new Timer();
        b = System.currentTimeMillis();
        f_3 = new b();
        // A zero delay shows the first label at once.
        c.schedule(f_3, 0, 1000);
        this.setTextColor(h);
    }

    public synchronized void d() {
        if(c != null) {
            c.cancel();
        }
        if(f_3 != null) {
            f_3.cancel();
        }
        e = false;
    }

    // Updates the remaining seconds once per second over a 30 second countdown
    private class b extends TimerTask {
        @Override
        public void run() {
            // A tick is skipped while there is no Activity or it is finishing, but the timer keeps
            // running.
            Activity activity = f.m().c();
            if(activity == null || activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rounded up: 12,400 ms after the start gives ceil(17.6) = 18, and the first
                    // tick at or past 30,000 ms gives 0, whose label is then replaced by the base
                    // text.
                    int leaveSecond = (int) Math.ceil((30000.0 - (System.currentTimeMillis() - CountdownButton.this.b)) / 1000);
                    s2.a("YSDK.Phone", "leaveSecond= " + leaveSecond);
                    setText(a + "(" + leaveSecond + "s)");
                    if (leaveSecond > 0) {
                        return;
                    }

                    if (c != null) {
                        c.cancel();
                        setText(a);
                        setTextColor(g);
                        e = false;
                    }
                }
            });
        }
    }

    public interface c {
        // called when the button is clicked while the countdown is running
        void a(View v);
        void onClick(View v);
    }
}
