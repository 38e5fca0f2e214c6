/*
 * Listeners are set by chained setters, then e() launches an AndroidX activity-result contract:
 * GetContent for images, or for the camera a permission request when needed followed by
 * TakePicturePreview. Each launch registers its own launcher under a fresh key and drops it after
 * the result; camera bitmaps are saved as JPEG in the cache directory and passed on as a file uri.
 */
package com.drarerex.imagepicker;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.drarerex.frame.provider.helper.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Gets an image from the gallery (type 0) or the camera (type 1) through the system's own
 * pickers and hands its uri to the listener. The camera needs the CAMERA permission; when it is
 * refused, the refused listener is called instead.
 */
public class PickerBuilder {

    /**
     * Any type other than SELECT_FROM_CAMERA takes the gallery branch in e().
     */
    public static final int SELECT_FROM_GALLERY = 0;
    public static final int SELECT_FROM_CAMERA = 1;

    private static final String TAG = "PickerBuilder";

    public interface OnImageReceivedListener {
        void onImageReceived(Uri imageUri);
    }

    public interface OnPermissionRefusedListener {
        void onPermissionRefused();
    }

    private final ComponentActivity activity;
    private final int type;
    private OnImageReceivedListener onImageReceivedListener;
    private OnPermissionRefusedListener onPermissionRefusedListener;

    public PickerBuilder(ComponentActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public PickerBuilder c(OnImageReceivedListener onImageReceivedListener) {
        this.onImageReceivedListener = onImageReceivedListener;
        return this;
    }

    public PickerBuilder d(OnPermissionRefusedListener onPermissionRefusedListener) {
        this.onPermissionRefusedListener = onPermissionRefusedListener;
        return this;
    }

    /**
     * Colour of the picker's bars: the system pickers used here keep their own, so it is not
     * applied.
     */
    public PickerBuilder a(int colorResId) {
        return this;
    }

    /**
     * Starts the picker.
     */
    public void e() {
        if (type == SELECT_FROM_CAMERA) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                // Without the permission the camera starts only from the grant callback; a denial
                // goes to the refused listener if set, else nothing happens.
                launchOnce(new ActivityResultContracts.RequestPermission(), Manifest.permission.CAMERA, isGranted -> {
                    if (Boolean.TRUE.equals(isGranted)) {
                        startCamera();
                    } else if (onPermissionRefusedListener != null) {
                        onPermissionRefusedListener.onPermissionRefused();
                    }
                });
            }
        } else {
            // A cancelled pick gives a null uri, which deliver drops.
            launchOnce(new ActivityResultContracts.GetContent(), "image/*", this::deliver);
        }
    }

    private void startCamera() {
        // A null bitmap (cancelled capture) delivers nothing; a failed write is only logged, so
        // the listener then gets no call.
        launchOnce(new ActivityResultContracts.TakePicturePreview(), null, bitmap -> {
            if (bitmap != null) {
                try {
                    deliver(saveToCache(bitmap));
                } catch (IOException e) {
                    Logger.e(TAG, "startCamera: ", e);
                }
            }
        });
    }

    private Uri saveToCache(Bitmap bitmap) throws IOException {
        File file = new File(activity.getCacheDir(), "picker_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream outputStream = new FileOutputStream(file)) {
            // Quality 90 of 100; try-with-resources closes the stream before the uri is built.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        }
        return Uri.fromFile(file);
    }

    private void deliver(Uri imageUri) {
        if (imageUri != null && onImageReceivedListener != null) {
            onImageReceivedListener.onImageReceived(imageUri);
        }
    }

    /**
     * Registers a one-time launcher on the activity's registry, launches it and unregisters it
     * when the result has come.
     */
    private <I, O> void launchOnce(ActivityResultContract<I, O> contract, I input, ActivityResultCallback<O> callback) {
        ActivityResultRegistry registry = activity.getActivityResultRegistry();
        // The one-element array lets the callback reach the launcher, assigned only after register
        // returns.
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<I>[] holder = new ActivityResultLauncher[1];
        // Registering with a key and no lifecycle owner allows this after creation; the nanoTime
        // suffix keeps keys of separate calls apart.
        holder[0] = registry.register(TAG + "_" + System.nanoTime(), contract, result -> {
            // Unregistering first frees the key even if the callback throws.
            holder[0].unregister();
            callback.onActivityResult(result);
        });
        // Input is the permission name, the MIME type, or null for the camera preview.
        holder[0].launch(input);
    }
}
