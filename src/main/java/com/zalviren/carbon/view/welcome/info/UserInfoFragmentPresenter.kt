/*
 * Defines what UserInfoFragment hands to its presenter: results it does not handle, update versus
 * sign-up submission, the photo source choices, and attach, detach and delayed back navigation
 * from the toolbar base.
 */
package com.zalviren.carbon.view.welcome.info

import android.content.Intent

import com.zalviren.carbon.model.entity.Profile
import com.zalviren.carbon.model.entity.ProviderInfo
import com.drarerex.frame.view.base.BaseView
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter

import io.reactivex.rxjava3.disposables.CompositeDisposable

interface UserInfoFragmentPresenter : BaseToolbarFragmentPresenter {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    override fun attachView(baseView: BaseView, disposables: CompositeDisposable)

    fun update(newProfile: Profile)

    fun continueSignUp(newProfile: Profile, providerInfo: ProviderInfo)

    override fun detachView(destroyed: Boolean)

    fun activityBackPressDelayed()

    fun chooseFromLibrary()

    fun takePhoto()

    fun retrieveFromLinkedIn()
}
