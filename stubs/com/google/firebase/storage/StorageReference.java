// Stand-in for Firebase Storage's StorageReference (not served here): a path in the storage
// stand-in, i.e. a file under its local folder; download URLs are file: URIs of those files.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder builder = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                builder.append(builder.length() > 0 ? "/" : "").append(segment);
            }
        }
        return new StorageReference(storage, builder.toString());
    }

    /** getDownloadUrl(): the file: URI of the stored file; fails when nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file))
                : Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
    }

    /** putFile(uri, metadata): copies the file at the file: URI here and keeps the metadata. */
    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        try {
            File file = file();
            file.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            synchronized (storage) {
                storage.metadata.put(path, metadata);
            }
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(e));
        }
    }

    private File file() {
        return new File(storage.folder, path);
    }

    @Override
    public String toString() {
        return "gs://" + path;
    }
}
