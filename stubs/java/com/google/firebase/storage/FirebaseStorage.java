// Stand-in for Firebase Storage: objects are files under a local folder
// (system property "storage.dir", else <java.io.tmpdir>/firebase-storage).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return getReference("");
    }

    public StorageReference getReference(String path) {
        String dir = System.getProperty("storage.dir");
        File root = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
        return new StorageReference(root, path);
    }
}
