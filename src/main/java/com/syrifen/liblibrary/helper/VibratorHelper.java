/*
 * Vibrates the device through the activity's Vibrator service, either for a fixed 120 ms or for a
 * caller-given duration in milliseconds; both do nothing when the service is unavailable.
 */
package com.syrifen.liblibrary.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {

    public static void vibrateShort(Activity context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
            vibrator.vibrate(120);
    }

    public static void vibrate(Activity context, long time) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(time);
    }

}
