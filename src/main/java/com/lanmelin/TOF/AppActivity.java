/*
 * Loads the native "game" library and answers the game's requests for dialogs, a loading spinner,
 * Google login, device details, sharing and in-app purchases, reporting outcomes back through
 * static Natives callbacks. onCreate must run before the other methods: it publishes the instance
 * through GetInstance and builds the preference manager, IAP helper and event logger they use. A
 * purchase waits in purchase_ from CallBuy, which hands it to the game for checking, until
 * CompletedPurchase consumes it once the game answers 1.
 */
package com.lanmelin.TOF;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.android.vending.billing.util.IabException;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lanmelin.iaphelper.GoogleIap.GoogleInAppPurchase;
import com.lanmelin.iaphelper.IapHelper;

import java.io.IOException;
import java.util.Locale;

/**
 * 게임 엔진(네이티브 라이브러리)을 담는 시작 액티비티. Natives를 통해 게임이 부르는 기능들을 가진다.
 */
public class AppActivity extends Activity {

    static {
        // Runs once, when the class is first initialised, so the library is loaded before any
        // AppActivity instance exists.
        System.loadLibrary("game");
    }

    /**
     * Request codes: onActivityResult matches REQUEST_GOOGLE_LOGIN to pick out the account
     * chooser's answer, and REQUEST_PHONE_STATE tags the permission request.
     */
    static final int REQUEST_GOOGLE_LOGIN = 9001;
    static final int REQUEST_PHONE_STATE = 9002;

    /**
     * Null until the first onCreate; each later AppActivity's onCreate replaces it with itself.
     */
    private static AppActivity instance_ = null;

    PreferenceManagers prefManager_ = null;
    IapHelper iapHelper_ = null;
    AppEventsLogger logger_ = null;
    /**
     * Only one purchase is tracked, so a successful CallBuy before CompletedPurchase replaces the
     * earlier one.
     */
    GoogleInAppPurchase.Purchase purchase_ = null;  // 게임의 검증을 기다리는 구매
    /**
     * Non-null only while the spinner is on screen, which lets ShowProgressDialog ignore a second
     * show and a hide with nothing shown.
     */
    ProgressDialog progressDialog_ = null;
    /**
     * Starts false, so ShowCafe opens nothing until ToggleCafe(true).
     */
    boolean cafeOn_ = false;

    public static AppActivity GetInstance() {
        return instance_;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance_ = this;

        prefManager_ = new PreferenceManagers(this);
        iapHelper_ = new IapHelper();
        logger_ = AppEventsLogger.newLogger(this);

        // 재부팅을 기다리지 않고 체크 타임 알림을 돌린다
        startService(new Intent(this, TOFService.class));

        // Checked once at creation; only low-RAM devices tell the game anything here.
        if (((ActivityManager) getSystemService(ACTIVITY_SERVICE)).isLowRamDevice())
            Natives.onInitLowSpec();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes the system's memory warning straight on to the game.
        Natives.onInitRecycleMemory();
    }

    public IapHelper GetIapHelper() {
        return iapHelper_;
    }

    public AppEventsLogger getLogger() {
        return logger_;
    }

    /**
     * 다이얼로그
     * 게임은 자기 스레드에서 부르므로 UI는 UI 스레드에서 띄운다. back 버튼으로 닫히지 않는다.
     * no가 null이면 버튼은 하나.
     */
    private void ShowAlert(String title, String message, String yesText, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(yesText, yes);
            if (no != null)
                builder.setNegativeButton("취소", no);
            builder.show();
        });
    }

    public void SendDialogMessage(String title, String message, String yenoti, String nonoti, int istwobtn) {
        // Only istwobtn == 1 adds the cancel button; 0, 2 or any other value gives one button. A
        // click posts the matching string, so cancel on a two-button dialog sends
        // PostNotiFunc(nonoti).
        ShowAlert(title, message, "확인", (dialog, which) -> Natives.PostNotiFunc(yenoti),
                istwobtn == 1 ? (dialog, which) -> Natives.PostNotiFunc(nonoti) : null);
    }

    public void ShowNetworkDialog() {
        // The only button ends the game, so the player cannot carry on without a network.
        ShowAlert("네트워크 오류", "네트워크 연결이 원활하지 않습니다.\n게임을 종료합니다.", "확인",
                (dialog, which) -> Natives.CallQuit(), null);
    }

    public void ShowVersionCheckDialog() {
        ShowAlert("업데이트 안내", "새 버전이 나왔습니다.\n업데이트 후 이용해 주세요.", "업데이트", (dialog, which) -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            Natives.CallQuit();
        }, null);
    }

    public void ShowGoogleReadyDialog() {
        // With a null listener the button still closes the dialog, because AlertDialog buttons
        // dismiss on click; the game is sent nothing.
        ShowAlert("알림", "준비 중입니다.", "확인", null, null);
    }

    public void ShowTAGCrossPopup(String userdatauid, String nickname) {
        ShowAlert("TAG 크로스", "닉네임: " + nickname + "\nUID: " + userdatauid, "확인", null, null);
    }

    public void ShowProgressDialog(int _show) {
        runOnUiThread(() -> {
            // Only 1 shows the spinner; any other value hides it. Both branches run on the UI
            // thread, so progressDialog_ is only read and written there.
            if (_show == 1) {
                if (progressDialog_ == null)
                    progressDialog_ = ProgressDialog.show(this, null, "잠시만 기다려 주세요...", true, false);
            } else if (progressDialog_ != null) {
                progressDialog_.dismiss();
                progressDialog_ = null;
            }
        });
    }

    /* GetDeviceNumber에 쓰는 전화 상태 권한이 없으면 이유를 알리고 요청한다 */
    public void checkPermissionState() {
        // Returns at once when the permission is already granted. Otherwise the explaining
        // dialog's only button sends the request.
        if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            return;

        runOnUiThread(() -> {
            TOFAlertDialogPermission dialog = new TOFAlertDialogPermission(this);
            dialog.setTitle("권한 안내");
            dialog.setMessage("기기 확인을 위해 전화 상태 읽기 권한이 필요합니다.");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "확인", (d, which) ->
                    requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE));
            dialog.show();
        });
    }

    public void Quit() {
        finish();
    }

    public void DoHighSpecFrame() {
        runOnUiThread(() -> {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Asks the window for 60 Hz; this is a preference the system may or may not honour.
            params.preferredRefreshRate = 60;
            getWindow().setAttributes(params);
        });
    }

    /**
     * 카페, 공유
     */
    public void ToggleCafe(boolean on) {
        cafeOn_ = on;
    }

    public void ShowCafe() {
        if (cafeOn_)
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.cafe_url))));
    }

    public void DoKakaoShare(String serverName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Restricts the share to KakaoTalk; serverName "아레스" gives the text "[아레스] 서버에서 함께
        // 플레이해요!".
        intent.setPackage("com.kakao.talk");
        intent.putExtra(Intent.EXTRA_TEXT, "[" + serverName + "] 서버에서 함께 플레이해요!");
        startActivity(intent);
    }

    /**
     * 구글 로그인: 안드로이드의 계정 선택 화면
     */
    public void GoogleLogin() {
        // Restricts the chooser to "com.google" accounts; the choice comes back in
        // onActivityResult under REQUEST_GOOGLE_LOGIN.
        startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"},
                false, null, null, null, null), REQUEST_GOOGLE_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request are left alone here.
        if (requestCode != REQUEST_GOOGLE_LOGIN)
            return;

        // Success needs both RESULT_OK and data; a back press or null data is reported as a
        // cancel. On success the account name goes to the game with a fixed 1.
        if (resultCode == RESULT_OK && data != null)
            Natives.CompletedLoginFunc(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME), 1);
        else
            Natives.CanceledLoginFunc();
    }

    /**
     * 기기 정보
     */
    public String getGoogleAdId() {
        try {
            // An IOException gives "", so callers must treat an empty string as no id.
            return AdvertisingIdClient.getAdvertisingIdInfo(this).getId();
        } catch (IOException e) {
            return "";
        }
    }

    public String getDeviceNumber() {
        // Reading the device id needs READ_PHONE_STATE, which checkPermissionState asks for.
        return ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
    }

    public String GetDeviceLanguage() {
        // Language code only, without country: Locale.KOREA gives "ko".
        return Locale.getDefault().getLanguage();
    }

    public String GetOBBFileName() {
        // Expansion-file path: versionCode 1 and package com.lanmelin.TOF give
        // <obbDir>/main.1.com.lanmelin.TOF.obb.
        return getObbDir() + "/main." + GetOBBVersion() + "." + getPackageName() + ".obb";
    }

    public String GetOBBVersion() {
        try {
            return String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to "0" if the package manager cannot find this package.
            return "0";
        }
    }

    /**
     * 결제: 결제되면 게임이 검증하고(VerifyBilling) consume(1)로 알려 온다
     */
    public void CallBuy(String payload, String pid) {
        // Uses the helper's store as a GoogleInAppPurchase; a store of any other type would fail
        // this cast.
        GoogleInAppPurchase iap = (GoogleInAppPurchase) iapHelper_.GetIap();
        try {
            // If Buy throws (product not listed, already owned or not paid), purchase_ keeps its
            // earlier value and only the error message reaches the game.
            purchase_ = iap.Buy(pid, payload);
            Natives.VerifyBilling(purchase_.signature_, purchase_.originalJson_, purchase_.price_);
        } catch (IabException e) {
            Natives.ReportFromIabError(e.getMessage());
        }
    }

    public void CompletedPurchase(int _result) {
        // Any result other than 1 leaves purchase_ pending and the product unconsumed.
        if (_result == 1 && purchase_ != null) {
            ((GoogleInAppPurchase) iapHelper_.GetIap()).Consume(purchase_);
            purchase_ = null;
        }
    }
}
