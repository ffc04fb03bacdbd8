/*
 * Writes a list of string rows as a CSV file under storePath, uploads that file to Firebase
 * Storage and then runs removeFile on its path. The remote name is built from a configured base
 * URL, the device id of the shared DeviceDataModel and the current time in a configured format, so
 * each upload lands in a per-device folder. setStorePath must be called before packCsv, because
 * both the local folder and the file path are built from it.
 */
package com.syverex.herocommunity.detecter.dataDepository;

import android.util.Log;

import com.syverex.GlobalConfig;
import com.syverex.herocommunity.database.firebase.FirebaseStorageUtil;
import com.syverex.herocommunity.device.model.DeviceDataModel;
import com.syverex.tool.TimeUtil;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

public class Packer {
    /**
     * Static, so every Packer writes the same file name inside its own storePath, and each packCsv
     * overwrites the previous file.
     */
    static String fileName = "/testResult.csv";
    String storePath;

    public String getStorePath() {
        return storePath;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public void packCsv(List<String[]> dataList) {
        try {
            String filePath = storePath + fileName;
            File file = new File(filePath);
            writeFile(dataList);
            // Only reached when writeFile succeeded; an IOException there skips the upload and
            // removeFile and is only printed.
            FirebaseStorageUtil.getInstance().upload(
                    GlobalConfig.FIREBASE_CLOUD_STORAGE_BASE_URL + "/" + DeviceDataModel.getInstance().getDeviceId() + "/" +
                            TimeUtil.getFormateTime(GlobalConfig.FIREBASE_CLOUD_STORAGE_COLLECTED_DATA_NAME_FORMAT) +
                            ".csv",
                    file
            );
            removeFile(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void writeFile(List<String[]> dataList) throws IOException {
        File folder = new File(storePath);
        if (!folder.exists()) {
            // mkdir creates only the last folder level, so the parent of storePath must already
            // exist; its return value is not checked.
            folder.mkdir();
            Log.d(Packer.class.getSimpleName(), "create folder: " + folder.toString());
        }

        String filePath = storePath + fileName;
        File csvFile = new File(filePath);
        Log.d(Packer.class.getSimpleName(), "create file: " + csvFile.toString());
        if (!csvFile.exists()) {
            csvFile.createNewFile();
        }

        // FileWriter without append mode truncates the file, so the CSV holds only the rows from
        // this call.
        Writer writer = new FileWriter(csvFile);

        CSVWriter csvWriter = new CSVWriter(writer);
        csvWriter.writeAll(dataList);
        // CSVWriter.close also closes the wrapped writer, so the second close has no further
        // effect.
        csvWriter.close();
        writer.close();
    }

    private void removeFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            file.delete();
        }
    }
}
