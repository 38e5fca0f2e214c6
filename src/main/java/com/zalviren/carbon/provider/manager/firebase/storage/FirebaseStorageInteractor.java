package com.zalviren.carbon.provider.manager.firebase.storage;

import android.net.Uri;

import io.reactivex.rxjava3.core.Single;

import java.io.File;
import java.util.List;

/**
 * Uploads chat media to Firebase Storage; each upload emits the download URL of the stored file.
 */
public interface FirebaseStorageInteractor {

    Single<String> uploadToChat(String path, int mediaType, String conversationId, List<String> memberUids);

    Single<String> uploadToChat(File file, int mediaType, String conversationId, List<String> memberUids);

    Single<String> uploadToChat(Uri fileUri, int mediaType, String conversationId, List<String> memberUids);
}
