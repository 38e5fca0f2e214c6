/*
 * Sets the toolbar title from the component that ComponentHelper finds for the given id. When no
 * component is found, it shows a "please try again" snackbar and sends the activity back instead
 * of leaving the title empty.
 */
package com.zalviren.carbon.view.home.pages.events.map.maplist

import androidx.compose.runtime.internal.StabilityInferred
import com.zalviren.carbon.R
import com.zalviren.carbon.provider.helper.ComponentHelper
import com.drarerex.frame.provider.helper.Logger
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl

@StabilityInferred(parameters = 0)
class MapListToolbarPresenterImpl :
    BaseToolbarFragmentPresenterImpl<MapListToolbarFragmentView>(),
    MapListToolbarPresenter {

    override fun initTitle(componentId: Long) {
        Logger.a(TAG, "initTitle() is called with: componentId = $componentId")
        val component = ComponentHelper.getComponent(componentId)
        if (component != null) {
            // The name is passed through even if it is null, and the view then sets a null title.
            view.setTitle(component.name)
        } else {
            Logger.d(TAG, "initTitle: component couldn't be found")
            // The error message is shown before leaving, so it can be seen on the screen that
            // comes after going back.
            view.showSnackbarError(R.string.please_try_again)
            view.activityBackPress()
        }
    }
}
