/*
 * Static helpers for the permission flow: ready-made permission groups to pass to
 * requestPermissions, a storage check that switches to all-files access on R and later, and direct
 * probes of the app-op and microphone state.
 */
package com.syrifen.liblibrary.ui.permission;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;

import java.util.List;

/**
 * 预定义需要申请的权限分组，方便使用
 */
public final class PermissionUtils {

    /**
     * @return true 表示用户已授予此应用程序所需要的权限，false 表示否
     */
    public static boolean hasStoragePermission() {
        // On R and later only all-files access counts; below R both read and write storage must be
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return PermissionsChecker.getDeniedPermissions(getStoragePermissions()).isEmpty();
    }

    /**
     * 是否有写在外部存储的权限
     *
     * @return true 有权限<br/>
     * false 没有权限
     */
    public static boolean checkWriteStoragePermission(Context context) {
        // Only MODE_IGNORED counts as refused; below M, or when the service is missing, the result
        // is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (ops != null) {
                int mode = ops.checkOp("android:write_external_storage", Binder.getCallingUid(),
                        context.getPackageName());
                if (mode == AppOpsManager.MODE_IGNORED) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * 录音权限是从开启了录音功能，立即录音开始和结束，然后利用录音结束状态来判断是否开启了录音权限
     *
     * @return true 表示用户已授予此应用程序所需要的权限，false 表示否
     */
    public static boolean isRecordAudioAvailable() {
        AudioRecord audioRecord = null;
        try {
            // Opens the microphone at 22050 Hz, mono, 16-bit PCM with the minimum buffer size and
            // starts recording; if the state is still stopped afterwards, access is treated as
            // blocked.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    22050, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    AudioRecord.getMinBufferSize(
                            22050,
                            AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT));
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                audioRecord.release();
                return false;
            }
            audioRecord.release();
            return true;
        } catch (Exception e) {
            // Any failure to create or start the recorder also means unavailable; the recorder is
            // released on every path.
            if (audioRecord != null) {
                audioRecord.release();
            }
            return false;
        }
    }

    /**
     * Reads only the runtime grant state, unlike the live probe in isRecordAudioAvailable.
     */
    public static boolean isRecordAudioDenied() {
        List<String> denied = PermissionsChecker.getDeniedPermissions(Manifest.permission.RECORD_AUDIO);
        return !denied.isEmpty();
    }

    /**
     * 需要使用的相机权限
     *
     * @return 权限列表，{@value  Manifest.permission.CAMERA 相机}
     */
    public static String[] getCameraPermissions() {
        // Each getter builds a new array on every call, so callers may change it.
        return new String[]{Manifest.permission.CAMERA};
    }

    /**
     * 需要使用的存储权限
     *
     * @return 权限列表，{@value Manifest.permission.READ_EXTERNAL_STORAGE 读外部存储},
     * {@value Manifest.permission.WRITE_EXTERNAL_STORAGE  写人外部存储}
     */
    public static String[] getStoragePermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * 电话权限
     *
     * @return 权限列表，{@value Manifest.permission.READ_PHONE_STATE  读取手机的状态和身份}
     */
    public static String[] getPhoneStatePermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }

    /**
     * 获得定位权限<br/>
     * {android.Manifest.permission.ACCESS_COARSE_LOCATION} 粗略定位<br/>
     * {android.Manifest.permission.ACCESS_FINE_LOCATION} 精确定位
     *
     * @return 权限列表，{@value Manifest.permission.ACCESS_FINE_LOCATION  精确定位},
     * {@value Manifest.permission.ACCESS_COARSE_LOCATION  粗略定位}
     */
    public static String[] getLocationPermissions() {
        // Both location precisions are requested together, and requestPermissions shows them under
        // one label.
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    }


}
