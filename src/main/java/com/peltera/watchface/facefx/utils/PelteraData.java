package com.peltera.watchface.facefx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the app stores for itself (weather and its check time), kept in the private
 * SharedPreferences file given as name. Example: {@code new PelteraData(context, "data",
 * "YOUR_DATA_KEY").getInt("currentTemp", 0)} reads the last stored temperature, or 0 before any.
 * The key is accepted for callers that pass one; values are stored as they are.
 */
public class PelteraData {

    private final SharedPreferences sharedPrefs;

    public PelteraData(Context context, String name, String key) {
        sharedPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return sharedPrefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sharedPrefs.getLong(key, defaultValue);
    }

    /**
     * Writes synchronously, so a reader right after sees the value.
     */
    public void putInt(String key, int value) {
        sharedPrefs.edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        sharedPrefs.edit().putLong(key, value).commit();
    }
}
