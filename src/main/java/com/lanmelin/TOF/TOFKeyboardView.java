/*
 * On-screen keyboard with English and Korean layouts loaded from XML. No keyboard or listener is
 * set until setActionListenerActivity or setActionListenerActivityKor is called with the target
 * activity. Each key then becomes a KeyEvent dispatched to that activity, except code -5, which
 * swaps layouts by calling the other setter with the same activity.
 */
package com.lanmelin.TOF;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;

public class TOFKeyboardView extends KeyboardView {

    Keyboard kb_eng = null;
    Keyboard kb_kor = null;

    TOFOnKeyboardActionListener keyListener_eng = null;
    TOFOnKeyboardActionListener keyListener_kor = null;
    Context context;

    boolean caps = false;
    boolean language_ = false;  // 영문 = false, 한글 = true

    public TOFKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        kb_eng = new Keyboard(context, R.xml.keyboard_eng);
        kb_kor = new Keyboard(context, R.xml.keyboard_kor);

    }

    /**
     * Resets language_ to English, so the next -5 key switches to Korean.
     */
    public void setActionListenerActivity(Activity act) {
        language_ = false;
        this.clearFocus();
        keyListener_eng = new TOFOnKeyboardActionListener(act);
        this.setOnKeyboardActionListener(keyListener_eng);
        this.setKeyboard(kb_eng);
    }

    public void setActionListenerActivityKor(Activity act) {
        language_ = true;
        this.clearFocus();
        keyListener_kor = new TOFOnKeyboardActionListener(act);
        this.setOnKeyboardActionListener(keyListener_kor);
        this.setKeyboard(kb_kor);
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    private class TOFOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

        Activity owner = null;

        public TOFOnKeyboardActionListener(Activity activity) {
            owner = activity;
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {

            long eventTime = System.currentTimeMillis();
            // -5 is the value of Keyboard.KEYCODE_DELETE, yet here it acts as the language toggle,
            // so a key with that code never reaches the activity. Each toggle builds a new
            // listener that carries the same owner.
            if(primaryCode == -5)	{

                if(!language_) {
                    setActionListenerActivityKor(owner);
                } else {
                    setActionListenerActivity(owner);
                }

            }
            else {
                // primaryCode is used directly as an Android key code, so the layout codes must be
                // KeyEvent.KEYCODE_ values. Only ACTION_DOWN is sent, with no matching ACTION_UP.
                KeyEvent event = new KeyEvent(eventTime, eventTime,
                        KeyEvent.ACTION_DOWN, primaryCode, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);

                Log.e("Cutom","KEYCOD:"+primaryCode);
                owner.dispatchKeyEvent(event);

            }

        }

        @Override public void swipeUp() {
        }

        @Override public void swipeRight() {
        }

        @Override public void swipeLeft() {
        }

        @Override public void swipeDown() {
        }

        @Override public void onText(CharSequence text) {
        }
        @Override public void onRelease(int primaryCode) {
        }
        @Override public void onPress(int primaryCode) {
        }

    }
}
