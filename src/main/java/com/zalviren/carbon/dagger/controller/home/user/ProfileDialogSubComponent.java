package com.zalviren.carbon.dagger.controller.home.user;

import com.zalviren.carbon.view.home.pages.events.attendee.dialog.ProfileDialogFragment;

import dagger.Subcomponent;

/**
 * The profile dialog, opened from any list that shows people.
 */
@Subcomponent(modules = {ProfileDialogModule.class})
public interface ProfileDialogSubComponent {

    void inject(ProfileDialogFragment profileDialogFragment);
}
