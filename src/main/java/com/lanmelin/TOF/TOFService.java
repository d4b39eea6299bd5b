/*
 * Runs the daily timed notifications. Each start command replaces the TOFServiceThread, which
 * posts a message to the handler here when a check hour arrives; the handler then builds and shows
 * the notification. The alarm switch that Natives.SetCheckTimeAlarm writes is read on every
 * message, so turning it off suppresses notifications without stopping the thread.
 */
package com.lanmelin.TOF;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

public class TOFService extends Service {

    NotificationManager notiManager_ = null;
    TOFServiceThread serviceThread_ = null;
    Notification noti_ = null;
    PreferenceManagers prefManager_ = null;
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {

        super.onCreate();

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notiManager_ = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        prefManager_ = new PreferenceManagers(getApplicationContext());

        // Handler() binds to the calling thread's looper, and onStartCommand runs on the main
        // thread, so handleMessage runs there as well.
        CheckTimeServiceHandler handler = new CheckTimeServiceHandler();

        // Stopping the old thread first keeps repeated starts from leaving two threads sending
        // notifications. Stop only clears a flag, so the old thread ends after its current sleep.
        if(serviceThread_ != null)
            serviceThread_.Stop();
        serviceThread_ = new TOFServiceThread(handler, prefManager_);

        serviceThread_.start();

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and restarts the thread.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        serviceThread_.Stop();
        serviceThread_ = null;
    }

    class CheckTimeServiceHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Set 에서 푸시를 안하도록 했다면 return.
            boolean use_alarm = prefManager_.GetBoolField(prefManager_.context_.getResources().getString(R.string.tof_used_checktime_alarm), true);
            if(!use_alarm)
                return;

            Intent intent = new Intent(TOFService.this, AppActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(TOFService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            int type = msg.getData().getInt("type");
            noti_ = new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(TOFUtils.PushTitle)
                    .setContentText(TOFUtils.CheckTimeContents[type])
                    .setSmallIcon(R.mipmap.icon_small)
                    .setTicker("[언노운 코드] 알림!!")
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();


            // Assigning defaults replaces whatever defaults the builder set, leaving only the
            // default sound.
            noti_.defaults = Notification.DEFAULT_SOUND;
            noti_.ledARGB = 4;
            noti_.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

            // Using the slot index as the ID gives each slot its own notification, and a repeat of
            // the same slot replaces it.
            notiManager_.notify(type, noti_);
        }
    }
}
