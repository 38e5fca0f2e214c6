package com.zalviren.carbon.view.home.pages.shake.location;

import com.drarerex.frame.view.base.BasePresenter;

public interface LocationPresenter extends BasePresenter {

    /**
     * Finds who shook at this place.
     */
    void shake(double latitude, double longitude);
}
