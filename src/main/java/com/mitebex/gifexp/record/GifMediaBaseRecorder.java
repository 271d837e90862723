/*
 * Abstract base for a camera video recorder. It tracks the preview surface, tunes the camera
 * parameters (frame rate, preview size, focus, white balance, stabilization, vendor keys), and
 * builds an H.264 MediaRecorder. It also runs a progress ticker on the main thread. Flags such as
 * surfaceReady, startRequested, started and idle, together with duration and progress, are shared
 * between the surface callbacks, the Handler and the recording code. configureParameters needs
 * cameraParams and supportedSizes set first. prepareRecorder needs camera, a live surfaceHolder
 * and outputPath.
 */
package com.mitebex.gifexp.record;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class GifMediaBaseRecorder implements GifIMediaRecorderIml, SurfaceHolder.Callback,
        Camera.PreviewCallback {
    /**
     * Used when no supported rate is at or below 25 fps.
     */
    private static final int defaultFrameRate = 15;
    private static final int targetFrameRate = 25;
    /**
     * video width and height
     */
    private static int videoWidth = 1280;
    /**
     * Both sizes are static, so when configureParameters sets the width to 720, every later
     * instance in the process keeps that width.
     */
    private static int videoHeight = 720;
    /**
     * 0:back 1:front
     */
    int cameraFacing = 0;
    /**
     * Progress tick message.
     */
    static final int processMsg = 1;
    /**
     * Hands outputPath to endCallback.
     */
    static final int stopMsg = 2;
    /**
     * camera instance.
     */
    Camera camera;
    Camera.Parameters cameraParams = null;
    MediaRecorder mediaRecorder;
    GifIMediaRecorderIml.RecProcessCalback processCallback;
    GifIMediaRecorderIml.RecEndCallback endCallback;
    /**
     * whether the preview surface exists.
     */
    boolean surfaceReady;
    /**
     * 是否开始.
     */
    boolean started;
    /**
     * Read by surfaceCreated: if set while not yet started, the preview starts as soon as the
     * surface appears.
     */
    boolean startRequested;
    /**
     * Set by prepare; the preview starts only after it.
     */
    boolean prepared;
    /**
     * 总时长
     */
    int duration;
    /**
     * 当前进度
     */
    int progress;
    List<Camera.Size> supportedSizes;
    /**
     * preview frame rate
     */
    private int previewFrameRate = defaultFrameRate;
    SurfaceHolder surfaceHolder;

    /**
     * while idle, no progress updates are sent.
     */
    boolean idle = true;
    String outputPath;

    /**
     * Bound to the main looper, so both callbacks run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case processMsg:
                    // Each tick adds 30 and reposts after 30 ms, so progress roughly tracks
                    // elapsed milliseconds. It can pass duration: with duration 100 it reports 30,
                    // 60, 90, 120, then stops.
                    if (processCallback != null && !idle && duration > 0 && progress < duration) {
                        progress += 30;
                        processCallback.onProgress(progress);
                        sendEmptyMessageDelayed(processMsg, 30);
                    }
                    break;
                // Falls through to default, which only breaks.
                case stopMsg:
                    if (endCallback != null) {
                        endCallback.onRecordEnd(outputPath);
                    }
                default:
                    break;
            }
        }
    };

    /**
     * choose the focus mode.
     *
     * @return focus mode can be chosen within current device.
     */
    private String chooseFocusMode() {
        // Returns null when there are no params or none of the three modes is supported; the
        // caller then skips setFocusMode.
        if (cameraParams != null) {
            List<String> supportedFocusModes = cameraParams.getSupportedFocusModes();
            String model = Build.MODEL;
            // these models prefer continuous-picture focus
            if ((model.startsWith("GT-I950") || model.endsWith("SCH-I959") || model
                    .endsWith("MEIZU MX3"))
                    && listContains(supportedFocusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            } else if (listContains(supportedFocusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            } else if (listContains(supportedFocusModes, Camera.Parameters.FOCUS_MODE_AUTO)) {
                return Camera.Parameters.FOCUS_MODE_AUTO;
            }
        }
        return null;
    }

    /**
     * Substring match against the trimmed Build.MODEL.
     */
    private boolean isDeviceModelIn(String... models) {
        String deviceModel = getDeviceModel();
        if (models == null || deviceModel == null) {
            return false;
        }
        for (String model : models) {
            if (deviceModel.contains(model)) {
                return true;
            }
        }
        return false;
    }

    /**
     * mkdir creates one level only; the path, with trailing slash, is returned whether or not
     * creation succeeded.
     */
    String getOutputDir() {
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root.toString() + "/RecordTest/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return root.toString() + "/RecordTest/";
    }


    /**
     * Call order follows MediaRecorder's state rules: the source comes before the output format,
     * and the encoder, bitrate, rate and size come after it. A null surfaceHolder, as after
     * surfaceDestroyed, fails here.
     */
    void prepareRecorder() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.reset();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setOnErrorListener(errorListener);

        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // Bitrate comes from the 480P profile. Above 2097152 bps it is capped at 2097152;
        // otherwise 1048576 is used. For example, 3000000 gives 2097152 and 1500000 gives 1048576.
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        // 码率上限 2M, 否则 1M
        if (profile.videoBitRate > 2 * 1024 * 1024) {
            mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
        } else {
            mediaRecorder.setVideoEncodingBitRate(1 * 1024 * 1024);
        }
        mediaRecorder.setVideoFrameRate(profile.videoFrameRate);

        // Rotates output for portrait: 90 degrees for the back camera, 270 for the front.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mediaRecorder.setOrientationHint(90);
        } else {
            mediaRecorder.setOrientationHint(270);
        }

        mediaRecorder.setVideoSize(videoWidth, videoHeight);
        // setOutputPath runs before the field is handed to the recorder, so any change it makes to
        // outputPath is used.
        setOutputPath(outputPath);
        mediaRecorder.setOutputFile(outputPath);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        surfaceReady = true;
        // Starting is deferred until the surface exists.
        if (startRequested && !started) {
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // started is not cleared here.
        surfaceHolder = null;
        surfaceReady = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
    }

    /**
     * Configurations are set in this preview.
     */
    void configureParameters() {
        // Without params nothing is changed.
        if (cameraParams == null) {
            return;
        }
        // Sorting mutates the list the params returned. For [30, 15, 24], sorting gives [15, 24,
        // 30] and the downward scan picks 24. For [30] alone, nothing qualifies and the previous
        // rate stays.
        List<Integer> supportedPreviewFrameRates = cameraParams.getSupportedPreviewFrameRates();
        if (null != supportedPreviewFrameRates) {
            // 优先选用25 fps, 否则找最接近25的帧率
            if (supportedPreviewFrameRates.contains(targetFrameRate)) {
                previewFrameRate = targetFrameRate;
            } else {
                Collections.sort(supportedPreviewFrameRates);
                for (int i = supportedPreviewFrameRates.size() - 1; i >= 0; i--) {
                    if (supportedPreviewFrameRates.get(i) <= targetFrameRate) {
                        previewFrameRate = supportedPreviewFrameRates.get(i);
                        break;
                    }
                }

            }
        }

        cameraParams.getPreviewSize();
        cameraParams.setPreviewFrameRate(previewFrameRate);
        boolean sizeSupported = false;
        // whether a supported size has the same area as the video size
        for (int index = 0; index < supportedSizes.size(); index++) {
            Camera.Size size = supportedSizes.get(index);
            if (size.width * size.height == videoWidth * videoHeight) {
                sizeSupported = true;
            }
        }
        if (sizeSupported) {
            cameraParams.setPreviewSize(videoWidth, videoHeight);
        } else {
            videoWidth = 720;
            cameraParams.setPreviewSize(videoWidth, videoHeight);
        }
        // NV21 is the format setupPreviewCallback reads back to size its buffers.
        cameraParams.setPreviewFormat(ImageFormat.NV21);
        String focusMode = chooseFocusMode();
        if (!TextUtils.isEmpty(focusMode)) {
            cameraParams.setFocusMode(focusMode);
        }
        if (listContains(cameraParams.getSupportedWhiteBalance(), Camera.Parameters.WHITE_BALANCE_AUTO)) {
            cameraParams.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
        // Raw parameter keys; stabilization is enabled only when the driver reports the string
        // "true".
        String videoStabilizationSupported = cameraParams.get("video-stabilization-supported");
        if ("true".equals(videoStabilizationSupported)) {
            cameraParams.set("video-stabilization", "true");
        }
        // Vendor mode keys are set to 1 on every device except the three listed models.
        if (!isDeviceModelIn("GT-N7100", "GT-I9308", "GT-I9300")) {
            cameraParams.set("cam_mode", 1);
            cameraParams.set("cam-mode", 1);
        }
    }

    void setupPreviewCallback() {
        // At 1280x720 with NV21 at 12 bits per pixel, each buffer is 1280*720*12/8 = 1382400
        // bytes; three are queued.
        Camera.Size size = cameraParams.getPreviewSize();
        if (size != null) {
            PixelFormat pixelFormat = new PixelFormat();
            PixelFormat.getPixelFormatInfo(cameraParams.getPreviewFormat(), pixelFormat);
            int bufferSize = size.width * size.height * pixelFormat.bitsPerPixel / 8;
            try {
                camera.addCallbackBuffer(new byte[bufferSize]);
                camera.addCallbackBuffer(new byte[bufferSize]);
                camera.addCallbackBuffer(new byte[bufferSize]);
                camera.setPreviewCallbackWithBuffer(this);
            } catch (OutOfMemoryError t) {
                Log.e("Yixia", "startPreview...setPreviewCallback...", t);
            }
            Log.e("Yixia", "startPreview...setPreviewCallbackWithBuffer..." + "width:" + size.width + " height:" + size.height);
        } else {
            // The non-buffered callback is used when the preview size is unknown.
            camera.setPreviewCallback(this);
        }
    }

    private String getDeviceModel() {
        // Never returns null: an empty model becomes "".
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            model = model.trim();
        } else {
            model = "";
        }
        return model;
    }


    private boolean listContains(List<String> list, String str) {
        return list != null && list.contains(str);
    }


    boolean hasFlash(Context context) {
        /**
         * this code determine if light or flash are available
         */
        PackageManager pm = context.getPackageManager();
        // Reports a flash only for the back camera on devices declaring the flash feature.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Returns the buffer to the camera's queue; without this the three buffers run out and
        // frames stop arriving.
        camera.addCallbackBuffer(data);
    }

    /**
     * Resets the recorder on error; it must be fully reconfigured before reuse.
     */
    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            if (mr != null) {
                try {
                    mr.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * record file name
     */
    String createFileName() {
        // Uses second resolution, so two calls within the same second produce the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return "VID_" + timeStamp + ".mp4";
    }


}
