package com.syrifen.liblibrary;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test plumbing: FileProvider keeps the folders of the first Application it served, and each test
 * has its own; forget them.
 */
public final class FileProviderCache {

    public static void clear() throws Exception {
        // sCache is a private static map, so reflection reaches it and get(null) reads it.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
