package com.metaps.analytics;

import android.util.Log;

/**
 * 대역: Metaps Analytics SDK. 보낼 이벤트를 로그에 남길 뿐이다.
 */
public class Analytics {

    public static void trackEvent(String category, String action, int value) {
        Log.d("Analytics", "trackEvent " + category + " " + action + " " + value);
    }
}
