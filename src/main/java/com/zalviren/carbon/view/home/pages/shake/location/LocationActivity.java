/*
 * Hosts a single LocationFragment whose dependencies come from a shake subcomponent built on the
 * home controller component. The fragment's boolean result is rebroadcast as an
 * UpdateShakeStatusEvent on the shared event bus, and back presses go to the fragment first. A
 * static reference to the activity is kept for getInstance.
 */
package com.zalviren.carbon.view.home.pages.shake.location;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.shake.ShakeModule;
import com.zalviren.carbon.dagger.controller.home.shake.ShakeSubComponent;
import com.zalviren.carbon.model.event.UpdateShakeStatusEvent;
import com.zalviren.carbon.view.home.HomeActivity;
import com.drarerex.frame.provider.helper.FragmentHelper;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.activity.SimpleActivity;
import com.drarerex.frame.view.base.BasePresenterImpl;

/**
 * @description Location activity view controller
 */
public class LocationActivity
		extends SimpleActivity {
	private LocationFragment locationFragment;
	/**
	 * Set on creation and on every resume, and cleared in onDestroy, so getInstance returns null
	 * once the activity is destroyed.
	 */
	private static LocationActivity instance;

	public static final class Builder
			extends BaseActivity.CoreBuilder<Builder, LocationActivity> {

		@Override
		protected Class<LocationActivity> initClass() {
			return LocationActivity.class;
		}
	}

	private ShakeSubComponent createShakeSubComponent() {
		return HomeActivity.getHomeControllerComponent()
				.createShakeSubComponent(new ShakeModule());
	}

	public static LocationActivity getInstance() {
		return instance;
	}

	@Nullable
	public LocationFragment getLocationFragment() {
		return locationFragment;
	}

	@Override
	protected void initExtras(@NonNull Bundle extras) {
		super.initExtras(extras);
	}

	@Override
	protected int initLayoutId() {
		return R.layout.activity_location;
	}

	@Override
	protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		instance = this;
		// The fragment exists only after onActivityCreated, and getLocationFragment returns null
		// before then.
		locationFragment = new LocationFragment.Builder()
				.shakeSubComponent(createShakeSubComponent())
				.onAsyncSetter(new OnAsyncSetter<Void>() {
					@Override
					public void onBooleanResult(boolean result) {
						BasePresenterImpl.getEventBusManager().post(new UpdateShakeStatusEvent(result));
					}
				})
				.build();
		replaceFragment(R.id.frame_location, locationFragment);
	}

	@Override
	public void onBackPress() {
		// If the fragment consumes the back press, the activity skips its default back handling.
		if (FragmentHelper.handleBackPress(locationFragment))
			return;
		super.onBackPress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
	}
}
