/*
 * Checks that TOFKeyboardView turns key presses into KeyEvents sent to the activity it is bound
 * to, and that key code -5 swaps its English layout for the Korean one. KeyActivity keeps every
 * dispatched event instead of handling it.
 */
package com.lanmelin.TOF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TOFKeyboardViewTest {

    /* 받은 키 이벤트를 모으는 액티비티 */
    public static class KeyActivity extends Activity {
        final List<KeyEvent> events_ = new ArrayList<>();

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            events_.add(event);
            // Returns true, so each event counts as handled here.
            return true;
        }
    }

    @Test
    public void KeyPressReachesActivity() throws Exception {
        KeyActivity activity = Robolectric.setupActivity(KeyActivity.class);
        TOFKeyboardView view = new TOFKeyboardView(activity, null);

        view.setActionListenerActivity(activity);
        assertSame(view.kb_eng, view.getKeyboard());
        // getOnKeyboardActionListener is protected in KeyboardView, so it is reached through
        // reflection.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        ((KeyboardView.OnKeyboardActionListener) listener.invoke(view)).onKey(KeyEvent.KEYCODE_Q, null);

        // One press must give exactly one event: ACTION_DOWN for KEYCODE_Q.
        assertEquals(1, activity.events_.size());
        assertEquals(KeyEvent.KEYCODE_Q, activity.events_.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, activity.events_.get(0).getAction());

        ((KeyboardView.OnKeyboardActionListener) listener.invoke(view)).onKey(-5, null);  // 한/영 키
        assertSame(view.kb_kor, view.getKeyboard());
        // The Korean layout's first key is expected to show "ㅂ".
        assertEquals("ㅂ", view.kb_kor.getKeys().get(0).label);
    }
}
