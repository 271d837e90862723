/*
 * Stand-in for jayfeng lesscode (com.jayfeng.lesscode.core), a helper library no registry serves:
 * only the members the image editor calls.
 * Values live in the app's default shared preferences; the default value's type picks the type.
 */
package com.jayfeng.lesscode.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceLess {

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences($.context);
    }

    /** Gets the value of the key, or the default. */
    public static Object $get(String key, Object defaultValue) {
        SharedPreferences sp = preferences();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /** Puts the value under the key. */
    public static void $put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
