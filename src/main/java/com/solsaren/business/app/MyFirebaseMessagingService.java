/*
 * Builds a notification for each incoming push message and reports refreshed push tokens to the
 * server. The title and body come from the message's notification payload when present, and
 * tapping the notification opens HomePageActivity. A fixed id of 0 means each new message replaces
 * the one shown before.
 */
package com.solsaren.business.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.network.ApiClient;
import app.session.SessionManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pksenterprises.partner.R;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private NotificationManager notificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The builder and the channel below share the same channel id.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "solsaren_business");
        Intent notificationIntent = new Intent(getApplicationContext(), HomePageActivity.class);
        // Request code 0 and flags 0; the intent only names HomePageActivity and carries no
        // extras.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setSmallIcon(R.drawable.logo);

        // A message without a notification payload leaves the title and text unset.
        if(remoteMessage.getNotification() != null){
            mBuilder.setContentTitle(remoteMessage.getNotification().getTitle());
            mBuilder.setContentText(remoteMessage.getNotification().getBody());
        }

        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setStyle(bigTextStyle);
        mBuilder.setColor(getResources().getColor(R.color.colorAccent));
        mBuilder.setAutoCancel(true);
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // With this fixed id, each notify call replaces the previous notification instead of
        // adding another.
        final int NOTIFY_ID = 0; // ID of notification
        String id = "solsaren_business";

        // Channels exist only from Android 8.0 (API 26). Creating a channel that already exists
        // with the same id does not create a second one, so this runs on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(id, "App Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(id);
        }

        notificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

    // Sends the new push token to the server
    @Override
    public void onNewToken(String deviceToken) {
        SessionManager session = new SessionManager();

        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("push_token", deviceToken);
        requestBody.put("token", session.getToken());
        requestBody.put("action", "save");

        String url = "https://service.example/app/v1/push-notification";
        ApiClient.post(getApplicationContext(), url, requestBody, null);
    }
}
