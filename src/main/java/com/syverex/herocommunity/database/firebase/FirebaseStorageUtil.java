/*
 * Uploads a local file to Firebase Cloud Storage at a path under the bucket root, through a lazily
 * created shared instance.
 */
package com.syverex.herocommunity.database.firebase;

import android.net.Uri;

import com.google.firebase.storage.FirebaseStorage;

import java.io.File;

/**
 * Uploads files to Firebase Cloud Storage.
 */
public class FirebaseStorageUtil {
    private static volatile FirebaseStorageUtil firebaseStorageUtil;

    public static FirebaseStorageUtil getInstance() {
        if (firebaseStorageUtil == null) {
            synchronized (FirebaseStorageUtil.class) {
                if (firebaseStorageUtil == null) {
                    firebaseStorageUtil = new FirebaseStorageUtil();
                }
            }
        }
        return firebaseStorageUtil;
    }

    /**
     * Stores the file under path, relative to the storage root.
     */
    public void upload(String path, File file) {
        // The UploadTask is not kept, so the caller is never told whether the upload finished.
        FirebaseStorage.getInstance().getReference().child(path).putFile(Uri.fromFile(file));
    }
}
