/*
 * Wraps Firebase callable Cloud Functions behind one lazily created shared instance. Each public
 * method packs its arguments into a fresh HashMap under fixed keys. It then passes that map to
 * call, which invokes the function of that name and turns its result into a map. Every method
 * returns a Task at once, and callers attach listeners to learn the outcome. If the call fails,
 * getResult throws inside the continuation, so the returned Task fails as well.
 */
package com.syverex.herocommunity.database.firebase;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.syverex.herocommunity.device.model.DeviceRegisterForm;

import java.util.HashMap;

/**
 * Calls the backend's Cloud Functions, each under its own name with its arguments in a map, and
 * hands on the map that the function answers.
 */
public class FirebaseCloudFunction {
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile FirebaseCloudFunction firebaseCloudFunction;
    /**
     * Fetched once, when the shared instance is built.
     */
    private final FirebaseFunctions functions = FirebaseFunctions.getInstance();

    public static FirebaseCloudFunction getInstance() {
        // The first check skips the lock once the instance exists. The second, under the lock,
        // stops two threads that both saw null from each creating one.
        if (firebaseCloudFunction == null) {
            synchronized (FirebaseCloudFunction.class) {
                if (firebaseCloudFunction == null) {
                    firebaseCloudFunction = new FirebaseCloudFunction();
                }
            }
        }
        return firebaseCloudFunction;
    }

    public Task<HashMap<String, Object>> login(String uid) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        return call("login", data);
    }

    /**
     * Copies eight form fields into the map, one key each, whatever their values.
     */
    public Task<HashMap<String, Object>> addDevice(DeviceRegisterForm form) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("name", form.getName());
        data.put("systemVersion", form.getSystemVersion());
        data.put("appVersion", form.getAppVersion());
        data.put("info", form.getInfo());
        data.put("longitude", form.getLongitude());
        data.put("latitude", form.getLatitude());
        data.put("uid", form.getUid());
        data.put("type", form.getType());
        return call("addDevice", data);
    }

    public Task<HashMap<String, Object>> getDeviceData(String deviceId) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("deviceId", deviceId);
        return call("getDeviceData", data);
    }

    /**
     * Coordinates are sent as strings, not numbers.
     */
    public Task<HashMap<String, Object>> updateDeviceLocation(String deviceId, String latitude, String longitude) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("deviceId", deviceId);
        data.put("latitude", latitude);
        data.put("longitude", longitude);
        return call("updateDeviceLocation", data);
    }

    public Task<HashMap<String, Object>> updateUserName(String uid, String name) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("name", name);
        return call("updateUserName", data);
    }

    public Task<HashMap<String, Object>> updateDeviceName(String deviceId, String name) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("deviceId", deviceId);
        data.put("name", name);
        return call("updateDeviceName", data);
    }

    public Task<HashMap<String, Object>> reportGal(String uid, String deviceId, String gal) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("deviceId", deviceId);
        data.put("gal", gal);
        return call("reportGal", data);
    }

    @SuppressWarnings("unchecked")
    private Task<HashMap<String, Object>> call(String name, HashMap<String, Object> data) {
        return functions.getHttpsCallable(name).call(data)
                .continueWith(new Continuation<HttpsCallableResult, HashMap<String, Object>>() {
                    @Override
                    public HashMap<String, Object> then(Task<HttpsCallableResult> task) {
                        // The cast to HashMap is checked at run time. If the function answers with
                        // something else, a ClassCastException fails the returned Task. A null
                        // answer comes through as null.
                        return (HashMap<String, Object>) task.getResult().getData();
                    }
                });
    }
}
