package com.zalviren.carbon.provider.network.interactor.upload;

import android.net.Uri;

import com.zalviren.carbon.model.entity.FileUploadMetaDataHolder;
import com.drarerex.frame.view.activity.BaseActivity;
import com.drarerex.frame.provider.widget.OnAsyncSetter;

import io.reactivex.rxjava3.core.Single;

public interface UploadInteractor {

    /**
     * Uploads the picture and emits its public URL; progress texts go to the setter.
     */
    Single<String> uploadUserProfileImage(BaseActivity baseActivity, Uri uri,
                                          FileUploadMetaDataHolder fileUploadMetaDataHolder,
                                          OnAsyncSetter<String> onProgress);
}
