/*
 * Contract the user-info presenter drives: it provides the host activity and fragment, accepts
 * profile data and photo URLs, handles navigation, and gets the upload dialog through
 * UploadingView.
 */
package com.zalviren.carbon.view.welcome.info

import com.zalviren.carbon.model.entity.Profile
import com.zalviren.carbon.view.base.upload.UploadingView
import com.drarerex.frame.view.activity.BaseActivity
import com.drarerex.frame.view.fragment.BaseFragment
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentView

interface UserInfoFragmentView : BaseToolbarFragmentView, UploadingView {
    fun getBaseActivity(): BaseActivity<*, *>

    fun getSelf(): BaseFragment<*, *>

    fun setPhotoUrl(url: String?)

    fun goToSplash()

    fun onBackPressed(): Boolean

    fun goBack()

    fun fillUserInfo(userProfile: Profile?)
}
