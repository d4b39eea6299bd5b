package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * 대역: Facebook의 AppEventsLogger(facebook-core는 여기서 풀리지 않는다). 보낼 구매를 로그에 남길 뿐이다.
 */
public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        Log.d("AppEventsLogger", "logPurchase " + amount + " " + currency.getCurrencyCode());
    }
}
