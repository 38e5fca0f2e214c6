package com.zalviren.carbon.view.home.pages.shake;

import com.zalviren.carbon.model.event.UpdateShakeStatusEvent;
import com.google.common.eventbus.Subscribe;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl;

/**
 * The shake page: shakes are listened to again once the location screen reports it is done
 * (UpdateShakeStatusEvent).
 */
public class ShakePresenterImpl extends BaseToolbarFragmentPresenterImpl<ShakeView> implements ShakePresenter {

    @Subscribe
    protected synchronized void handleUpdateShakeStatusEvent(UpdateShakeStatusEvent updateShakeStatusEvent) {
        Logger.d(TAG, "handleUpdateShakeStatusEvent() called with: updateShakeStatusEvent = [" + updateShakeStatusEvent + "]");
        if (view != null) {
            view.runOnMainThread(() -> view.updateShakeHandling(updateShakeStatusEvent.getStatus()));
        }
    }
}
