/*
 * AlertDialog whose cancel() does nothing, so outside-touch cancellation is ignored too, while
 * dismiss() still closes it.
 */
package com.lanmelin.TOF;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 다이얼로그를 back버튼으로 종료시키지 않는 커스텀 클래스
 */
public class TOFAlertDialogPermission extends AlertDialog {

    @Override
    public void cancel() {
    }

    protected TOFAlertDialogPermission(Context context) {
        super(context);
    }

}
