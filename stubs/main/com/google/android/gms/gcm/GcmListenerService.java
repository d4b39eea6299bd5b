package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * 대역: Google Cloud Messaging 클라이언트(play-services-gcm)는 여기서 받을 수 없다.
 * 서비스가 받은 RECEIVE 인텐트에서 보낸 쪽("from")과 나머지 extras를 onMessageReceived로 넘긴다.
 */
public class GcmListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras();
        String from = extras.getString("from");
        extras.remove("from");
        onMessageReceived(from, extras);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(String from, Bundle data) {
    }
}
