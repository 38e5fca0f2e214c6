/*
 * The calls LocationPresenterImpl makes back on its screen once a shake request ends: either the
 * shakers found or a failure.
 */
package com.zalviren.carbon.view.home.pages.shake.location;

import com.zalviren.carbon.model.base.ShakerResultItem;
import com.drarerex.frame.view.base.BaseView;

import java.util.ArrayList;

public interface LocationView extends BaseView {

    void showShakers(ArrayList<ShakerResultItem> shakers);

    void onShakeFailed();
}
