/*
 * Dagger member injector for ProfileDialogFragment. injectMembers takes one value from each
 * provider and writes the presenter and telemetry fields of the fragment. The static inject
 * methods let a component set each field on its own. Direct assignment works because the
 * fragment's protected fields can be reached from this class in the same package.
 */
package com.zalviren.carbon.view.home.pages.events.attendee.dialog;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileDialogFragment_MembersInjector implements MembersInjector<ProfileDialogFragment> {
  private final Provider<ProfileDialogPresenter> presenterProfileDialogProvider;

  private final Provider<CarbonTelemetryListener> telemetryProvider;

  public ProfileDialogFragment_MembersInjector(
      Provider<ProfileDialogPresenter> presenterProfileDialogProvider,
      Provider<CarbonTelemetryListener> telemetryProvider) {
    this.presenterProfileDialogProvider = presenterProfileDialogProvider;
    this.telemetryProvider = telemetryProvider;
  }

  public static MembersInjector<ProfileDialogFragment> create(
      Provider<ProfileDialogPresenter> presenterProfileDialogProvider,
      Provider<CarbonTelemetryListener> telemetryProvider) {
    return new ProfileDialogFragment_MembersInjector(presenterProfileDialogProvider, telemetryProvider);
  }

  @Override
  public void injectMembers(ProfileDialogFragment instance) {
    // Each call asks the providers again; whether the same objects come back depends on the
    // providers' scope. The presenter is set before the telemetry.
    injectPresenterProfileDialog(instance, presenterProfileDialogProvider.get());
    injectTelemetry(instance, telemetryProvider.get());
  }

  public static void injectPresenterProfileDialog(ProfileDialogFragment instance,
      ProfileDialogPresenter presenterProfileDialog) {
    instance.presenterProfileDialog = presenterProfileDialog;
  }

  public static void injectTelemetry(ProfileDialogFragment instance,
      CarbonTelemetryListener telemetry) {
    instance.telemetry = telemetry;
  }
}
