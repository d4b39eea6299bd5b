/*
 * Tests the check-time notifications from TOFService and its thread, starting at boot, the daily
 * reset of sent slots, and push messages. The clock is not faked: MoveToCheckTime switches the
 * default time zone to one whose current hour is a check hour, and RestoreZone puts the original
 * back after each test. AwaitHandler waits until the service thread has posted to the main looper
 * and then runs what it posted.
 */
package com.lanmelin.TOF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Captured when the test object is built, before any test moves the zone.
     */
    final TimeZone zone_ = TimeZone.getDefault();
    final Application app_ = RuntimeEnvironment.getApplication();
    final ShadowNotificationManager notis_ = shadowOf((NotificationManager) app_.getSystemService(Context.NOTIFICATION_SERVICE));

    @After
    public void RestoreZone() {
        TimeZone.setDefault(zone_);
    }

    /* 지금이 slot번째 체크 타임인 시간대로 옮긴다 */
    static void MoveToCheckTime(int slot) {
        // Takes the first zone whose local hour right now equals the slot's hour; for slot 2 that
        // is any zone where it is currently 18:xx. Fails if no zone matches.
        for (String id : TimeZone.getAvailableIDs()) {
            TimeZone zone = TimeZone.getTimeZone(id);
            if (Calendar.getInstance(zone).get(Calendar.HOUR_OF_DAY) == TOFUtils.CheckTimes[slot]) {
                TimeZone.setDefault(zone);
                return;
            }
        }
        throw new AssertionError("체크 타임인 시간대가 없다");
    }

    /* 서비스 스레드가 핸들러에 알림을 맡길 때까지 기다렸다가 처리한다 */
    static void AwaitHandler() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Polls up to 500 times every 10 ms, about 5 seconds, while nothing is queued.
        for (int i = 0; i < 500 && looper.isIdle(); i++)
            Thread.sleep(10);
        assertFalse("서비스 스레드가 알림을 맡기지 않았다", looper.isIdle());
        looper.idle();
    }

    static String OpenedActivity(Notification notification) {
        // Class name of the activity the notification's tap intent would open.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void CheckTimePostedOncePerSlot() throws Exception {
        MoveToCheckTime(2);
        ServiceController<TOFService> service = Robolectric.buildService(TOFService.class).create().startCommand(0, 0);
        AwaitHandler();
        // 다시 시작하면 앞 스레드는 멈춘다
        TOFServiceThread first = service.get().serviceThread_;
        // Starting the command again must stop the thread from the first start.
        service.startCommand(0, 0);
        assertFalse(first.isRun_);
        service.destroy();

        Notification notification = notis_.getNotification(2);
        // Restarting must not post slot 2 a second time: one notification under id 2.
        assertEquals(1, notis_.size());
        // Auto-cancel must be set, so tapping the notification removes it.
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(TOFUtils.PushTitle, shadowOf(notification).getContentTitle());
        assertEquals(TOFUtils.CheckTimeContents[2], shadowOf(notification).getContentText());
        assertEquals(AppActivity.class.getName(), OpenedActivity(notification));

        // 보낸 슬롯은 다시 시작한 서비스도 보낸 것으로 안다
        service = Robolectric.buildService(TOFService.class).create().startCommand(0, 0);
        assertTrue(service.get().serviceThread_.isSends[2]);
        service.destroy();
    }

    @Test
    public void AlarmOffPostsNothing() throws Exception {
        Robolectric.setupActivity(AppActivity.class);
        // Switches the alarm off through the game call, which needs the activity that the line
        // before creates.
        Natives.SetCheckTimeAlarm(0);

        MoveToCheckTime(0);
        ServiceController<TOFService> service = Robolectric.buildService(TOFService.class).create().startCommand(0, 0);
        AwaitHandler();
        service.destroy();

        // AwaitHandler still required the thread to post to the handler, yet nothing may be shown.
        assertEquals(0, notis_.size());
    }

    @Test
    public void BootStartsService() {
        app_.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Delivers the broadcast to its receiver before checking which service was started.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TOFService.class.getName(), shadowOf(app_).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void NewDayClearsSlots() {
        PreferenceManagers pref = new PreferenceManagers(app_);
        Calendar today = Calendar.getInstance();
        // Marks today as the stored date and the fourth slot as sent.
        pref.SetIntField(app_.getString(R.string.tof_checktime_date), today.get(Calendar.DAY_OF_YEAR));
        pref.SetBoolField(app_.getString(R.string.tof_checktime_fourth), true);

        TOFServiceThread thread = new TOFServiceThread(new Handler(Looper.getMainLooper()), pref);
        // The constructor loads the sent flags from preferences.
        assertTrue(thread.isSends[3]);

        today.add(Calendar.DAY_OF_YEAR, 1);
        // The next day (Dec 31 gives day 1, which also differs) must count as a new day and clear
        // the flags.
        assertTrue(thread.CheckDate(today));
        assertFalse(thread.isSends[3]);
        // The default is true, so false here proves a false value was stored rather than the key
        // being missing.
        assertFalse(pref.GetBoolField(app_.getString(R.string.tof_checktime_fourth), true));
    }

    @Test
    public void PushOpensAppWithExtra() {
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234").putExtra("title", "이벤트 시작!").putExtra("extra", "event_7");
        // The push service receives the "from" sender separately and the remaining extras as its
        // data.
        Robolectric.buildService(PushListener.class, receive).create().startCommand(0, 0);

        Notification notification = notis_.getNotification(0);
        assertEquals("이벤트 시작!", shadowOf(notification).getContentText());
        assertEquals(AppActivity.class.getName(), OpenedActivity(notification));
        // The push's "extra" value must reach the opened activity under the key "extras".
        assertEquals("event_7", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("extras"));
    }
}
