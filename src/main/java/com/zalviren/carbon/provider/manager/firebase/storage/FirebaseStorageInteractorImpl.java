/*
 * Uploads a chat image or video to Firebase Storage and returns its download URL through an RxJava
 * Single. The three uploadToChat overloads funnel a path string into a File and a File into a Uri,
 * so all the work happens in the Uri version. The storage location is built by chaining private
 * helpers: a root reference named by a string resource, then chat, then images or videos, then a
 * conversation path, then the file name. Every upload carries the member uid list as custom
 * metadata.
 */
package com.zalviren.carbon.provider.manager.firebase.storage;

import android.net.Uri;

import com.zalviren.carbon.R;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.utils.FileUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;

import io.reactivex.rxjava3.core.Single;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class FirebaseStorageInteractorImpl implements FirebaseStorageInteractor {

    private StorageReference getChatImageFileRef(String name, String conversationId) {
        // Yields root/chat/images, then the path built from conversations and the conversation id,
        // then the file name; the video variant differs only in the videos segment.
        return getChatImagesRef().child(getConversationSpecificPath(conversationId)).child(name);
    }

    private StorageReference getChatImagesRef() {
        return getChatRootRef().child("images");
    }

    private StorageReference getChatRootRef() {
        return getRootRef().child("chat");
    }

    private StorageReference getChatVideoFileRef(String name, String conversationId) {
        return getChatVideosRef().child(getConversationSpecificPath(conversationId)).child(name);
    }

    private StorageReference getChatVideosRef() {
        return getChatRootRef().child("videos");
    }

    private String getConversationSpecificPath(String conversationId) {
        return TextUtilsFrame.f("/", "conversations", conversationId);
    }

    private String getMemberUidListText(List<String> memberUids) {
        return TextUtilsFrame.f("/", memberUids.toArray(new String[0]));
    }

    private StorageReference getRootRef() {
        // Rebuilt on each call from the default FirebaseStorage instance, with the root location
        // read from the realtime_database_ref string resource.
        return getStorage().getReference(ResourceHelper.t(R.string.realtime_database_ref));
    }

    private FirebaseStorage getStorage() {
        return FirebaseStorage.getInstance();
    }

    @Override
    public Single<String> uploadToChat(String path, int mediaType,
                                       String conversationId, List<String> memberUids) {
        return uploadToChat(new File(path), mediaType, conversationId, memberUids);
    }

    @Override
    public Single<String> uploadToChat(File file, int mediaType,
                                       String conversationId, List<String> memberUids) {
        return uploadToChat(Uri.fromFile(file), mediaType, conversationId, memberUids);
    }

    @Override
    public Single<String> uploadToChat(Uri fileUri, int mediaType,
                                       String conversationId, List<String> memberUids) {
        // Nothing starts until subscription, and each subscription starts a separate upload.
        return Single.create(emitter -> {
            String fileName = FileUtils.c(fileUri);
            StorageMetadata.Builder metadataBuilder = new StorageMetadata.Builder()
                    .setCustomMetadata("member_uid_list", getMemberUidListText(memberUids));

            String contentType = FileUtils.f(fileUri);
            // When no content type is found, the metadata leaves it unset.
            if (contentType != null) {
                metadataBuilder = metadataBuilder
                        .setContentType(contentType);
            }

            // media type 5 is video, everything else is stored as image
            StorageReference fileRef;
            if (mediaType == 5) {
                fileRef = getChatVideoFileRef(fileName, conversationId);
            } else {
                fileRef = getChatImageFileRef(fileName, conversationId);
            }

            // On a failed upload the continuation rethrows the upload's exception so the failure
            // listener gets it; a null exception turns into a NullPointerException, which also
            // reaches that listener.
            fileRef.putFile(fileUri, metadataBuilder.build()).continueWithTask(task -> {
                if (!task.isSuccessful()) {
                    Exception exception = task.getException();
                    Objects.requireNonNull(exception);
                    throw exception;
                }

                return fileRef.getDownloadUrl();
            }).addOnSuccessListener(uri -> {
                // Skipping emission after disposal keeps the callback from signalling a subscriber
                // that has already gone.
                if (!emitter.isDisposed()) {
                    //noinspection ConstantConditions
                    emitter.onSuccess(uri.toString());
                }
            }).addOnFailureListener(e -> {
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            });
        });
    }
}
