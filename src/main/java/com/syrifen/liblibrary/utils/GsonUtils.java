/*
 * Wraps one shared Gson instance for converting between JSON text and objects. Each entry point
 * calls initGson first, which creates a new instance only if the field is null.
 */
package com.syrifen.liblibrary.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class GsonUtils {

    private static Gson gson = new Gson();

    private static void initGson() {
        if (gson == null) {
            synchronized (GsonUtils.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
    }

    /**
     * 字符串转成clazz对象
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        initGson();
        // Empty text and the literal string null both yield null without reaching Gson.
        if (TextUtils.isEmpty(json) || TextUtils.equals(json, "null")) {
            return null;
        }
        return gson.fromJson(json, clazz);
    }

    /**
     * 字符串转成List<clazz>对象
     */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json) || TextUtils.equals(json, "null")) {
            return list;
        }
        initGson();
        // Parses the text as a JSON array and converts each element separately to cls. If the text
        // is not an array or an element fails to convert, the exception is printed and the
        // elements converted so far are returned.
        try {
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (final JsonElement elem : array) {
                list.add(gson.fromJson(elem, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static Gson getGson() {
        initGson();
        return gson;
    }

    public static String toJson(Object obj) {
        initGson();
        return gson.toJson(obj);
    }
}
