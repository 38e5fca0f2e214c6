// Stand-in for Firebase Storage's StorageMetadata (not served here): content type and custom
// metadata that the storage stand-in keeps with each uploaded file.
package com.google.firebase.storage;

import java.util.LinkedHashMap;
import java.util.Map;

public class StorageMetadata {

    final String contentType;
    final Map<String, String> customMetadata;

    private StorageMetadata(String contentType, Map<String, String> customMetadata) {
        this.contentType = contentType;
        this.customMetadata = customMetadata;
    }

    public static class Builder {

        private String contentType;
        private final Map<String, String> customMetadata = new LinkedHashMap<>();

        public StorageMetadata build() {
            return new StorageMetadata(contentType, new LinkedHashMap<>(customMetadata));
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /** setCustomMetadata(key, value) */
        public Builder setCustomMetadata(String key, String value) {
            customMetadata.put(key, value);
            return this;
        }
    }
}
