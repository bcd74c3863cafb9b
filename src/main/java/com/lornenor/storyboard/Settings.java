package com.lornenor.storyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * The user's settings, read from the default preferences under the number of their key.
 */
public final class Settings {
    private final SharedPreferences prefs;

    Settings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns the value stored under the key, or "" when none is stored.
     */
    public String getValue(int key) {
        return prefs.getString(String.valueOf(key), "");
    }

    /**
     * A random id, made once and then kept.
     */
    public String getTrackingId() {
        String id = prefs.getString("tracking_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("tracking_id", id).commit();
        }
        return id;
    }
}
