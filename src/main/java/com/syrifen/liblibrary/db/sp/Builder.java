/*
 * Collects key/value pairs for one SharedPreferences file and writes them in a single editor
 * apply, and reads single typed values from that file. The file name shares the map with pending
 * values, and both apply and get read it back from there. Each value's runtime type picks the
 * editor method, and unmatched types are stored as the string from GsonUtils.toJson.
 */
package com.syrifen.liblibrary.db.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syrifen.liblibrary.utils.GsonUtils;
import com.syrifen.liblibrary.utils.LibUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class Builder {
    private HashMap<String,Object> values;
    Builder(String spName){
        values = new HashMap<>();
        // the preferences file name is stored under the class name key
        values.put(Builder.class.toString(), spName);
    }

    /**
     * Null values are skipped, and Set values are written as string sets without checking the
     * element types.
     */
    private void putValue(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        }else {
            editor.putString(key, GsonUtils.toJson(value));
        }
    }

    public void apply() {
        String nameKey = Builder.class.toString();
        String spName = values.get(nameKey).toString();
        SharedPreferences.Editor editor = LibUtils.getContext()
                .getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        // The name entry is removed first, so the loop writes only the caller's values.
        values.remove(nameKey);
        for (Map.Entry<String,Object> entry:values.entrySet()) {
            if (TextUtils.equals(nameKey, entry.getKey())) {
                continue;
            }
            putValue(editor, entry.getKey(), entry.getValue());
        }
        editor.apply();
        // Clearing also drops the stored file name, so this builder should not be used for get or
        // apply afterward; get a new one from SpUtil.prefs instead.
        values.clear();
    }

    public Builder put(String key, Object value) {
        // Null values are ignored, so putting null never deletes or overwrites a stored key.
        if (value == null)return this;
        values.put(key, value);
        return this;
    }

    /**
     * The getter is chosen by the runtime type of defaultValue. For example, get(k, 0L) reads a
     * long, while a null default or an unmatched type returns null without reading.
     */
    public <T> T get(String key, T defaultValue) {
        String nameKey = Builder.class.toString();
        String spName = values.get(nameKey).toString();
        SharedPreferences sp = LibUtils.getContext()
                .getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (defaultValue instanceof String)return (T) sp.getString(key, (String) defaultValue);
        if (defaultValue instanceof Boolean) {
            return (T) ((Boolean) sp.getBoolean(key, (Boolean) defaultValue));
        }
        if (defaultValue instanceof Long) {
            return (T) ((Long) sp.getLong(key, (Long) defaultValue));
        }
        if (defaultValue instanceof Float) {
            return (T) ((Float) sp.getFloat(key, (Float) defaultValue));
        }
        if (defaultValue instanceof Integer) {
            return (T) ((Integer) sp.getInt(key, (Integer) defaultValue));
        }
        if (defaultValue instanceof Set) {
            return (T) ((Set<String>) sp.getStringSet(key, (Set<String>) defaultValue));
        }
        return null;
    }
}
