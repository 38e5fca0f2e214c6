/*
 * View of the player language list, a list of PlayerLanguage items. It also gives its host
 * activity and the picker type it shows, and it can scroll to the selected language.
 */
package com.zalviren.carbon.view.amazon.settings.language;

import com.zalviren.carbon.model.amazon.PlayerLanguage;
import com.zalviren.carbon.provider.enums.PlayerLanguagePickerType;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.view.fragment.list.BaseListFragmentView;

public interface PlayerLanguageListView extends BaseListFragmentView<PlayerLanguage> {

    BaseActivity getBaseActivity();

    PlayerLanguagePickerType getLanguagePickerType();

    void scrollToSelectedLanguage(PlayerLanguage selectedLanguage);
}
