/*
 * Static helpers for the image editor: folder paths under external storage, rotating a decoded
 * bitmap to its EXIF orientation, resolving a content Uri to a path, registering a saved image
 * with MediaStore, debouncing clicks, drawing text into drawables and touch geometry.
 * insertImageToMediaStore builds its row through buildImageValues, getMimeType and validTimeOrNow.
 * isFastClick keeps the time of its last call in static state shared by all callers.
 */
package me.alnerix.imaging;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.DrawableCompat;

import java.io.File;
import java.io.IOException;

public class Util {

    public static String appDir;

    static {
        // appDir is set once when the class loads. picStickerDir and watermarkDir below are built
        // from it in declaration order, so they must stay after this block.
        appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wxshang/";
    }

    public static String picStickerDir = appDir + "picsticker/";
    public static String watermarkDir = appDir + "watermask/";

    public static String firstDoodleKey = "SPKEY_FIRSTDOODLE";
    public static String firstMosaicKey = "SPKEY_FIRSTMOSAIC";


    /**
     * Rotates pic clockwise by 90, 180 or 270 degrees, as the file's EXIF orientation asks;
     * mirrored or undefined orientations leave it alone. A rotated result replaces the passed
     * bitmap and recycles it, so callers must use only the return value. If the EXIF data cannot
     * be read, pic comes back unchanged.
     */
    public static Bitmap fixOrientation(String picPath, Bitmap pic) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(picPath);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            int degree = 0;
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                Bitmap rotated = Bitmap.createBitmap(pic, 0, 0, pic.getWidth(),
                        pic.getHeight(), matrix, true);
                if (rotated != null) {
                    // The original bitmap is replaced by the rotated copy.
                    pic.recycle();
                    pic = rotated;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pic;
    }



    /**
     * Judges by the path's ending only, ignoring case and without looking for a dot: "IMG.PNG"
     * gives image/png, and any unknown ending falls back to image/jpeg.
     */
    private static String getMimeType(String filePath) {
        String extension = filePath.toLowerCase();
        if (extension.endsWith("jpg") || extension.endsWith("jpeg")) {
            return "image/jpeg";
        }
        if (extension.endsWith("png")) {
            return "image/png";
        }
        if (extension.endsWith("gif")) {
            return "image/gif";
        }

        return "image/jpeg";
    }

    /**
     * Reads the DATA column for the Uri. With no cursor the Uri's own path is returned; otherwise
     * the result may be null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        boolean hasRow = cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String filePath;
        // With no row or no data column there is no path, as with an empty data value.
        filePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        cursor.close();
        return filePath;
    }


    /**
     * A missing file is ignored. Below Android 10 a row with name, size, path, dates and MIME type
     * is inserted directly.
     */
    public static void insertImageToMediaStore(final Context context, final String dst, long time) {
        final File file = new File(dst);
        if (!file.exists()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 no app may set a file path (_data); the scanner indexes the file.
            MediaScannerConnection.scanFile(context, new String[]{dst}, null, null);
            return;
        }

        time = validTimeOrNow(time);
        // With time 1500000000123 the row gets DATE_ADDED and DATE_MODIFIED of 1500000000 and
        // DATE_TAKEN of 1500000000123.
        ContentValues values = buildImageValues(dst, time);

        // DATE_TAKEN is in milliseconds; the added and modified dates hold the same time in seconds.
        values.put(MediaStore.Images.Media.DATE_TAKEN, time);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        values.put(MediaStore.Images.Media.MIME_TYPE, getMimeType(dst));
        context.getApplicationContext().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Applies validTimeOrNow itself as well, so a non-positive time is replaced even when this is
     * called on its own.
     */
    private static ContentValues buildImageValues(String dst, long time) {
        ContentValues values = new ContentValues();
        File file = new File(dst);
        time = validTimeOrNow(time);
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Images.Media.DATE_ADDED, time / 1000);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        return values;
    }


    /**
     * Time of the previous isFastClick call in ms. It starts at 0, so the first call reports
     * false.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_INTERVAL = 250;

    /**
     * True when less than 250 ms passed since the previous call. Every call updates the stored
     * time, so calls at 1000, 1200 and 1500 ms give false, true and false.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFastClick;
        if ((currentTime - lastClickTime) < MIN_CLICK_INTERVAL) {
            isFastClick = true;
        }else {
            isFastClick = false;
        }
        lastClickTime = currentTime;
        return isFastClick;
    }


    /**
     * "abc" becomes "a\nb\nc"; an empty string stays empty.
     */
    public static String toVerticalText(String s){
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            builder.append(s.charAt(i));
            if (i != s.length() - 1) {
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    public static Drawable createTextDrawable(Context context, int color, String text, int textSize,
                                       int width, int height) {
        Bitmap textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(color);
        Paint.FontMetrics ft = textPaint.getFontMetrics();
        // With textSize 40 and height 100 the baseline is 20 + 50 plus the font's top minus
        // ascent. The halves use integer division.
        canvas.drawText(text, width / 2, textSize / 2 + height / 2 + ft.top - ft.ascent, textPaint);
        Drawable drawable = new BitmapDrawable(context.getResources(), textBitmap).mutate();
        return DrawableCompat.wrap(drawable);
    }

    /**
     * Stacks the characters top to bottom, each in a slot height / length tall. With height 300
     * and three characters, character i gets baseline textSize/2 + 50 + i*100 plus top minus
     * ascent. An empty text draws nothing and never divides by zero.
     */
    public static Drawable createVerticalTextDrawable(Context context, int color, String text,
                                                      int textSize, int width, int height) {
        Bitmap textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(color);
        Paint.FontMetrics ft = textPaint.getFontMetrics();
        for (int i = 0; i < text.length(); i++) {
            canvas.drawText(text.charAt(i) + "", width / 2,
                    textSize / 2 + (height / text.length()) / 2 + (i * height / text.length()) + ft.top - ft.ascent, textPaint);
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), textBitmap).mutate();
        return DrawableCompat.wrap(drawable);
    }


    /**
     * Difference between the points' distances from the origin, not their distance apart: (3,4)
     * and (6,8) give 10 - 5 = 5.
     */
    public static double originDistanceDifference(float x1, float y1, float x2, float y2) {
        double d1 = Math.sqrt(x1 * x1 + y1 * y1);
        double d2 = Math.sqrt(x2 * x2 + y2 * y2);
        return Math.abs(d1 - d2);
    }



    /**
     * Direction from the first point to the second in whole degrees from 0 to 359,
     * counterclockwise on screen where y grows downward: right is 0, up 90, left 180, down 270.
     * The slope's arctangent gives the angle inside its quadrant, and the branches place it; (0,0)
     * to (1,1) gives 45, then 360 - 45 = 315. Equal points give 0.
     */
    public static int angle(float x1, float y1,float x2,float y2){
        double angle;
        // Equal x makes the quotient infinite, or NaN for equal points; the branches below replace
        // either result.
        angle=Math.atan(Math.abs((double)(y2-y1)/(x2-x1)))/Math.PI*180;
        if(x2>x1&&y2<y1){
            //nothing
        }
        else if(x2>x1&&y2>y1){
            angle=360-angle;
        }
        else if(x2<x1&&y2>y1){
            angle=180+angle;
        }
        else if(x2<x1&&y2<=y1){
            angle=180-angle;
        }
        else if(x2==x1&&y2<y1){
            angle=90;
        }
        else if(x2==x1&&y2>y1){
            angle=270;
        }
        else{
            angle=0;
        }
        return (int) angle;
    }


    /**
     * Zero or negative means unset and becomes the current time in ms.
     */
    private static long validTimeOrNow(long time) {
        return time <= 0 ? System.currentTimeMillis() : time;
    }



}
