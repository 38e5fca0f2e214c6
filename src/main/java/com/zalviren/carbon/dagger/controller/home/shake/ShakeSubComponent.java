package com.zalviren.carbon.dagger.controller.home.shake;

import com.zalviren.carbon.view.home.pages.shake.ShakeFragment;
import com.zalviren.carbon.view.home.pages.shake.list.ShakerResultFragment;
import com.zalviren.carbon.view.home.pages.shake.location.LocationFragment;

import dagger.Subcomponent;

/**
 * The shake page, the location screen it opens and the shakers found there.
 */
@Subcomponent(modules = {ShakeModule.class})
public interface ShakeSubComponent {

    void inject(ShakeFragment shakeFragment);

    void inject(LocationFragment locationFragment);

    void inject(ShakerResultFragment shakerResultFragment);
}
