/*
 * Builds the notification that keeps DetectService in the foreground. getBuilder assembles the
 * content: a tap intent that opens DeviceDetailActivity, the app's version name as the title, and
 * fixed icons. It starts from getNotificationBuilder, which on Android 8.0 and later registers the
 * silent "HERO" channel through a lazily fetched NotificationManager. Each getBuilder call creates
 * a fresh builder and stores it in notificationBuilder.
 */
package com.syverex.herocommunity.detecter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.syverex.herocommunity.R;
import com.syverex.herocommunity.device.ui.DeviceDetailActivity;

public class DetectServiceNotificationHandler {
    NotificationCompat.Builder notificationBuilder;
    NotificationManager mNotificationManager;
    Context context;

    public DetectServiceNotificationHandler(Context context){
        this.context = context;
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing DeviceDetailActivity in the task and clears
     * activities above it, rather than stacking a new one. Request code 0 with no flags means
     * repeated calls match the same PendingIntent.
     */
    public NotificationCompat.Builder getBuilder(){
        // Set Intent When Notification Is Clicked.
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, 0);

        this.notificationBuilder = getNotificationBuilder();
        this.notificationBuilder.setContentIntent(pendingIntent);

        // The version name is read from the app's own package info and shown as the notification
        // title.
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        this.notificationBuilder
                .setContentTitle(info.versionName)
                .setContentText("test message")
        ;

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sensor_icon_128);
        this.notificationBuilder.setLargeIcon(bm)
                .setSmallIcon(R.mipmap.info_icon_epicenter);
        return this.notificationBuilder;
    }

    /**
     * Fetched from the system once and cached in mNotificationManager.
     */
    private NotificationManager getNotificationManager(){

        if(mNotificationManager==null){
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return mNotificationManager;
    }

    /**
     * The channel has high importance but no lights, vibration or sound. It is hidden on the lock
     * screen, bypasses Do Not Disturb and shows no badge. Re-creating a channel whose id already
     * exists does not change its importance or behaviour. Below API 26 no channel is registered,
     * and only auto-cancel is set.
     */
    private NotificationCompat.Builder getNotificationBuilder(){
        NotificationCompat.Builder builder;
        String CHANNEL_ID = "HERO";// The id of the channel.
        CharSequence name = "HERO";// The user-visible name of the channel.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        builder = new NotificationCompat.Builder(this.context, CHANNEL_ID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            mChannel.enableLights(false);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
// Sets the notification light color for notifications posted to this
// channel, if the device supports this feature.
            mChannel.setLightColor(Color.RED);
            mChannel.canShowBadge();
            mChannel.enableVibration(false);
            mChannel.setSound(null, null);
            mChannel.getGroup();
            mChannel.setBypassDnd(true);
            mChannel.setShowBadge(false);


            builder.setChannelId(CHANNEL_ID);
            getNotificationManager().createNotificationChannel(mChannel);
        }

        // Auto-cancel dismisses the notification when it is tapped.
        builder.setAutoCancel(true);
        return  builder;
    }
}
