/*
 * Stand-in for Firebase Storage's StorageMetadata: the custom metadata given with an upload.
 */
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class StorageMetadata {
    /**
     * No getCustomMetadata reads these, unlike the real class.
     */
    private final Map<String, String> customMetadata = new HashMap<>();

    public static class Builder {
        private final StorageMetadata metadata = new StorageMetadata();

        public Builder setCustomMetadata(String key, String value) {
            metadata.customMetadata.put(key, value);
            return this;
        }

        public StorageMetadata build() {
            return metadata;
        }
    }
}
