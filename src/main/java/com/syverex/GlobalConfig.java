package com.syverex;

public class GlobalConfig {
    /**
     * Folder in Firebase Cloud Storage that collected data is uploaded under, one sub-folder per
     * device id.
     */
    public static final String FIREBASE_CLOUD_STORAGE_BASE_URL = "collectedData";
    /**
     * android.text.format.DateFormat pattern for the uploaded file's name.
     */
    public static final String FIREBASE_CLOUD_STORAGE_COLLECTED_DATA_NAME_FORMAT = "yyyy-MM-dd-HH-mm-ss";
}
