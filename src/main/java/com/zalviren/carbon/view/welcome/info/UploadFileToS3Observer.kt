package com.zalviren.carbon.view.welcome.info

import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver
import com.drarerex.frame.view.base.BasePresenter

/**
 * Ends an upload of the profile picture: the uploading dialog closes, and the uploaded file's URL
 * becomes the form's photo; a failure is shown on the view.
 */
class UploadFileToS3Observer<P : BasePresenter, V : UserInfoFragmentView>(val presenter: P, val view: V)
    : WorkerDisposableSingleObserver<String>(view) {

    override fun onSuccess(url: String) {
        super.onSuccess(url)
        view.dismissUploadingDialog()
        view.setPhotoUrl(url)
    }

    override fun onError(e: Throwable) {
        view.dismissUploadingDialog()
        super.onError(e)
    }
}
