/*
 * Receives GCM push messages, copies their string extras into a JSONObject and shows a
 * notification that opens AppActivity. The push's "title" becomes the notification text, and its
 * "extra" reaches the activity as the "extras" intent extra.
 */
package com.lanmelin.TOF;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PushListener extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle extras) {
        Log.d("byned", "onMessageReceived");

        super.onMessageReceived(from, extras);
        JSONObject jsonObject = new JSONObject () ;

        Set<String> keys = extras.keySet();
        for (String key : keys) {
            try {
                // Bundle.getString returns null for a non-String value, and JSONObject.put with
                // null removes the key, so only string extras reach the JSON.
                jsonObject.put (key, extras.getString (key));
            } catch (JSONException e) {
                e.printStackTrace () ;
            }

        }
        sendNotification (jsonObject);
    }

    private void sendNotification(JSONObject message) {
        Log.d("byned", "sendNotification");
        Intent notificationIntent = new Intent (this, AppActivity.class) ;
        // CLEAR_TOP with SINGLE_TOP reuses a running AppActivity instead of stacking a new
        // instance.
        notificationIntent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // optString returns "" for a missing key, so a push without "extra" or "title" still
        // posts, with empty values.
        notificationIntent.putExtra("extras",  message.optString ("extra"));

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap delivers the latest push's "extra".
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.icon_small)
                .setContentTitle("언노운 코드")
                .setContentText(message.optString ("title"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(contentIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Because the ID is fixed, each new push replaces the previous notification instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
