/*
 * Wraps a web view that fills the width and sizes to its content; HTML passed to b is loaded into
 * it, and the navigations the page starts are offered to the callback set on this view.
 */
package com.drarerex.frame.provider.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Shows an HTML description in a web view. Links go to the OverrideWebViewUrlCallback, which
 * says whether it handled them.
 */
public class DescriptionView extends FrameLayout {

    /**
     * Return true when the link was handled, which stops the web view from loading it; false lets
     * the web view load it.
     */
    public interface OverrideWebViewUrlCallback {
        boolean overrideUrl(WebView webView, String url);
    }

    private final WebView webView;
    private OverrideWebViewUrlCallback overrideWebViewUrlCallback;

    public DescriptionView(Context context) {
        this(context, null);
    }

    public DescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // With no callback set, every link loads inside the web view itself.
                return overrideWebViewUrlCallback != null
                        && overrideWebViewUrlCallback.overrideUrl(view, request.getUrl().toString());
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDescriptionBackgroundColor(@ColorRes int colorResId) {
        // The resource id is resolved to a color with the view's context before it reaches the web
        // view.
        webView.setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setOverrideWebViewUrlCallback(OverrideWebViewUrlCallback overrideWebViewUrlCallback) {
        this.overrideWebViewUrlCallback = overrideWebViewUrlCallback;
    }

    /** Shows the description (HTML). */
    public void b(String description) {
        webView.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
    }
}
