/*
 * Fills MapDetailToolbarFragment's two @Inject fields from Dagger providers. injectMembers gets
 * one instance from each Provider and assigns it straight to the protected fields, which works
 * because this class is in the fragment's package. The static inject methods set each field on its
 * own.
 */
package com.zalviren.carbon.view.home.pages.events.map.mapdetail;

import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class MapDetailToolbarFragment_MembersInjector
        implements MembersInjector<MapDetailToolbarFragment> {
    private final Provider<MapDetailToolbarPresenter> mapDetailToolbarPresenterProvider;
    private final Provider<CarbonTelemetryListener> telemetryProvider;

    public MapDetailToolbarFragment_MembersInjector(Provider<MapDetailToolbarPresenter> mapDetailToolbarPresenterProvider,
                                                    Provider<CarbonTelemetryListener> telemetryProvider) {
        this.mapDetailToolbarPresenterProvider = mapDetailToolbarPresenterProvider;
        this.telemetryProvider = telemetryProvider;
    }

    public static MembersInjector<MapDetailToolbarFragment> create(
            Provider<MapDetailToolbarPresenter> mapDetailToolbarPresenterProvider,
            Provider<CarbonTelemetryListener> telemetryProvider) {
        return new MapDetailToolbarFragment_MembersInjector(
                mapDetailToolbarPresenterProvider, telemetryProvider);
    }

    @Override
    public void injectMembers(MapDetailToolbarFragment instance) {
        // Sets the presenter first, then telemetry. Whether each get() returns a new or shared
        // instance depends on how the provider is scoped.
        injectMapDetailToolbarPresenter(instance, mapDetailToolbarPresenterProvider.get());
        injectTelemetry(instance, telemetryProvider.get());
    }

    public static void injectMapDetailToolbarPresenter(MapDetailToolbarFragment instance,
                                                       MapDetailToolbarPresenter mapDetailToolbarPresenter) {
        instance.mapDetailToolbarPresenter = mapDetailToolbarPresenter;
    }

    public static void injectTelemetry(MapDetailToolbarFragment instance,
                                       CarbonTelemetryListener telemetry) {
        instance.telemetry = telemetry;
    }
}
