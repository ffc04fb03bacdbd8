/*
 * Holds the signed-in user's uid, display name, contributed minutes and device list in one lazily
 * created process-wide instance whose setters return this for chaining. getNewInstance builds a
 * separate object that the shared instance never sees. Only uid and display name are written to
 * the "user" SharedPreferences file, so after readFromStorage the minutes and devices keep
 * whatever the instance already held.
 */
package com.syverex.herocommunity.login.data.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.syverex.herocommunity.device.model.DeviceDataModel;
import com.syverex.tool.DataModel;

import java.util.ArrayList;

public class LoggedInUser implements DataModel {

        private static volatile LoggedInUser loggedInUser = null; // This means we choose to use safe singleton
        private String uid;
        private String displayName;
        private Long contributedMinutes;
        private ArrayList<DeviceDataModel> devices;

        /**
         * Starts with an empty name and zero minutes, but uid and devices stay null; a null uid is
         * what LoginViewModel.checkLoginState treats as signed out.
         */
        private LoggedInUser(){
                this.displayName = "";
                this.contributedMinutes = 0L;
        }

        /**
         * Double-checked locking: the unlocked check skips synchronization once the instance
         * exists, and the second check inside the lock stops two threads that both saw null from
         * each creating one.
         */
        public static LoggedInUser getInstance(){
                if(loggedInUser==null){
                        synchronized (LoggedInUser.class){
                                if(loggedInUser==null){
                                        loggedInUser = new LoggedInUser();
                                }
                        }
                }
                return loggedInUser;
        }

        /**
         * Not stored in the static field, so changes to this object never reach getInstance
         * callers.
         */
        public static LoggedInUser getNewInstance(){
                return new LoggedInUser();
        }


        public LoggedInUser setUid(String uid) {
                this.uid = uid;
                return this;
        }

        public LoggedInUser setDisplayName(String displayName) {
                this.displayName = displayName;
                return this;
        }

        public LoggedInUser setContributedMinutes(Long contributedMinutes) {
                this.contributedMinutes = contributedMinutes;
                return this;
        }

        public ArrayList<DeviceDataModel> getDevices() {
                return devices;
        }

        public LoggedInUser setDevices(ArrayList<DeviceDataModel> devices) {
                this.devices = devices;
                return this;
        }

        public String getUid() {
                return uid;
        }

        public String getDisplayName() {
                return displayName;
        }

        public Long getContributedMinutes() {
                return contributedMinutes;
        }

        @Override
        public void saveToStorage(Context context) {
                // commit writes synchronously and blocks the calling thread until the values are
                // stored; the keys must match the ones readFromStorage reads.
                SharedPreferences pref = context.getSharedPreferences("user",Context.MODE_PRIVATE);
                pref.edit()
                        .putString("uid", getUid())
                        .putString("displayName", getDisplayName())
                        .commit();
        }

        @Override
        public void readFromStorage(Context context) {
                // Missing keys read as null, so with nothing stored the uid becomes null, and any
                // uid or display name already in memory is overwritten.
                SharedPreferences pref = context.getSharedPreferences("user",Context.MODE_PRIVATE);
                setUid(pref.getString("uid",null));
                setDisplayName(pref.getString("displayName",null));
        }
}
