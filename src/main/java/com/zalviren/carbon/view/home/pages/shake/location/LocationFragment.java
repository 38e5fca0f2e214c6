/*
 * Picks the device's newest last known location, asks the presenter for the shakers there, and
 * moves its MultiStateFrameLayout through the loading, content, no-data or error state. The
 * fragment is itself the presenter's LocationView, so showShakers and onShakeFailed are how
 * results come back. The Builder passes in an optional ShakeSubComponent, which is used for
 * injection and handed on to the ShakerResultFragment added here. It also passes an optional
 * OnAsyncSetter, which hears once at the end of each request.
 */
package com.zalviren.carbon.view.home.pages.shake.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.shake.ShakeModule;
import com.zalviren.carbon.dagger.controller.home.shake.ShakeSubComponent;
import com.zalviren.carbon.model.base.ShakerResultItem;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.shake.list.ShakerResultFragment;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The location screen's page: takes the device's last known place, finds who shook there and
 * shows them (ShakerResultFragment). When it is done, the OnAsyncSetter hears true, so the shake
 * page listens to shakes again.
 */
public class LocationFragment extends BaseFragment<LocationView, LocationPresenter> implements LocationView {

    /**
     * shakeSubComponent.inject fills this field. initPresenter returns it, so that call gives null
     * if injection has not run yet.
     */
    @Inject
    protected LocationPresenter presenter;

    /**
     * Shared with the child ShakerResultFragment so that both inject from the same subcomponent.
     * It is null when the Builder was given none, and initDagger then creates one.
     */
    private ShakeSubComponent shakeSubComponent;
    /**
     * Optional. notifyDone calls it at each end of a request: no location, shakers shown, or
     * failure.
     */
    private OnAsyncSetter<Void> onAsyncSetter;

    /**
     * Both values are optional. build() copies them straight onto the new instance after
     * super.build() has created it.
     */
    public static class Builder extends BaseFragment.CoreBuilder<Builder, LocationFragment> {

        private ShakeSubComponent shakeSubComponent;
        private OnAsyncSetter<Void> onAsyncSetter;

        @Override
        protected Class<LocationFragment> initClass() {
            return LocationFragment.class;
        }

        public Builder shakeSubComponent(ShakeSubComponent shakeSubComponent) {
            this.shakeSubComponent = shakeSubComponent;
            return this;
        }

        public Builder onAsyncSetter(OnAsyncSetter<Void> onAsyncSetter) {
            this.onAsyncSetter = onAsyncSetter;
            return this;
        }

        @Override
        public LocationFragment build() {
            LocationFragment fragment = super.build();
            fragment.shakeSubComponent = shakeSubComponent;
            fragment.onAsyncSetter = onAsyncSetter;
            return fragment;
        }
    }

    @Override
    protected void initDagger() {
        super.initDagger();
        // A fragment built without a subcomponent gets a new one from HomeActivity's controller
        // component with a new ShakeModule, so inject below always has a component.
        if (shakeSubComponent == null) {
            shakeSubComponent = HomeActivity.getHomeControllerComponent().createShakeSubComponent(new ShakeModule());
        }
        shakeSubComponent.inject(this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_location;
    }

    @Override
    protected LocationView initBaseView() {
        return this;
    }

    @Override
    protected LocationPresenter initPresenter() {
        return presenter;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        // getView() is non-null only after the view has been created, so this works only once the
        // layout is inflated.
        return getView().findViewById(R.id.multi_state_layout_location);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request runs only on a first creation. After a restore, no new lookup is made and
        // notifyDone is not called.
        if (savedInstanceState == null) {
            onLoadMoreState();
            // isForced only reaches the log line; the request runs the same either way.
            updateLocationRequest(true);
        }
    }

    /**
     * Asks for the shakers at the last known place of the device (the newest of its enabled
     * providers); without one, the page says so.
     */
    public void updateLocationRequest(boolean isForced) {
        Logger.d(TAG, "updateLocationRequest() called with: isForced = [" + isForced + "]");
        Location location = null;
        LocationManager locationManager = (LocationManager) getBaseActivity().getSystemService(Context.LOCATION_SERVICE);
        try {
            if (locationManager != null) {
                // getProviders(true) lists only enabled providers. Null fixes are skipped and the
                // newest by getTime wins. For example, a gps fix at 1000 ms and a network fix at
                // 2000 ms give the network fix.
                for (String provider : locationManager.getProviders(true)) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null && (location == null || last.getTime() > location.getTime())) {
                        location = last;
                    }
                }
            }
        } catch (SecurityException e) {
            Logger.e(TAG, "updateLocationRequest: ", e);
        }

        // With no fix at all, the page still reports done, so the OnAsyncSetter is not left
        // waiting for a result that will never come.
        if (location == null) {
            onNoDataState(getString(R.string.shake_no_location));
            notifyDone();
            return;
        }
        // The answer arrives later on the main thread, through showShakers or onShakeFailed.
        presenter.shake(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void showShakers(ArrayList<ShakerResultItem> shakers) {
        onContentState();
        // replaceFragment swaps out whatever list was already in frame_shaker_result, so after a
        // repeat request only the newest result is shown.
        replaceFragment(R.id.frame_shaker_result, new ShakerResultFragment.Builder()
                .parentBaseContainerId(R.id.frame_location)
                .shakeSubComponent(shakeSubComponent)
                .shakerList(shakers)
                .build());
        notifyDone();
    }

    @Override
    public void onShakeFailed() {
        onErrorState();
        notifyDone();
    }

    /**
     * When no setter was passed to the Builder, this does nothing.
     */
    private void notifyDone() {
        if (onAsyncSetter != null) {
            onAsyncSetter.onBooleanResult(true);
        }
    }
}
