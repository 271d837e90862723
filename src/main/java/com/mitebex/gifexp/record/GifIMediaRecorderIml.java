/*
 * Contract for a camera recorder: preview control, torch, camera switching, output path, maximum
 * duration, and starting and stopping recording. Progress and end results arrive through the two
 * nested callback interfaces. GifIMediaRecorder implements it.
 */
package com.mitebex.gifexp.record;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

public interface GifIMediaRecorderIml {

    void setProcessCallback(RecProcessCalback processCallback);

    void setEndCallback(RecEndCallback endCallback);

    /**
     * The unit is set by the implementation; GifIMediaRecorder stores the value unchanged in
     * duration.
     */
    void setMaxDuration(int maxDuration);

    /**
     * 重设录制文件保存路径，为空时自动生成
     */
    void setOutputPath(String outputPath);

    /**
     * GifIMediaRecorder returns null while no camera is open.
     */
    Camera getCamera();

    /**
     * 切换摄像头
     */
    void switchCamera(int cameraId);

    /**
     * 开启关闭闪光灯
     *
     * @return true 表示开启 false 表示关闭
     */
    boolean toggleTorch(Context ctx);

    /**
     * 启动预览
     */
    void startPreview();

    /**
     * 关闭预览
     */
    void stopCamera();

    /**
     * 释放资源
     */
    void release();

    /**
     * 准备
     */
    void prepare();

    void setSurfaceHolder(SurfaceHolder surfaceHolder);


    /**
     * 开始/继续录制
     */
    boolean resumeRecording();

    /**
     * 停止录制
     */
    void stopRecording();

    /**
     * 切换前后摄像头,会在停止录制以后有效
     */
    void toggleCamera();

    /**
     * Receives the recorded time in milliseconds.
     */
    public static interface RecProcessCalback {
        void onProgress(int progress);
    }

    /**
     * Given the path of the recorded file once a recording has ended.
     */
    public static interface RecEndCallback {
        /**
         * 录制结束回调
         */
        void onRecordEnd(String path);
    }
}
