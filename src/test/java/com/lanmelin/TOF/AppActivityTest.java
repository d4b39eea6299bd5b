/*
 * Robolectric tests that drive AppActivity through Natives entry points and read the game-side
 * callbacks, which ShadowNatives.calls_ records as strings such as "PostNotiFunc(no)". Each test
 * clears that list and starts a fresh activity, so expected lists hold exactly the calls made by
 * that test. Dialog tests take the most recent dialog from the shadows, click its buttons and then
 * drain the main looper, so that work queued with runOnUiThread and the listeners has run before
 * the asserts.
 */
package com.lanmelin.TOF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.security.InvalidKeyException;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    AppActivity activity_;

    @Before
    public void StartApp() {
        // calls_ is static and shared by all tests, so it is cleared before onCreate, which may
        // itself record onInitLowSpec.
        ShadowNatives.calls_.clear();
        // setupActivity runs create, start and resume, so instance_ is set and TOFService has been
        // started.
        activity_ = Robolectric.setupActivity(AppActivity.class);
    }

    static void Click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the main-thread messages a click queues, such as the listener and the dismissal,
        // before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String Message(Dialog dialog) {
        // Reads the text of the platform's message view, which AlertDialog fills from setMessage.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void StartMakesInstanceAndStartsService() {
        assertSame(activity_, AppActivity.GetInstance());
        assertEquals(TOFService.class.getName(), shadowOf(activity_).getNextStartedService().getComponent().getClassName());
        // On an ordinary device, starting up records no game calls.
        assertTrue(ShadowNatives.calls_.isEmpty());

        activity_.onLowMemory();
        assertEquals(Arrays.asList("onInitRecycleMemory()"), ShadowNatives.calls_);
    }

    @Test
    public void LowRamDeviceTellsGameLowSpec() {
        Context context = RuntimeEnvironment.getApplication();
        // Must be set before the activity is created, because onCreate checks the flag only once.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);

        // The activity from StartApp was created on an ordinary device, so this second one is the
        // only source of a recorded call.
        Robolectric.setupActivity(AppActivity.class);

        assertEquals(Arrays.asList("onInitLowSpec()"), ShadowNatives.calls_);
    }

    @Test
    public void DialogButtonsPostTheirNotis() {
        Natives.ShowCDNDownLoadDialog("yes", "no");
        AlertDialog twoButtons = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(twoButtons).isCancelable());
        // The negative button is clicked first, so the expected order is "no", then "yes".
        Click(twoButtons, AlertDialog.BUTTON_NEGATIVE);
        Natives.ShowCDNDownLoadDialog("yes", "no");
        Click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("PostNotiFunc(no)", "PostNotiFunc(yes)"), ShadowNatives.calls_);

        Natives.SendDialogMessage("제목", "내용", "ok", "cancel", 0);
        // With istwobtn 0 the negative button is hidden (GONE), not absent.
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void NetworkAndVersionDialogsQuitTheGame() {
        Natives.ShowNetworkDialog();
        Click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Natives.ShowVersionCheckDialog();
        Click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity_).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lanmelin.TOF", store.getDataString());
        // Both the network dialog and the update dialog end the game, so CallQuit is recorded
        // twice.
        assertEquals(Arrays.asList("CallQuit()", "CallQuit()"), ShadowNatives.calls_);

        Natives.ShowGoogleReadyDialog();
        AlertDialog ready = ShadowAlertDialog.getLatestAlertDialog();
        Click(ready, AlertDialog.BUTTON_POSITIVE);
        // The dialog with a null listener must still close when clicked.
        assertFalse(ready.isShowing());
    }

    @Test
    public void ProgressDialogShowsAndHides() {
        Natives.ShowProgressDialog(1);
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        assertFalse(shadowOf(spinner).isCancelable());

        Natives.ShowProgressDialog(0);
        // Hiding dismisses the same dialog that was shown.
        assertFalse(spinner.isShowing());
    }

    @Test
    public void MissingPhonePermissionIsAskedFor() {
        Natives.PermissionOK();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof TOFAlertDialogPermission);
        dialog.cancel();
        // cancel() must leave the permission dialog on screen.
        assertTrue(dialog.isShowing());

        Click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(android.Manifest.permission.READ_PHONE_STATE, shadowOf(activity_).getLastRequestedPermission().requestedPermissions[0]);

        // Forgets earlier dialogs, so the null check below only sees what the second call shows.
        ShadowDialog.reset();
        shadowOf(activity_).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Natives.PermissionOK();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void QuitFinishesAndHighSpecAsksSixtyHertz() {
        Natives.DoHighSpecFrame();
        assertEquals(60f, activity_.getWindow().getAttributes().preferredRefreshRate, 0f);

        Natives.quit();
        assertTrue(activity_.isFinishing());
    }

    @Test
    public void CafeOpensOnlyWhileOn() {
        Natives.ShowCafe();
        // The cafe starts off, so no activity is launched.
        assertNull(shadowOf(activity_).getNextStartedActivity());

        // The string "1" is expected to switch the cafe on.
        Natives.ToggleCafe("1");
        Natives.ShowCafe();
        assertEquals(activity_.getString(R.string.cafe_url), shadowOf(activity_).getNextStartedActivity().getDataString());
    }

    @Test
    public void KakaoShareNamesServer() {
        Natives.DoKakaoShare("아레스");

        Intent share = shadowOf(activity_).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.kakao.talk", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("아레스"));
    }

    @Test
    public void TagCrossPopupShowsBoth() {
        Natives.ShowTAGCrossPopup("12345", "용사");

        // The message joins nickname and UID on two lines in that order.
        assertEquals("닉네임: 용사\nUID: 12345", Message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void GoogleLoginReportsChosenOrCanceled() {
        Natives.GoogleLogin();
        Intent chooser = shadowOf(activity_).getNextStartedActivityForResult().intent;
        // receiveResult hands the chooser's answer to onActivityResult as if the user had picked
        // this account.
        shadowOf(activity_).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@gmail.com"));

        Natives.GoogleLogin();
        // RESULT_CANCELED with null data must be reported as a cancel.
        shadowOf(activity_).receiveResult(shadowOf(activity_).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList("CompletedLoginFunc(player@gmail.com, 1)", "CanceledLoginFunc()"), ShadowNatives.calls_);
    }

    @Test
    public void DeviceInformation() throws Exception {
        // Permission is granted first, since reading the device id needs READ_PHONE_STATE.
        shadowOf(activity_).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity_.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("3520990017");
        Locale.setDefault(Locale.KOREA);

        assertEquals("3520990017", Natives.GetDeviceNumber());
        assertEquals("ko", Natives.GetDeviceLanguage());
        // The test app's versionCode is 1, which also sets the "main.1" part of the OBB path.
        assertEquals("1", Natives.GetOBBVersion());
        assertEquals(activity_.getObbDir() + "/main.1.com.lanmelin.TOF.obb", Natives.GetOBBPath());
        // Checked only by length, 36 characters as in a UUID string, because the id value is not
        // fixed.
        assertEquals(36, Natives.GetGoogldADID("").length());
    }

    @Test
    public void AesRoundTripAndKeySize() throws Exception {
        // A 32-character key, which must survive an encrypt–decrypt round trip with Korean text.
        String key = "0123456789abcdef0123456789abcdef";
        assertEquals("체크 타임", Natives.aes_decrypt(Natives.aes_encrypt("체크 타임", key), key));

        try {
            // AES keys must be 16, 24 or 32 bytes, so a 5-character key must be refused with
            // InvalidKeyException.
            Natives.aes_encrypt("text", "short");
            throw new AssertionError("5바이트 키가 받아들여졌다");
        } catch (InvalidKeyException expected) {
        }
    }
}
