/*
 * Stores one phone number string in a private preferences file and reads it back. Each instance
 * opens that file through the application context, so every instance sees the same value.
 */
package com.generic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the agent's registered phone number. */
public class SharedPreferenceManager {

    private static final String PREF_NAME = "AgentPrefs";
    private static final String KEY_PHONE = "primaryPhoneNumber";
    private final SharedPreferences prefs;

    private SharedPreferenceManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A new instance is made on every call; they share the one preferences file, so a number set
     * through one instance is read through any other.
     */
    public static SharedPreferenceManager getInstance(Context context) {
        return new SharedPreferenceManager(context);
    }

    public void setPrimaryPhoneNumber(String phoneNumber) {
        prefs.edit().putString(KEY_PHONE, phoneNumber).apply();
    }

    /**
     * Gives an empty string, not null, when no number has been stored.
     */
    public String getPhoneNumber() {
        return prefs.getString(KEY_PHONE, "");
    }
}
