/*
 * Connects the fragment's three @BindView fields to views found under a layout root, and clears
 * them on unbind. Butter Knife's findRequiredViewAsType fails when an id is missing or has the
 * wrong view type.
 */
package com.zalviren.carbon.view.home.pages.events.map.mapdetail;

import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.carbon.R;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

public class MapDetailToolbarFragment_ViewBinding implements Unbinder {
    private MapDetailToolbarFragment target;

    @UiThread
    public MapDetailToolbarFragment_ViewBinding(MapDetailToolbarFragment target, View source) {
        this.target = target;

        target.msflMapDetail = Utils.findRequiredViewAsType(source, R.id.multiStateFrameLayout_map, "field 'msflMapDetail'", MultiStateFrameLayout.class);
        target.spinnerMap = Utils.findRequiredViewAsType(source, R.id.spinner_maps, "field 'spinnerMap'", Spinner.class);
        target.webViewMap = Utils.findRequiredViewAsType(source, R.id.webView_map, "field 'webViewMap'", WebView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MapDetailToolbarFragment target = this.target;
        // target is set to null on the first unbind, so a second call throws
        // IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, webViewMap in the fragment is null, and destroyWebView's null check skips
        // it.
        target.msflMapDetail = null;
        target.spinnerMap = null;
        target.webViewMap = null;
    }
}
