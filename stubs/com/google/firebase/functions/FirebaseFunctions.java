/*
 * Keeps account profiles and device records in two maps and answers each named call by reading or
 * changing them under this object's lock, looking accounts up through FirebaseAuth.
 */
package com.google.firebase.functions;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Functions (the library is not served): a small backend in memory
 * that answers the functions the app calls, for the accounts of the FirebaseAuth stand-in. It
 * can't geocode, so a device's postal code is a coarse code made from its coordinates.
 */
public class FirebaseFunctions {
    static final int DEFAULT_GAL = 8;
    private static FirebaseFunctions instance;
    private final Map<String, HashMap<String, Object>> users = new HashMap<>();
    private final Map<String, HashMap<String, Object>> devices = new HashMap<>();

    /**
     * This stub keeps one instance for the whole process, unlike the library, whose getInstance
     * binds to the default FirebaseApp and its region.
     */
    public static synchronized FirebaseFunctions getInstance() {
        if (instance == null) {
            instance = new FirebaseFunctions();
        }
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(this, name);
    }

    /**
     * The library sends a call over HTTPS to a deployed function and completes the task later;
     * here the whole backend runs in this method, synchronously, and its data lives only in
     * memory, so it is lost when the process ends.
     */
    synchronized HashMap<String, Object> answer(String name, Map<String, Object> data) throws FirebaseFunctionsException {
        HashMap<String, Object> answer = new HashMap<>();
        HashMap<String, Object> user = user(data.get("uid"));
        HashMap<String, Object> device = devices.get(data.get("deviceId"));
        switch (name) {
            case "login":
                if (user == null) {
                    answer.put("error", "No account has this uid");
                } else {
                    answer.put("displayName", user.get("displayName"));
                    answer.put("contributedMinutes", user.get("contributedMinutes"));
                }
                return answer;
            case "addDevice":
                if (user == null) {
                    throw new FirebaseFunctionsException("No account has this uid", FirebaseFunctionsException.Code.NOT_FOUND, data.get("uid"));
                }
                device = new HashMap<>(data);
                device.put("deviceId", UUID.randomUUID().toString());
                device.put("postalCode", postalCode(data.get("latitude"), data.get("longitude")));
                device.put("deviceRegisterTime", System.currentTimeMillis());
                device.put("contributedMinutes", 0);
                device.put("coolGal", DEFAULT_GAL);
                device.put("triggerGal", DEFAULT_GAL);
                devices.put((String) device.get("deviceId"), device);
                answer = deviceData(device, "deviceId", "type", "postalCode", "deviceRegisterTime");
                answer.put("deviceName", device.get("name"));
                return answer;
            case "getDeviceData":
                answer.put("success", device != null);
                if (device != null) {
                    answer.put("data", deviceData(device, "name", "type", "contributedMinutes", "postalCode"));
                }
                return answer;
            case "updateDeviceLocation":
                answer.put("success", device != null);
                if (device != null) {
                    device.put("latitude", data.get("latitude"));
                    device.put("longitude", data.get("longitude"));
                    device.put("postalCode", postalCode(data.get("latitude"), data.get("longitude")));
                    device.put("contributedMinutes", (Integer) device.get("contributedMinutes") + 1);
                    HashMap<String, Object> owner = user(device.get("uid"));
                    if (owner != null) {
                        owner.put("contributedMinutes", (Integer) owner.get("contributedMinutes") + 1);
                    }
                    answer.put("data", deviceData(device, "name", "contributedMinutes", "postalCode", "coolGal", "triggerGal"));
                }
                return answer;
            case "updateUserName":
                return update(user, "displayName", data.get("name"));
            case "updateDeviceName":
                return update(device, "name", data.get("name"));
            case "reportGal":
                return update(device, "gal", data.get("gal"));
            default:
                throw new FirebaseFunctionsException("No function named " + name, FirebaseFunctionsException.Code.NOT_FOUND, name);
        }
    }

    /**
     * The profile of an account of the FirebaseAuth stand-in, made on first use; null for a uid
     * that no account has.
     */
    private HashMap<String, Object> user(Object uid) {
        FirebaseUser account = FirebaseAuth.getInstance().getUser((String) uid);
        if (account == null) {
            return null;
        }
        return users.computeIfAbsent(account.getUid(), key -> {
            HashMap<String, Object> user = new HashMap<>();
            user.put("displayName", account.getEmail());
            user.put("contributedMinutes", 0);
            return user;
        });
    }

    private static HashMap<String, Object> update(HashMap<String, Object> record, String key, Object value) {
        HashMap<String, Object> answer = new HashMap<>();
        answer.put("success", record != null);
        if (record != null) {
            record.put(key, value);
        }
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> deviceData(HashMap<String, Object> device, String... keys) {
        HashMap<String, Object> data = new HashMap<>();
        for (String key : keys) {
            Object value = device.get(key);
            data.put(key, value instanceof ArrayList ? new ArrayList<>((ArrayList<String>) value) : value);
        }
        return data;
    }

    private static ArrayList<String> postalCode(Object latitude, Object longitude) throws FirebaseFunctionsException {
        try {
            double lat = Double.parseDouble(String.valueOf(latitude));
            double lon = Double.parseDouble(String.valueOf(longitude));
            ArrayList<String> codes = new ArrayList<>();
            codes.add(String.format(Locale.ROOT, "%d-%d", Math.round(lat * 10), Math.round(lon * 10)));
            return codes;
        } catch (NumberFormatException e) {
            throw new FirebaseFunctionsException("Coordinates must be numbers", FirebaseFunctionsException.Code.INVALID_ARGUMENT, latitude + "," + longitude);
        }
    }
}
