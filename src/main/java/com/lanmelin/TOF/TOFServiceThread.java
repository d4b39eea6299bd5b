/*
 * Polls the clock every 10 seconds and asks the handler once per day to show the notification for
 * each hour listed in TOFUtils.CheckTimes. Sent flags are kept both in isSends and in preferences,
 * and CheckDate clears both when the day of the year changes. A restarted thread therefore resumes
 * without resending today's slots. Call start(), not run(), to begin the loop, and Stop() to end
 * it.
 */
package com.lanmelin.TOF;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Calendar;

public class TOFServiceThread extends Thread{

    Handler handler_ = null;
    volatile boolean isRun_ = false;
    /**
     * One flag per slot, indexed the same way as TOFUtils.CheckTimes in run, so CheckTimes must
     * not have more than four entries.
     */
    boolean[] isSends = {false, false, false, false};

    int date_ = 0;
    PreferenceManagers prefManager_ = null;

    public TOFServiceThread(Handler _handler, PreferenceManagers _prefManager) {
        handler_ = _handler;
        prefManager_ = _prefManager;

        Calendar c = Calendar.getInstance();
        date_ = prefManager_.GetIntField(prefManager_.context_.getResources().getString(R.string.tof_checktime_date), 0);


        // CheckDate returns false only when the stored day equals today, and only then are today's
        // flags reloaded; on a new day it has already cleared them. For example, if day 100 is
        // stored and today is 100, the saved flags are restored; if today is 101, it stores 101
        // and all flags start false.
        if(!CheckDate(c)) {
            isSends[0] = prefManager_.GetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_first), false);
            isSends[1] = prefManager_.GetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_second), false);
            isSends[2] = prefManager_.GetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_third), false);
            isSends[3] = prefManager_.GetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_fourth), false);
        }
    }

    @Override
    public void start() {
        // Setting the flag before super.start lets run see true on its first check, and a Stop
        // issued right after start is not overwritten.
        isRun_ = true;
        super.start();
    }

    public void Stop() {
        synchronized (this) {
            isRun_ = false;
        }
    }

    @Override
    public void run() {
        while(isRun_) {


            Calendar c = Calendar.getInstance();

            CheckDate(c);

            int _hour = c.get(Calendar.HOUR_OF_DAY);
            boolean isPushOn = false;
            int pushType = 0;
            // The break lets at most one slot fire per pass. If two slots both held hour 12, the
            // second would fire on the next pass, 10 seconds later.
            for(int i = 0; i < TOFUtils.CheckTimes.length; i++) {
                if(_hour == TOFUtils.CheckTimes[i] && !isSends[i]) {
                    isPushOn = true;
                    pushType = i;

                    isSends[i] = true;
                    break;
                }
            }

            if(isPushOn) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("type", pushType);
                msg.setData(bundle);

                // 보낸 알림은 쉐어드프리퍼런스에 저장
                if(pushType == TOFUtils.kCheckTimeType.kCheckTimeType_First.ordinal())
                    prefManager_.SetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_first), true);
                else if(pushType == TOFUtils.kCheckTimeType.kCheckTimeType_Second.ordinal())
                    prefManager_.SetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_second), true);
                else if(pushType == TOFUtils.kCheckTimeType.kCheckTimeType_Third.ordinal())
                    prefManager_.SetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_third), true);
                else if(pushType == TOFUtils.kCheckTimeType.kCheckTimeType_Fourth.ordinal())
                    prefManager_.SetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_fourth), true);

                // The flag is persisted before the message is sent, so a thread restarted after
                // this point does not repeat the slot.
                handler_.sendMessage(msg);
            }


            try{
                // Any exception, interruption included, is swallowed and only shortens the sleep;
                // the loop ends only when Stop clears isRun_.
                Thread.sleep(10000);
            }catch (Exception e) {}
        }
    }

    public boolean CheckDate(Calendar c) {
        // Only DAY_OF_YEAR is compared, not the year, and the comparison uses the in-memory date_;
        // preferences are written only when the day changes.
        int currentDate = c.get(Calendar.DAY_OF_YEAR);
        if(date_ != currentDate) {
            prefManager_.SetIntField(prefManager_.context_.getResources().getString(R.string.tof_checktime_date), currentDate);
            prefManager_.SetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_first), false);
            prefManager_.SetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_second), false);
            prefManager_.SetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_third), false);
            prefManager_.SetBoolField(prefManager_.context_.getResources().getString(R.string.tof_checktime_fourth), false);
            date_ = currentDate;

            isSends[0] = false;
            isSends[1] = false;
            isSends[2] = false;
            isSends[3] = false;
            return true;
        }

        return false;
    }


}
