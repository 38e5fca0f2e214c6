/*
 * Resolves the storage service and fetches a storage token. Then, on an IO thread, it reads the
 * whole file behind the URI into memory and PUTs it with that token as a bearer header. The
 * emitted string is the URL the bytes were sent to; a failed read or a non-success status fails
 * the Single with an IOException.
 */
package com.zalviren.carbon.provider.network.interactor.upload;

import android.content.Context;
import android.net.Uri;

import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.activity.BaseActivity;
import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.FileUploadMetaDataHolder;
import com.zalviren.carbon.provider.network.CarbonNetworkManager;
import com.zalviren.carbon.provider.network.service.StorageService;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Okio;

/**
 * Uploads of files to the app's S3 storage: the backend gives the storage token
 * (v1/storage/auth-token), the file is PUT with it under storage/{owner type}/{owner id}/{purpose}/
 * at the backend's host, and that URL is the file's public URL.
 */
public class UploadInteractorImpl implements UploadInteractor {

    private final Single<StorageService> storageServiceSingle;
    private final OkHttpClient client = new OkHttpClient();

    public UploadInteractorImpl(Single<StorageService> storageServiceSingle) {
        this.storageServiceSingle = storageServiceSingle;
    }

    @Override
    public Single<String> uploadUserProfileImage(BaseActivity baseActivity, Uri uri,
                                                 FileUploadMetaDataHolder fileUploadMetaDataHolder,
                                                 OnAsyncSetter<String> onProgress) {
        // The chain keeps only the application context, not the activity.
        Context context = baseActivity.getApplicationContext();
        return storageServiceSingle
                .doOnSubscribe(disposable -> onProgress.onStringResult(ResourceHelper.getString(R.string.info_uploading_photo)))
                .flatMap(storageService -> storageService.getStorageToken().singleOrError())
                .observeOn(Schedulers.io())
                .map(document -> upload(context, uri, fileUploadMetaDataHolder, document.get().getToken()));
    }

    private String upload(Context context, Uri uri, FileUploadMetaDataHolder holder, String token) throws IOException {
        byte[] bytes;
        // A file URI is opened by its path, and any other scheme goes through the content
        // resolver, which can return null.
        try (InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            bytes = Okio.buffer(Okio.source(in)).readByteArray();
        }
        // The type comes from the content resolver and falls back to image/jpeg when it is null.
        String type = context.getContentResolver().getType(uri);
        // Base URL and path are joined as is, so the base URL must end with a slash. Owner type
        // user, owner id 7 and purpose avatar give storage/user/7/avatar/ followed by a random
        // UUID and .jpg, whatever the file's type.
        String url = CarbonNetworkManager.getBaseUrl() + "storage/" + holder.getOwnerType() + "/" + holder.getOwnerId()
                + "/" + holder.getPurpose() + "/" + UUID.randomUUID() + ".jpg";
        Request request = new Request.Builder()
                .url(url)
                .header("Authorization", "Bearer " + token)
                .put(RequestBody.create(bytes, MediaType.get(type != null ? type : "image/jpeg")))
                .build();
        // The call is synchronous and the response is closed on exit; a 403, for example, fails
        // with The upload failed (HTTP 403).
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("The upload failed (HTTP " + response.code() + ")");
            }
        }
        return url;
    }
}
