package com.android.vending.billing.util;

/**
 * 대역(결제 도우미): 스토어에 요청하다 실패했을 때의 예외
 */
public class IabException extends Exception {

    public IabException(String message) {
        super(message);
    }
}
