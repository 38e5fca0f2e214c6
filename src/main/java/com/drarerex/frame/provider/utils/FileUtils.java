package com.drarerex.frame.provider.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.drarerex.frame.core.FrameApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files and content uris.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The whole text of an asset file (UTF-8).
     */
    public static String readAsset(Context context, String fileName) throws IOException {
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            return outputStream.toString(StandardCharsets.UTF_8.name());
        }
    }

    /**
     * The display name of a content uri, else the last path segment of the uri.
     */
    public static String c(Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = FrameApp.getInstance().getContentResolver()
                    .query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(0);
                    if (name != null) {
                        return name;
                    }
                }
            }
        }
        return uri.getLastPathSegment();
    }

    /**
     * The MIME type of the uri: from the content resolver, else from the file extension; null
     * when unknown.
     */
    public static String f(Uri uri) {
        String type = FrameApp.getInstance().getContentResolver().getType(uri);
        if (type == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
