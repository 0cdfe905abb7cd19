/*
 * Makes a span of text clickable: a click builds a y2 from the Activity returned by f.m().c() and
 * the url given to the constructor, then passes it to f3.a.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tencent.ysdk.shell.f3;
import com.tencent.ysdk.shell.framework.f;
import com.tencent.ysdk.shell.y2;

public class a extends ClickableSpan {
    private String a;
    public a(String url) {
        super();
        this.a = url;
    }

    @Override
    public void onClick(View widget) {
        Activity activity = f.m().c();
        f3.a(new y2(activity, a));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false); // 取消下划线
        // super.updateDrawState is not called, so no link colour applies, and the span's text and
        // background are drawn fully transparent.
        ds.bgColor = Color.TRANSPARENT;
        ds.setColor(Color.TRANSPARENT);
    }
}
