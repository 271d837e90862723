/*
 * Reads and writes whole files as text and saves bitmaps for the FileUtils facade in the same
 * package. Text reads go through a 1024-char buffer into a StringBuilder. Writes and bitmap saves
 * first create any missing parent folders. Errors are printed and swallowed: reads return whatever
 * was gathered, and saveBitmap reports through its boolean and its callback.
 */
package com.syrifen.liblibrary.utils.file;

import android.graphics.Bitmap;

import com.syrifen.liblibrary.utils.LibUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

class FileStream {
    /**
     * Reads an asset through the context from LibUtils.getContext() and decodes it with the
     * platform default charset. A missing asset or a read error is printed, not thrown, and the
     * text gathered so far is returned. A missing asset therefore gives an empty string.
     */
    static String readAssetText(String assetPath) {
        StringBuilder result = new StringBuilder();
        BufferedReader reader = null;
        InputStream inputStream = null;
        try {
            inputStream = LibUtils.getContext().getAssets().open(assetPath);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            char[] buffer = new char[1024];
            int count;
            // Read in blocks, not lines, so the line breaks stay as they are.
            while ((count = reader.read(buffer)) != -1) {
                result.append(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {}
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {}
            }
        }
        return result.toString();
    }

    /**
     * Returns the whole file decoded as UTF-8. A null or missing file returns an empty string
     * without opening anything.
     */
    static String readFileText(File file) {
        if (file == null) return "";
        if (!file.exists()) return "";

        StringBuilder content = new StringBuilder();
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            fis = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                // Line breaks are kept, so text written with newlines reads back unchanged.
                content.append(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
             try {
                if (fis != null) {
                    fis.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content.toString();
    }

    /**
     * Compresses the bitmap into path at quality 100 and returns true when no exception is thrown.
     * The path needs a parent: a bare name makes getParentFile() null and throws before the try.
     * The callback is optional; on an exception it gets FileCode.CODE_EXCEPTION and false is
     * returned.
     */
    static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, FileSaveCallback callback) {
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // Any existing file is removed first, so the image is written to a fresh file.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, 100, out);
            if (callback != null) {
                callback.onSuccess(path);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(FileCode.CODE_EXCEPTION);
            }
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes text as UTF-8; append true adds to the end, and false replaces the content. A failed
     * createNewFile is only printed, and opening the FileOutputStream then makes its own attempt
     * to create the file.
     */
    static void writeText(String text, File file, boolean append) {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        BufferedWriter writer = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, append);
            writer = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
            writer.write(text);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the writer flushes its buffer; without this the text could stay in
                // memory and never reach the file.
                if (writer != null) {
                    writer.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void overwriteText(String text, File file) {
        writeText(text, file, false);
    }
}
