/*
 * Sets up a WebView that runs page scripts and may start media without a user gesture, and uses a
 * plain WebViewClient so links load inside the view. Once an activity is passed in, a chrome
 * client lays the page's fullscreen view over that activity's whole decor view and takes it off
 * again when the page leaves fullscreen.
 */
package com.tornevo.core.youtube;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The YouTube embed page in a WebView; with its activity set, the embed's fullscreen covers that window. */
public class YTubePlayerView extends WebView {

    public YTubePlayerView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public YTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient(new WebViewClient());
    }

    /**
     * A chrome client is set only when this is called, so page fullscreen requests are covered
     * only after it.
     */
    public void setInstanseOfActivity(Activity activity) {
        setWebChromeClient(new WebChromeClient() {
            private View fullscreen;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Kept so that onHideCustomView removes the same view it added.
                fullscreen = view;
                ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onHideCustomView() {
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(fullscreen);
                // Cleared so that no reference to the removed view stays.
                fullscreen = null;
            }
        });
    }
}
