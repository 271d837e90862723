/*
 * Static helpers for reading and writing SharedPreferences files named by the caller, using the
 * context from LibUtils except where a Context is passed in. Primitive puts go through a one-shot
 * Builder from prefs. Objects are stored as the uppercase hex of their Java serialization, and
 * maps as the string from GsonUtils.toJson. Reads return the caller's default, an empty map or
 * null when nothing usable is stored.
 */
package com.syrifen.liblibrary.db.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syrifen.liblibrary.utils.GsonUtils;
import com.syrifen.liblibrary.utils.LibUtils;
import com.syrifen.liblibrary.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>des:SharedPreferences 工具类 </p>
 */

public class SpUtil {
    /**
     * Turns hex text back into bytes, two characters per byte, after upper-casing and trimming; an
     * odd length or any non-hex character yields null. For example, 1f becomes 1F: high = (49 -
     * 48) * 16 = 16, low = 70 - 65 + 10 = 15, so the byte is 31.
     */
    private static byte[] hexToBytes(String hex) {
        hex = hex.toUpperCase().trim();
        if (hex.length() % 2 != 0) {
            return null;
        }
        byte[] result = new byte[hex.length() / 2];
        int index = 0;
        while (index < hex.length()) {
            int high = hex.charAt(index);
            if (high >= '0' && high <= '9') {
                high = (high - 48) * 16;
            } else if (high >= 'A' && high <= 'F') {
                high = (high - 65 + 10) * 16;
            } else {
                return null;
            }
            index++;
            int low = hex.charAt(index);
            if (low >= '0' && low <= '9') {
                low = low - 48;
            } else if (low >= 'A' && low <= 'F') {
                low = low - 65 + 10;
            } else {
                return null;
            }
            // Here index is odd, so index / 2 is the pair number (1 gives 0, 3 gives 1). Sums
            // above 127, such as FF = 255, wrap to negative bytes.
            result[index / 2] = (byte) (high + low);
            index++;
        }
        return result;
    }

    /**
     * Null gives null, and an empty array gives an empty string.
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        if (bytes.length == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder(bytes.length);
        int index = 0;
        int length = bytes.length;
        while (index < length) {
            byte value = bytes[index];
            // Masking with 0xFF keeps negative bytes positive, so -1 gives ff rather than eight f
            // characters. Single-digit results, such as a for 10, are padded to 0A.
            String str = Integer.toHexString(value & 0xFF);
            if (str.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(str.toUpperCase());
            index++;
        }
        return stringBuilder.toString();
    }

    public static boolean getBoolean(String name,
                                      String key,
                                      boolean defaultValue) {
        SharedPreferences sp =
                LibUtils.getContext().
                getSharedPreferences(name, Context.MODE_PRIVATE);
        boolean result=sp.getBoolean(key, defaultValue);
        // Also logs the file, key and result through LogUtils.debug.
        LogUtils.debug("SpUtil_getBoolean ==> fileName:"+name+"   key:"+key+"   value:"+result);
        return result;
    }

    public static int getInt(String name, String key, int defaultValue) {
        return LibUtils.getContext().getSharedPreferences(
                name, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static long getLong(String name, String key, long defaultValue) {
        return LibUtils.getContext().getSharedPreferences(
                name, Context.MODE_PRIVATE).getLong(key, defaultValue);

    }

    /**
     * Returns a new empty map when the key is missing or empty. Otherwise it parses with raw
     * HashMap.class, so K and V are not enforced on the entries.
     */
    public static <K, V> HashMap<K, V> getMap(Context context, String name, String key) {
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(name, Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(key, "");
        HashMap<K, V> mapBean = new HashMap<K, V>();
        if (TextUtils.isEmpty(str))
            return mapBean;
        return GsonUtils.fromJson(str, HashMap.class);
    }

    /**
     * Reads back what putObject stored by decoding the hex text to bytes and deserializing them.
     * Returns null when the key is absent, its string is empty, or deserialization fails with an
     * IOException or ClassNotFoundException.
     */
    public static Object getObject(String spName, String tag) {
        try {
            SharedPreferences sharedPreferences = LibUtils.getContext().
                    getSharedPreferences(spName, Context.MODE_PRIVATE);
            if (sharedPreferences.contains(tag)) {
                String str = sharedPreferences.getString(tag, "");
                if (TextUtils.isEmpty(str))
                    return null;
                byte[] bytes = hexToBytes(str);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                return objectInputStream.readObject();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getString(
            String name, String key, String defaultValue) {
        SharedPreferences sp =
                LibUtils.getContext().getSharedPreferences(
                        name, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    /**
     * Returns true once the map converts to a string. The editor is applied either way, and apply
     * writes to disk asynchronously.
     */
    public static <K, V> boolean putMap(Context context, String name, String key, Map<K, V> map) {
        boolean bool = false;
        SharedPreferences.Editor editor = context.
                getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        try {
            editor.putString(key, GsonUtils.toJson(map));
            bool = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        editor.apply();
        return bool;
    }

    /**
     * The object and everything it references must be Serializable. Otherwise writeObject throws
     * an IOException, which is printed, and nothing is stored.
     */
    public static void putObject(Object object, String spName, String tag) {
        try {
            SharedPreferences.Editor editor = LibUtils.getContext().
                    getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            String str = bytesToHex(byteArrayOutputStream.toByteArray());
            editor.putString(tag, str);
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void putBoolean(String file, String key, boolean value) {
        prefs(file).put(key, value).apply();
    }

    public static void putString(String file, String key, String value) {
        // A null value is dropped by Builder.put, so the stored string is left as it was.
        prefs(file).put(key, value).apply();
    }

    public static void putInt(String file, String key, int value) {
        prefs(file).put(key, value).apply();
    }

    public static void putLong(String file, String key, long value) {
        prefs(file).put(key, value).apply();
    }

    /**
     * The type that is read is picked from the runtime type of defaultValue, as in Builder.get.
     */
    public static <T> T get(String file, String key, T defaultValue) {
        return prefs(file).get(key, defaultValue);
    }
    public static Builder prefs(String spName){
        return new Builder(spName);
    }
}
