/*
 * Under Robolectric, each Natives native method runs no game code here; it only appends its name
 * and arguments to the shared list calls_ and prints that line.
 */
package com.lanmelin.TOF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 대역: 네이티브 게임 라이브러리("game")는 여기 없다. Robolectric에서 앱이 부르는 Natives의 네이티브 메서드를 받아
 * 인자와 함께 기록하고 출력한다. 실행이나 테스트가 게임이 무엇을 전해 받았는지 읽는다(기록은 테스트가 비운다).
 */
@Implements(Natives.class)
public class ShadowNatives {

    public static final List<String> calls_ = new CopyOnWriteArrayList<>();

    static void Record(String call) {
        calls_.add(call);
        System.out.println("게임에 전달: " + call);
    }

    @Implementation
    public static void PostNotiFunc(String message) {
        Record("PostNotiFunc(" + message + ")");
    }

    @Implementation
    public static void CallQuit() {
        Record("CallQuit()");
    }

    @Implementation
    public static void CompletedLoginFunc(String gpgsId, int type) {
        Record("CompletedLoginFunc(" + gpgsId + ", " + type + ")");
    }

    @Implementation
    public static void CanceledLoginFunc() {
        Record("CanceledLoginFunc()");
    }

    @Implementation
    public static void VerifyBilling(String signature, String singedData, String price) {
        Record("VerifyBilling(" + signature + ", " + singedData + ", " + price + ")");
    }

    @Implementation
    public static void ReportFromIabError(String error) {
        Record("ReportFromIabError(" + error + ")");
    }

    @Implementation
    public static void onInitLowSpec() {
        Record("onInitLowSpec()");
    }

    @Implementation
    public static void onInitRecycleMemory() {
        Record("onInitRecycleMemory()");
    }
}
