/*
 * Shows the shake page and turns a phone shake or a tap on the shake image into a location lookup.
 * setupShake runs from onCreate, builds a ShakeDetector and registers it on the accelerometer.
 * Each detected shake or image tap goes to handleShakeEvent, which first unregisters the detector
 * and then either refreshes an open LocationActivity's fragment or starts a new one.
 * updateShakeHandling is the one switch for the sensor listener, and onDestroyView turns it off.
 * The toolbar share action builds a text from the current session profile and its accounts.
 */
package com.zalviren.carbon.view.home.pages.shake;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.HomeControllerComponent;
import com.zalviren.carbon.dagger.controller.home.shake.ShakeModule;
import com.zalviren.carbon.dagger.controller.home.shake.ShakeSubComponent;
import com.zalviren.carbon.model.entity.Account;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.provider.helper.AccountHelper;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.widget.ShakeDetector;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.shake.location.LocationActivity;
import com.zalviren.carbon.view.home.pages.shake.location.LocationFragment;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.helper.ShareHelper;
import com.drarerex.frame.provider.manager.FrameActivityManager;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment;

import java.util.List;

import javax.inject.Inject;

public class ShakeFragment extends BaseToolbarFragment<ShakeView, ShakePresenter>
        implements ShakeView {

    /**
     * Stays null when the device offers no sensor service; updateShakeHandling checks it before
     * any sensor call, so such a device never detects shakes.
     */
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;

    /**
     * Filled by the shake subcomponent in initDagger and handed to the base class through
     * initPresenter.
     */
    @Inject
    protected ShakePresenter presenter;

    /**
     * Used only inside the shake listener to find the foreground activity; the listener ignores
     * shakes while it is null.
     */
    @Inject
    protected FrameActivityManager frameActivityManager;

    private ShakeSubComponent shakeSubComponent;

    public static class Builder extends BaseFragment.CoreBuilder<Builder, ShakeFragment> {
        @Override
        protected Class<ShakeFragment> initClass() {
            return ShakeFragment.class;
        }
    }

    @Override
    protected ShakeView initBaseView() {
        return this;
    }

    private HomeControllerComponent getHomeControllerComponent() {
        return HomeActivity.getHomeControllerComponent();
    }

    /**
     * Creates the shake subcomponent on first use and caches it, so later calls reuse the same
     * instance instead of building a new one.
     */
    private ShakeSubComponent getShakeSubComponent() {
        if (shakeSubComponent == null) {
            shakeSubComponent = getHomeControllerComponent()
                    .createShakeSubComponent(new ShakeModule());
        }

        return shakeSubComponent;
    }

    @Override
    protected void initDagger() {
        super.initDagger();
        getShakeSubComponent().inject(this);
    }

    @Override
    protected String initToolbarTitle() {
        return ResourceHelper.getString(R.string.shake_title);
    }

    @Override
    protected int initToolbarMenuResId() {
        return R.menu.menu_shake;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_shake;
    }

    @Override
    protected ShakePresenter initPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupShake();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        updateShakeHandling(false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_share) {
            Logger.trace(TAG, "onMenuItemClick: action_share has been clicked");

            Profile profile = SessionManager.getCurrentProfile();

            // The whole share, including reading the profile's name, sits inside the try, so a
            // null profile or a failing helper ends in the retry dialog instead of a crash.
            try {
                ShareHelper.shareText(getBaseActivity(),
                        ResourceHelper.getFormattedString(R.string.shake_share, profile.getFullName(),
                                ResourceHelper.getString(R.string.app_name), getAccountShareText(profile)));
            } catch (Exception e) {
                Logger.e(TAG, "onMenuItemClick: ", e);
                showErrorDialog(R.string.please_try_again);
            }
            // The share item is consumed here even when sharing failed, so the base class never
            // sees it.
            return true;
        }

        return super.onMenuItemClick(menuItem);
    }

    /**
     * Builds one "type: detail" line per account, joined by newlines with none after the last; for
     * example, two accounts give "A: x\nB: y". A null or empty account list yields an empty
     * string.
     */
    private String getAccountShareText(Profile profile) {
        final StringBuilder stringBuilder = new StringBuilder("");

        List<Account> accountList = profile.getAccounts();
        if (ListUtils.isNotEmpty(accountList)) {
            final int size = accountList.size();
            for (int i = 0; i < size; i++) {
                Account account = accountList.get(i);
                String typeName = AccountHelper.getVisibleName(account.getTypeId());
                String detailName = AccountHelper.getFullDetail(account.getTypeId(), account.getDetail());

                stringBuilder.append(typeName).append(": ").append(detailName);
                if (i != size - 1) {
                    stringBuilder.append("\n");
                }
            }

            return stringBuilder.toString();
        }

        return "";
    }

    @OnClick(R.id.image_shake)
    protected void onImageShakeClick() {
        Logger.trace(TAG, "onImageShakeClick() called");
        // A tap counts as a single shake, so it follows the same path as the sensor.
        handleShakeEvent(1);
    }

    /**
     * Synchronized because both the sensor callback and the image tap call it. The count is only
     * logged. After the detector is unregistered here, this class never registers it again, so
     * later shakes go unnoticed until updateShakeHandling(true) is called through ShakeView.
     */
    private synchronized void handleShakeEvent(int count) {
        Logger.trace(TAG, "handleShakeEvent() called with: count = [" + count + "]");
        // disable handling newer shake request for a while
        updateShakeHandling(false);

        LocationActivity activity = LocationActivity.getInstance();
        // A live LocationActivity whose fragment is attached is reused: the fragment shows its
        // loading state and asks for a fresh location, and no second activity is started.
        if (activity != null && !activity.isFinishing()) {
            final LocationFragment fragment = activity.getLocationFragment();
            if (fragment != null && fragment.isAdded()) {
                fragment.onLoadMoreState();
                fragment.updateLocationRequest(true);
                return;
            }
        }

        // Reached only when there is no usable LocationActivity or fragment to refresh.
        final LocationActivity.Builder builder = new LocationActivity.Builder();
        builder.start(getBaseActivity());
    }

    private void setupShake() {
        Logger.trace(TAG, "setupShake() called");
        mSensorManager = (SensorManager) getBaseActivity().getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service the detector is never created and shake handling stays off, but
        // the image tap still works.
        if (mSensorManager == null) return;

        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        //setup shake detect
        mShakeDetector = new ShakeDetector();
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

            @Override
            public void onShake(int count) {
                if (frameActivityManager != null) {
                    final Activity activity = frameActivityManager.getCurrentActivity();
                    // Shakes count only while the foreground activity is a BaseActivity that is
                    // active and not finishing, so a shake on any other screen does nothing.
                    if (activity != null && !activity.isFinishing() && activity instanceof BaseActivity && ((BaseActivity) activity).isActive()) {
                        handleShakeEvent(count);
                    }
                }
            }

        });

        updateShakeHandling(true);
    }

    @Override
    public void updateShakeHandling(boolean enable) {
        Logger.trace(TAG, "updateShakeHandling() called with: enabled = [" + enable + "]");
        if (mSensorManager != null) {
            if (enable) {
                // SENSOR_DELAY_UI sets how often the detector receives accelerometer readings.
                mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
            } else {
                mSensorManager.unregisterListener(mShakeDetector);
            }
        }
    }

}
