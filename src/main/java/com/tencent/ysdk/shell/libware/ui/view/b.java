/*
 * Inflates a login button layout, found by name through b3, into this LinearLayout and keeps its
 * icon and text views. Each setter applies its change through post, so it runs later on the view's
 * message queue; background and icon resource ids are looked up by name through b3.a.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.b3;
import com.tencent.ysdk.shell.framework.f;
import com.tencent.ysdk.shell.s2;

public class b extends LinearLayout {

    private ImageView a;
    private TextView b_3;

    private static final String c = "YSDK.b";
    public b(Context context) {
        super(context);
        // The layout is inflated with the Context from f.m().o(), not the constructor's, and
        // attached with this view as root.
        Context ctx = f.m().o();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        inflater.inflate(b3.c("com_tencent_ysdk_login_dialog_common_login_btn"), this);

        // Ids are resolved by name at run time, so the inflated layout must contain views with
        // these names.
        a = findViewById(b3.b("com_tencent_ysdk_login_dialog_common_login_icon"));
        b_3 = findViewById(b3.b("com_tencent_ysdk_login_dialog_common_login_text"));
    }

    public void a(final String bgResName) {
        post(new Runnable() {
            @Override
            public void run() {
                // A failure to resolve or load the drawable is logged and leaves the current
                // background in place.
                try {
                    int bgResId = b3.a(bgResName);
                    Drawable drawable = f.m().o().getResources().getDrawable(bgResId);
                    setBackgroundDrawable(drawable);
                } catch (Throwable e) {
                    s2.c(c, "updateLoginBg fail " + e.getMessage());
                }
            }
        });
    }

    public void b(final String loginIcon) {
        // A null or empty name hides the icon at once on the caller's thread instead of posting.
        if (TextUtils.isEmpty(loginIcon)) {
            a.setVisibility(View.GONE);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    a.setImageResource(b3.a(loginIcon));
                } catch (Throwable e) {
                    s2.c(c, "updateLoginIcon fail " + e.getMessage());
                }
            }
        });

    }

    public void c(final String loginText) {
        post(new Runnable() {
            @Override
            public void run() {
                b_3.setText(loginText);
            }
        });
    }
}
