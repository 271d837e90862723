/*
 * Runs an android.hardware.Camera preview and a MediaRecorder, with the state fields and handler
 * kept in GifMediaBaseRecorder. Preview needs a non-null surfaceHolder field and a prior prepare
 * call; if either is missing, startPreview records a pending request, and prepare replays it. idle
 * tracks recording: resumeRecording unlocks the camera, starts the recorder and sends progress
 * messages, while stopRecording tears the recorder down and schedules stopMsg. Switching cameras
 * stops and reopens the preview with the other facing, and toggleCamera only does this while idle.
 */
package com.mitebex.gifexp.record;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

public class GifIMediaRecorder extends GifMediaBaseRecorder {

    /**
     * Values stored in cameraFacing; startPreview maps them to the platform's CameraInfo facing
     * constants.
     */
    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;
    private GifMediaCameraSwitchCallback cameraSwitchCallback;

    @Override
    public void stopCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
            } catch (Exception e) {
                Log.e("Lumacam", "stopPreview...");
            }
            // Cleared even if the teardown threw, so the next startPreview opens a new camera.
            camera = null;
        }
        started = false;
    }

    @Override
    public void switchCamera(int cameraId) {
        // The callback hears of the new id before the old camera stops, and it is called
        // unguarded, so cameraSwitchCallback must be set first.
        cameraSwitchCallback.onCameraSwitch(cameraId);
        this.cameraFacing = cameraId;
        stopCamera();
        // stopCamera cleared started, so this opens the new facing at once if the surface and
        // prepare are ready; otherwise it is queued through startRequested.
        startPreview();
    }

    @Override
    public boolean resumeRecording() {
        // Already recording: reports success without starting a second recorder.
        if (!idle) {
            return true;
        }
        try {
            if (null == camera) {
                return false;
            }
            // The camera is unlocked so the recorder set up by prepareRecorder can use it; prepare
            // must then come before start, as MediaRecorder requires.
            camera.unlock();
            prepareRecorder();
            mediaRecorder.prepare();
            mediaRecorder.start();
            idle = false;
            // Progress counting restarts from zero for each recording segment, and processMsg
            // drives it on the handler.
            progress = 0;
            handler.sendEmptyMessage(processMsg);
            return true;
        } catch (IOException e) {
            // On a prepare failure this returns false and idle stays true.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void stopRecording() {
        // Set first, so the recorder counts as stopped for resumeRecording and toggleCamera even
        // if the teardown below throws.
        idle = true;
        try {
            if (null != this.mediaRecorder) {
                // The listener and display are detached, then stop, reset and release run in
                // MediaRecorder's order; the field is nulled so a repeat call skips this block.
                this.mediaRecorder.setOnErrorListener(null);
                this.mediaRecorder.setPreviewDisplay(null);
                this.mediaRecorder.stop();
                this.mediaRecorder.reset();
                this.mediaRecorder.release();
                this.mediaRecorder = null;

                // stopMsg is sent half a second after the recorder is released.
                handler.sendEmptyMessageDelayed(stopMsg, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // stop throws when no frame was written yet: the file holds no video, so no end
            // callback, but the recorder is still reset and released for the next recording.
            if (null != this.mediaRecorder) {
                this.mediaRecorder.reset();
                this.mediaRecorder.release();
                this.mediaRecorder = null;
            }
        }
    }

    @Override
    public boolean toggleTorch(Context ctx) {
        if (null == camera) {
            return false;
        }
        // Stays false on devices without a flash, so the caller sees the torch as off.
        boolean isTorchOn = false;
        if (hasFlash(ctx)) {
            Camera.Parameters params = camera.getParameters();
            // A torch already on is switched off and false is returned; any other mode switches to
            // torch and returns true.
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode())) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                isTorchOn = true;
            }
            camera.setParameters(params);
        }
        return isTorchOn;
    }

    @Override
    public void setOutputPath(String outputPath) {
        try {
            // A non-empty path is used as given; null or empty builds a createFileName name inside
            // getOutputDir. An exception is only printed and leaves outputPath unchanged.
            if (!TextUtils.isEmpty(outputPath)) {
                this.outputPath = outputPath;
            } else {
                File dir = new File(getOutputDir());
                this.outputPath = new File(dir, createFileName()).getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toggleCamera() {
        // Ignored while recording, so the camera is not swapped under a running MediaRecorder.
        if (!idle) {
            return;
        }
        if (cameraFacing == CAMERA_BACK) {
            switchCamera(CAMERA_FRONT);
        } else {
            switchCamera(CAMERA_BACK);
        }
    }

    @Override
    public void startPreview() {
        // Example: called before the surface exists with started false, so startRequested becomes
        // true; called while already started, it becomes false, so a later prepare does not reopen
        // the camera.
        if (started || surfaceHolder == null || !prepared) {
            // Remembered, so surfaceCreated or prepare starts the preview once it can.
            startRequested = !started;
            return;
        }
        // Set before opening, so a repeat call returns early; it stays true even if opening fails
        // below, until stopCamera resets it.
        started = true;

        try {
            if (cameraFacing == CAMERA_BACK) {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                // Both facings rotate the preview 90 degrees.
                camera.setDisplayOrientation(90);
                if (cameraSwitchCallback != null)
                    cameraSwitchCallback.onCameraSwitch(CAMERA_BACK);
            } else {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                camera.setDisplayOrientation(90);
                cameraSwitchCallback.onCameraSwitch(CAMERA_FRONT);
            }
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // supportedSizes is filled before configureParameters edits cameraParams, and the
            // parameters are applied before the preview starts.
            cameraParams = camera.getParameters();
            supportedSizes = cameraParams.getSupportedPreviewSizes();// 检查支持的预览分辨率
            configureParameters();
            camera.setParameters(cameraParams);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure while opening or configuring is only printed and logged; no exception
            // reaches the caller.
            e.printStackTrace();
            Log.e("Lumacam", "startPreview fail :" + e.getMessage());
        }
    }

    @Override
    public void prepare() {
        prepared = true;
        if (startRequested)
            startPreview();
    }

    @Override
    public void release() {
        // Besides stopping the camera, clears the holder and both flags, so preview needs a
        // surface and a new prepare before it can start again.
        stopCamera();
        surfaceHolder = null;
        prepared = false;
        startRequested = false;
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        // Only registers this object for surface callbacks; the surfaceHolder field is not
        // assigned here.
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    public Camera getCamera() {
        return camera;
    }

    @Override
    public void setMaxDuration(int maxDuration) {
        duration = maxDuration;
    }

    @Override
    public void setProcessCallback(GifIMediaRecorderIml.RecProcessCalback processCallback) {
        this.processCallback = processCallback;
    }

    @Override
    public void setEndCallback(GifIMediaRecorderIml.RecEndCallback endCallback) {
        this.endCallback = endCallback;
    }

    public void setCameraSwitchCallback(GifMediaCameraSwitchCallback cameraSwitchCallback) {
        this.cameraSwitchCallback = cameraSwitchCallback;
    }
}
