package com.zalviren.carbon.provider.network.interactor.upload;

import android.net.Uri;

import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.activity.BaseActivity;
import com.zalviren.carbon.model.entity.FileUploadMetaDataHolder;

import io.reactivex.rxjava3.core.Single;

/**
 * Uploads of files to the app's S3 storage. The storage host and its upload protocol are not part
 * of this build (only the backend's storage token is), so an upload fails with that reason, which
 * the uploading screen shows.
 */
public class UploadInteractorImpl implements UploadInteractor {

    @Override
    public Single<String> uploadUserProfileImage(BaseActivity baseActivity, Uri uri,
                                                 FileUploadMetaDataHolder fileUploadMetaDataHolder,
                                                 OnAsyncSetter<String> onProgress) {
        return Single.error(new UnsupportedOperationException("File upload to S3 is not available in this build"));
    }
}
