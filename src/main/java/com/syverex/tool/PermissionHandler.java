/*
 * Checks and requests a fixed set of runtime permissions, plus exemption from battery
 * optimization. isAllPermissioned only reports whether all of them are held. checkAllPermission
 * asks for whatever is missing. Results of the permission request come back to the calling
 * activity under PERMISSIONS_REQUEST_CODE.
 */
package com.syverex.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHandler {
    public static final int PERMISSIONS_REQUEST_CODE = 100;
    static String[] REQUEST_LIST = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.DISABLE_KEYGUARD
    };

    /**
     * Returns false at the first denied permission, and the battery check runs only once every
     * listed permission passes.
     */
    public static boolean isAllPermissioned(Context context) {
        for (int i = 0; i < REQUEST_LIST.length; i++) {
            if (ContextCompat.checkSelfPermission(context, REQUEST_LIST[i]) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        // isIgnoringBatteryOptimizations exists only from API 23, so older devices pass on
        // permissions alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                return false;
            }
        }
        return true;
    }

    public static void checkAllPermission(Activity activity) {
        List<String> deniedList = new ArrayList<>();
        for (int i = 0; i < REQUEST_LIST.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, REQUEST_LIST[i]) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(REQUEST_LIST[i]);
            }
        }
        // Only the missing permissions are requested, and when none are missing no request is
        // made.
        if (deniedList.size() > 0) {
            ActivityCompat.requestPermissions(activity, deniedList.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
        // The settings screen is started right after the permission request, without waiting for
        // its result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent myIntent = new Intent();
            String packageName = activity.getPackageName();
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                myIntent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The "package:" URI names this app, so the system prompt asks about this package.
                myIntent.setData(Uri.parse("package:" + packageName));
                activity.startActivity(myIntent);
            }
        }
    }
}
