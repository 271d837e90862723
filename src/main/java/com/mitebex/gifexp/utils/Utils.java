/*
 * Static helpers shared across the app: device identifiers, media metadata read through
 * MediaMetadataRetriever, time parsing and formatting, the soft keyboard, toasts, click throttling
 * and a network check. Two static fields keep state between calls: the last toast shown, so that a
 * new one replaces it, and the time of the last accepted click. FFmpegManager combines
 * getVideoDuration with formatDuration to build an hh:mm:ss argument, and uses hasAudioTrack to
 * decide whether its filter graphs may refer to the input's audio.
 */
package com.mitebex.gifexp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

public class Utils {

    /**
     * The most recent toast, kept so showToast can cancel it before showing the next one; every
     * caller shares it.
     */
    private static Toast toast;
    /**
     * 上次点击快捷的时间
     */
    private static long lastClickTime;

    /**
     * Returns the telephony device id only when READ_PHONE_STATE is granted; without the
     * permission, or if the lookup throws, the empty string set first is returned.
     */
    public static String getDeviceId2(Context context) {
        String deviceId = "";
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
        }
        return deviceId;
    }

    /**
     * Reads the duration metadata in milliseconds. An empty path, a missing file, or any failure
     * to open or parse the metadata yields 0, which formatDuration turns into 00:00:00.
     */
    public static long getVideoDuration(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        final File file = new File(filePath);

        if (!file.exists()) {
            return 0;
        }

        long duration = 0L;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(filePath);
            // 获取到时长
            duration = Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            Log.d("KAI", "Media final duration=" + duration);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * 格式化剩余时间展示
     * 不足1天时提示续费，否则以天为单位，精确到整数
     */
    public static String formatRemainingDays(int secondLeft) {
        // Integer division drops partial days: 172799 seconds gives 1 day, while 86399 gives 0 and
        // takes the renewal branch. Negative input also lands there.
        int days = secondLeft / (24 * 60 * 60);
        if (days < 1) {
            //不足1天
            return "不足1天，请续费";
        } else {
            return "剩余" + days + "天";
        }
    }

    /**
     * The leading empty string forces string concatenation, so each term is appended as one digit
     * rather than summed. Each of the thirteen fields contributes its length modulo 10 (a 7-letter
     * value gives 7, a 12-letter one gives 2), in fixed order, followed by the raw serial.
     */
    public static String getDeviceInfo() {
        return "" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE
            .length() % 10
            + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER
            .length() % 10
            + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length
            () % 10
            + Build.USER.length() % 10 + Build.SERIAL;
    }

    /**
     * Returns true only when the has-audio metadata reads exactly "yes". An empty path, a missing
     * file, an absent key or a retriever error all give false.
     */
    public static boolean hasAudioTrack(final String mediaPath) {
        if (TextUtils.isEmpty(mediaPath)) {
            return false;
        }

        final File file = new File(mediaPath);
        if (!file.exists()) {
            return false;
        }

        boolean retValue = false;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // ex: hasAudio : String: null, int: no
            // ex: hasAudio : String: yes, int: yes
            mmr.setDataSource(mediaPath);
            String hasAudioStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            if (!TextUtils.isEmpty(hasAudioStr) && TextUtils.equals(hasAudioStr, "yes")) {
                retValue = true;
            }

            Log.d("KAI", "hasAudioTrack: hasAudio=" + retValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return retValue;
    }

    public static void hideSoftInput(Context context, View view) {
        // A null window token means the view is not attached to a window, so there is nothing to
        // hide and the method returns early.
        if (context == null || view == null || view.getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns true if less than 1000 ms has passed since the last accepted click. Only accepted
     * clicks update lastClickTime, so taps 600 ms apart give false, true, false, true.
     * Synchronized on the class so that concurrent callers read and write the timestamp in turn.
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    /**
     * 网络是否已连接
     */
    public static boolean isNetworkConnected(Activity activity) {
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            // Returns true as soon as any network reported by getAllNetworkInfo is in CONNECTED
            // state; a null array or an empty one falls through to false.
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param duration 时间字符串，格式为  00 : 11 : 22
     * @return 毫秒数
     */
    public static long parseDurationToMillis(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        // 去空格后 00:11:22
        duration = duration.replaceAll(" ", "");
        long millisCount = 0;
        // 是否有毫秒数
        int millisIndex = duration.indexOf(".");
        // Digits after the dot are counted as hundredths: "05.5" adds 5*10 = 50 ms, and "05.25"
        // adds 250 ms.
        if (millisIndex >= 0) {
            // 毫秒数
            String millisStr = duration.substring(millisIndex + 1, duration.length());
            millisCount += Long.parseLong(millisStr) * 10;
        }
        String timeStr = millisIndex >= 0 ? duration.substring(0, millisIndex) : duration;
        String[] split = timeStr.split(":");
        if (split == null || split.length == 0) {
            return millisCount;
        }
        // 从秒开始依次累加分、时
        for (int i = split.length - 1, t = 0; i >= 0; i--, t++) {
            String part = split[i];
            int count = 0;
            // t counts positions from the right end, so fields are read as seconds, then minutes,
            // then hours, and anything further left is ignored. Trace "00 : 01 : 05.5": the spaces
            // are removed, then 50 + 5*1000 + 60*1000 + 0 = 65050 ms. A bare "90" reads as 90
            // seconds.
            switch (t) {
                case 0:
                    count = Integer.parseInt(part);
                    millisCount += (count * 1000);
                    break;
                case 1:
                    count = Integer.parseInt(part) * 60;
                    millisCount += (count * 1000);
                    break;
                case 2:
                    count = Integer.parseInt(part) * 60 * 60;
                    millisCount += (count * 1000);
                    break;
                default:
                    break;
            }
        }
        return millisCount;
    }

    /**
     * Cancelling the previous toast makes rapid calls replace the message instead of queueing
     * behind it.
     */
    public static void showToast(Context context, String content) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static String formatDuration(final long duration) {
        // Values of 0 or less, and of a full day or more, both collapse to "00:00:00". Anything up
        // to one second rounds up to "00:00:01".
        if (duration <= 0 || duration >= 24 * 3600 * 1000) {
            return "00:00:00";
        }

        if (duration <= 1000) {
            return "00:00:01";
        }

        final long ss = 1000;
        final long mi = ss * 60;
        final long hh = mi * 60;

        // Trace 3725000 ms: second = 3725 % 60 = 5, minute = 62 % 60 = 2 and hour = 1, giving
        // "1:02:05". 65000 ms gives "00:01:05". The hour is not zero-padded, but minutes and
        // seconds always take two digits.
        final int second = (int) ((duration / ss) % 60);
        final int minute = (int) ((duration / mi) % 60);
        final int hour = (int) ((duration / hh));

        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        String retValue = null;
        if (hour > 0) {
            retValue = formatter.format("%d:%02d:%02d", hour, minute, second).toString();
        } else {
            retValue = formatter.format("00:%02d:%02d", minute, second).toString();
        }

        return retValue;
    }
}
