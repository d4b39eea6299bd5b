package com.lanmelin.iaphelper;

import com.lanmelin.iaphelper.GoogleIap.GoogleInAppPurchase;

/**
 * 대역: 결제 도우미 라이브러리는 여기 없다. 스토어 구매 객체 하나를 만들어 준다.
 */
public class IapHelper {

    private final Object iap_ = new GoogleInAppPurchase();

    public Object GetIap() {
        return iap_;
    }
}
