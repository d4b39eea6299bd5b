/*
 * Connects the game's native code to the Android layer. Methods marked native are implemented in a
 * loaded native library, while many static Java methods forward to the AppActivity instance
 * returned by AppActivity.GetInstance(). Beyond forwarding, the code encrypts and decrypts strings
 * with AES/CBC/PKCS5 as Base64 text and maps purchase events to fixed KRW amounts for the logger.
 * It also packs and unpacks in-app product data as '#'-separated strings. The check-time alarm
 * switch written here is the preference that TOFService reads before it shows each timed
 * notification.
 */
package com.lanmelin.TOF;

import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.util.IabException;
import com.igaworks.adbrix.IgawAdbrix;
import com.metaps.analytics.Analytics;
import com.lanmelin.iaphelper.GoogleIap.GoogleInAppPurchase;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Natives {

    /**
     * AES-256 Encryption(CBC-PKCS5) key
     */
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";
    /**
     * AES-256 Encryption(CBC-PKCS5) IV
     */
    public static byte[] ivBytes = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    /**
     * TOF game function
     */
    public native static void DoShowURL();
    /*종료 함수*/
    public native static void CallQuit();
    /*Google 로그인 취소*/
    public native static void CanceledLoginFunc();
    /*Google 로그아웃*/
    public native static void CompletedLogoutFunc();
    /*Google 로그인 성공*/
    public native static void CompletedLoginFunc(String gpgsId, int type);
    public native static void PostNotiFunc(String message);
    public native static void onInitRecycleMemory();

    public native static int GetStore();
    /*상품 구매*/
    public native static void PaymentProducts(String productId, String extraParameter, int productcnt);
    public native static void VerifyBilling(final String signature, final String singedData, final String price);
    /*상품 구매 실패*/
    public native static void ReportFromIabError(String error);

    public native static void onInitLowSpec();

    /**
     * Encodes value as UTF-8 and encrypts it with the UTF-8 bytes of cipherKey as the AES key,
     * returning Base64 text. Those key bytes must be 16, 24 or 32 long, or init throws
     * InvalidKeyException. Padding always adds 1 to 16 bytes, so a 5-byte input gives 16 bytes of
     * ciphertext and a 16-byte input gives 32. Base64.DEFAULT wraps lines and ends with a newline,
     * and the decode in aes_decrypt accepts both.
     */
    public static String aes_encrypt(String value, String cipherKey)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] raw = value.getBytes("UTF-8");
        // ivBytes is public and shared by both methods. Encryption and decryption must read the
        // same 16 bytes, the AES block size, for a round trip to succeed.
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(Natives.ivBytes);

        SecretKeySpec skeySpec = new SecretKeySpec(cipherKey.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(raw);

        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * Reverses aes_encrypt: it Base64-decodes the text, decrypts it with the same key derivation
     * and IV, strips the padding and decodes UTF-8. A wrong key or altered data usually fails the
     * padding check with BadPaddingException. Decoded input whose length is not a multiple of 16
     * throws IllegalBlockSizeException.
     */
    public static String aes_decrypt(String value, String cipherKey)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] encrypted = Base64.decode(value, Base64.DEFAULT);
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(Natives.ivBytes);

        SecretKeySpec skeySpec = new SecretKeySpec(cipherKey.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
        byte[] original = cipher.doFinal(encrypted);

        return new String(original, "UTF-8");
    }

    public static void DoHighSpecFrame() {
        AppActivity.GetInstance().DoHighSpecFrame();
    }

    public static void eventTrack(String category, String action, int value) {
        Log.d("Natives", "eventTrack");
        Analytics.trackEvent(category, action, value);

    }


    /**
     * System.gc only requests a collection and the runtime may ignore it, so the two log lines
     * mark the request, not a finished collection.
     */
    public static void GC() {
        Log.d("AES256_Encode","GC1!!!!");
        System.gc();
        Log.d("AES256_Encode","GC2!!!!");
    }

    public static void buy(String payload, String pid) {
        AppActivity.GetInstance().CallBuy(payload, pid);
    }
    /**
     * Passes _result straight to AppActivity.CompletedPurchase; this method does no consuming of
     * its own.
     */
    public static void consume(int _result) {
        AppActivity.GetInstance().CompletedPurchase(_result);
    }
    public static void PermissionOK() {
        AppActivity.GetInstance().checkPermissionState();
    }
    public native static void SharedFacebook();
    public native static void SharedTwitter();
    public static void LogPrint(String _outPut) {
    }
    public static void quit() {
        AppActivity.GetInstance().Quit();
    }
    public static void ShowNetworkDialog() {
        AppActivity.GetInstance().ShowNetworkDialog();
    }
    public static void ShowVersionCheckDialog() {
        AppActivity.GetInstance().ShowVersionCheckDialog();
    }
    public static void ShowGoogleReadyDialog() { AppActivity.GetInstance().ShowGoogleReadyDialog();}
    public static void SendDialogMessage(String title, String message, String yenoti, String nonoti, int istwobtn) {
        AppActivity.GetInstance().SendDialogMessage(title, message, yenoti, nonoti, istwobtn);
    }
    public static void ShowProgressDialog(int _show) {
        AppActivity.GetInstance().ShowProgressDialog(_show);
    }

    public static String GetGoogldADID(String cText) {
        return AppActivity.GetInstance().getGoogleAdId();
    }

    public static String GetDeviceNumber() {
        return AppActivity.GetInstance().getDeviceNumber();
    }
    /*obb파일 경로를 가져온다.*/
    public static String GetOBBPath() {
        return AppActivity.GetInstance().GetOBBFileName();
    }
    /*obb버젼을 가져온다.*/
    public static String GetOBBVersion() {
        return AppActivity.GetInstance().GetOBBVersion();
    }
    /*CDN 다운로드 알림 팝업*/
    public static void ShowCDNDownLoadDialog(String yesNoti, String noNoti) {
        // Reuses SendDialogMessage with a fixed Korean title and body and istwobtn set to 1, so
        // the caller supplies only the two button labels.
        AppActivity.GetInstance().SendDialogMessage("업데이트 파일을 다운로드 합니다.", "업데이트 파일은 처음 한번만 다운로드 합니다.\n와이파이 환경에서 다운로드 하길 권장합니다. (예상 용량: 290~300MB)", yesNoti, noNoti, 1);
    }
    /*TAG 크로스 팝업*/
    public static void ShowTAGCrossPopup(String userdatauid, String nickname) {
        AppActivity.GetInstance().ShowTAGCrossPopup(userdatauid, nickname);
    }
    /*팝업 카페 보기*/
    public static void ShowCafe() {
        AppActivity.GetInstance().ShowCafe();
    }
    /*팝업 카페 활성화*/
    public static void ToggleCafe(String toggle) {
        // Only the exact string "0" disables; any other string, such as "1" or "", enables. A null
        // toggle throws NullPointerException.
        if(toggle.equals("0")) AppActivity.GetInstance().ToggleCafe(false);
        else AppActivity.GetInstance().ToggleCafe(true);
    }
    /*kakao server name*/
    public static void DoKakaoShare(String serverName) {
        Log.d("Native", " server name : " + serverName);
        AppActivity.GetInstance().DoKakaoShare(serverName);
    }
    /*게임 이벤트 트래킹*/
    public static void EventTracking(String eventName, String eventValue01) {

        //eventName 이 지정된 이벤트인지 확인
        if(eventName.equals("adbrix_once_event")) {
            // Only three exact event names are handled, and any other eventName is ignored. A null
            // eventName throws NullPointerException because equals is called on it.
            IgawAdbrix.firstTimeExperience(eventValue01);
        } else if(eventName.equals("adbrix_retention")) {
            IgawAdbrix.retention(eventValue01);
        } else if(eventName.equals("adbrix_buy_event")) {
            Log.d("AppActivity", eventName + " : " + eventValue01);
            IgawAdbrix.buy(eventValue01);

            // Purchase events also log a fixed KRW amount chosen by eventValue01: "1" or "inapp_1"
            // logs 3300, "3" or "inapp_3" logs 11000, and "6" or "inapp_6" logs 110000. The checks
            // are separate ifs, but their values differ, so at most one matches. Any other value
            // logs nothing beyond IgawAdbrix.buy.
            if( "1".equals(eventValue01) || "inapp_1".equals(eventValue01) )
            {
                AppActivity.GetInstance().getLogger().logPurchase( BigDecimal.valueOf(3300), Currency.getInstance("KRW"));
            }
            if( "2".equals(eventValue01) || "inapp_2".equals(eventValue01) )
            {
                AppActivity.GetInstance().getLogger().logPurchase( BigDecimal.valueOf(5500), Currency.getInstance("KRW"));
            }
            if( "3".equals(eventValue01) || "inapp_3".equals(eventValue01) )
            {
                AppActivity.GetInstance().getLogger().logPurchase( BigDecimal.valueOf(11000), Currency.getInstance("KRW"));
            }
            if( "4".equals(eventValue01) || "inapp_4".equals(eventValue01) )
            {
                AppActivity.GetInstance().getLogger().logPurchase( BigDecimal.valueOf(33000), Currency.getInstance("KRW"));
            }
            if( "5".equals(eventValue01) || "inapp_5".equals(eventValue01) )
            {
                AppActivity.GetInstance().getLogger().logPurchase( BigDecimal.valueOf(55000), Currency.getInstance("KRW"));
            }
            if( "6".equals(eventValue01) || "inapp_6".equals(eventValue01) )
            {
                AppActivity.GetInstance().getLogger().logPurchase( BigDecimal.valueOf(110000), Currency.getInstance("KRW"));
            }
        }
    }
    /*푸시 알람 설정*/
    public static void SetCheckTimeAlarm(int used) {
        // Stores used != 0, so 0 turns the timed notifications off and any other value, such as 2
        // or -1, turns them on. Nothing is written while the activity has no preference manager.
        PreferenceManagers prefMgr = AppActivity.GetInstance().prefManager_;
        if(prefMgr != null)
            prefMgr.SetBoolField(prefMgr.context_.getResources().getString(R.string.tof_used_checktime_alarm), used != 0);
    }
    public static void GoogleLogin() {
        AppActivity.GetInstance().GoogleLogin();
    }
    public static String GetDeviceLanguage() {
        return AppActivity.GetInstance().GetDeviceLanguage();
    }


    //구글코어 시작
    public static String GetGoogleInappPrices()
            throws IabException {

        ((GoogleInAppPurchase) AppActivity.GetInstance().GetIapHelper().GetIap()).PriceChecker();
        // Both this call and the PriceChecker call just before it cast the activity's IAP object
        // to GoogleInAppPurchase. Any other implementation fails with ClassCastException.
        HashMap<String, String> priceMap = ((GoogleInAppPurchase) AppActivity.GetInstance().GetIapHelper().GetIap()).GetInappPrices();
        StringBuilder sb = new StringBuilder();

        // "key|price#" 형식으로 이어 붙인 뒤 마지막 '#' 제거
        for (String key : priceMap.keySet())
        {
            String value = priceMap.get(key);
            sb.append(key + "|" + value + "#");
        }
        String returnString = sb.toString();
        // An empty map returns "" at once, because substring(0, -1) would throw. Otherwise only
        // the trailing '#' is dropped: {a=1, b=2} builds "a|1#b|2#" and returns "a|1#b|2". Pair
        // order follows HashMap iteration and is not fixed, and keys and values must not contain
        // '|' or '#' if the receiver is to split them back.
        if (returnString.isEmpty()) return returnString;
        return returnString.substring(0, returnString.length() - 1);
    }
    public static void SetInappKeyString(String _keyList) {
        // StringTokenizer skips empty tokens, so "a##b#" yields [a, b]. An empty string yields an
        // empty list, which is still passed to SetMoreSkus.
        StringTokenizer keyToken = new StringTokenizer(_keyList, "#");
        ArrayList<String> keyList = new ArrayList<>();
        while(keyToken.hasMoreTokens()) {
            keyList.add(keyToken.nextToken());
        }
        GoogleInAppPurchase iap = (GoogleInAppPurchase) AppActivity.GetInstance().GetIapHelper().GetIap();
        iap.SetMoreSkus(keyList);
    }
    //구글코어 끝마
}
