package com.syrifen.liblibrary.utils.file;

import org.json.JSONObject;

import java.util.zip.ZipFile;

/**
 * Reads values stored as a JSON object in a zip file's comment.
 */
class ZipUtils {

    /**
     * A comment that is not JSON, or a missing key, throws to the caller.
     */
    static String getZipComment(String zipPath, String key) throws Exception {
        try (ZipFile zip = new ZipFile(zipPath)) {
            return new JSONObject(zip.getComment()).getString(key);
        }
    }
}
