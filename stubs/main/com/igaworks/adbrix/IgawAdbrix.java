package com.igaworks.adbrix;

import android.util.Log;

/**
 * 대역: IGAWorks Adbrix SDK. 보낼 이벤트를 로그에 남길 뿐이다.
 */
public class IgawAdbrix {

    private static final String TAG = "IgawAdbrix";

    public static void firstTimeExperience(String name) {
        Log.d(TAG, "firstTimeExperience " + name);
    }

    public static void retention(String name) {
        Log.d(TAG, "retention " + name);
    }

    public static void buy(String name) {
        Log.d(TAG, "buy " + name);
    }
}
