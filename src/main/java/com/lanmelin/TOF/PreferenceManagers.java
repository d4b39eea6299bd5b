/*
 * Wraps one private SharedPreferences file, named by the tof_data_name resource, with typed
 * getters and setters. Natives, TOFService and TOFServiceThread use it to share the alarm switch
 * and the per-day notification state.
 */
package com.lanmelin.TOF;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManagers {
    SharedPreferences pref_ = null;
    SharedPreferences.Editor edit_ = null;
    Context context_ = null;


    public PreferenceManagers(Context context) {
        context_ = context;
        pref_ = context_.getSharedPreferences(context_.getResources().getString(R.string.tof_data_name), Context.MODE_PRIVATE);
        // One Editor is kept for the object's lifetime. Each setter puts its value and commits at
        // once, writing synchronously on the calling thread; the boolean that commit returns is
        // discarded.
        edit_ = pref_.edit();
    }

    public int GetIntField(String _key, int _default) {
        return pref_.getInt(_key, _default);
    }

    public boolean GetBoolField(String _key, boolean _default) {
        return pref_.getBoolean(_key, _default);
    }

    public String GetStringField(String _key, String _default) {
        return pref_.getString(_key, _default);
    }

    /**
     * SetField
     * */

    public void SetIntField(String _key, int _value) {
        edit_.putInt(_key, _value);
        edit_.commit();
    }

    public void SetBoolField(String _key, boolean _value) {
        edit_.putBoolean(_key, _value);
        edit_.commit();
    }

    public void SetStringField(String _key, String _value) {
        edit_.putString(_key, _value);
        edit_.commit();
    }

}
