package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

/* Stand-in for the YSDK shell (sign-in SDK code that no registry serves; obfuscated name kept): the YSDK's web page:
 * a dialog over the activity whose WebView loads the URL. */
public class y2 extends Dialog {
    public y2(Activity activity, String url) {
        super(activity);
        WebView webView = new WebView(activity);
        setContentView(webView);
        webView.loadUrl(url);
    }
}
