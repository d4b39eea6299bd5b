/*
 * Starts TOFService on every broadcast it receives; the service, not this receiver, runs the
 * timed-notification thread.
 */
package com.lanmelin.TOF;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TOFReceiver extends BroadcastReceiver {

    private NotificationManager notiManager_ = null;
    @Override
    public void onReceive(Context context, Intent intent) {

        context.startService(new Intent(context, TOFService.class));
    }
}
