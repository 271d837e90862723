/*
 * Records a clip of up to ten seconds from a full-screen camera preview and hands it to the
 * clip-cutting screen. initView first creates and prepares the recorder, then wires up the
 * touch-focus surface and the record button. Holding the button starts recording, releasing it or
 * reaching the maximum stops it, and the recorder's progress callback fills the button. When the
 * recorder reports the end, the file path and the last reported camera facing go to
 * GifVideoCutActivity and this activity finishes. Lifecycle methods start the preview on resume,
 * stop the camera on pause and release the recorder on destroy.
 */
package com.mitebex.gifexp.ui.activity.gifrec;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.record.GifFocusSurfaceView;
import com.mitebex.gifexp.record.GifIMediaRecorder;
import com.mitebex.gifexp.record.GifIMediaRecorderIml;
import com.mitebex.gifexp.record.GifMediaCameraSwitchCallback;
import com.mitebex.gifexp.record.GifRecordedButton;
import com.mitebex.gifexp.ui.activity.gifvideo.GifVideoCutActivity;
import com.mitebex.gifexp.utils.FileNameUtils;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.ToastUtils;

import java.io.File;

@BindLayout(R.layout.activity_video_rec)
@SuppressLint("NonConstantResourceId")
public class GifVideoRecActivity extends BaseActivity {
    private GifIMediaRecorder mediaRecorder;
    private ImageView iv_change_flash;
    private GifRecordedButton rb_start;
    private GifFocusSurfaceView gif_sfv;
    /**
     * Facing value from the recorder's switch callback; it stays 0 until a switch is reported and
     * is passed on with the recording.
     */
    private int cameraSwitch;

    @Override
    protected void initView() {
        gif_sfv = findViewById(R.id.gif_sfv);
        rb_start = findViewById(R.id.rb_start);
        iv_change_flash = findViewById(R.id.iv_change_flash);
        setOnClickListener(iv_change_flash);
        setOnClickListener(R.id.iv_change_camera);

        // Must run before setTouchFocus, which is given the recorder that initMedia creates.
        initMedia();
        gif_sfv.setTouchFocus(mediaRecorder);

        // setMax is given 10000, the same number later passed to setMaxDuration, and progress
        // starts from zero.
        rb_start.setMax(10000);
        rb_start.setProgress(0.0F);

        rb_start.setOnGestureListener(new GifRecordedButton.OnGestureListener() {
            @Override
            public void onRelease() {
                mediaRecorder.stopRecording();
            }

            @Override
            public void onOver() {
                // Unlike onRelease, reaching the end also resets the button before the recorder is
                // stopped.
                rb_start.reset();
                mediaRecorder.stopRecording();
            }

            @Override
            public void onLongPress() {
                // resumeRecording returns false when recording cannot start, and the user then
                // gets a short toast about camera permission.
                if (!mediaRecorder.resumeRecording()) {
                    ToastUtils.showShortText("录像失败，请查看是否发开摄像头权限");
                }
            }

            @Override
            public void onClick() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_change_camera:
                mediaRecorder.toggleCamera();
                // After a camera switch the flash icon is set back to its closed image.
                iv_change_flash.setImageResource(R.mipmap.ic_gif_flash_close);
                break;
            case R.id.iv_change_flash:
                // toggleTorch returns the new torch state, which picks the icon.
                boolean torch = mediaRecorder.toggleTorch(this);
                if (torch) {
                    iv_change_flash.setImageResource(R.mipmap.ic_gif_flash_open);
                } else {
                    iv_change_flash.setImageResource(R.mipmap.ic_gif_flash_close);
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Fullscreen flags are set before the base class's onCreate runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder is released only here; onPause only stops the camera, and onResume restarts
        // the preview on the same recorder.
        mediaRecorder.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mediaRecorder.stopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mediaRecorder.startPreview();
    }

    private void initMedia() {
        mediaRecorder = new GifIMediaRecorder();
        mediaRecorder.setCameraSwitchCallback(new GifMediaCameraSwitchCallback() {
            @Override
            public void onCameraSwitch(int facing) {
                cameraSwitch = facing;
            }
        });
        // The output name is fixed once per activity instance, so every recording from this screen
        // targets this one path.
        final File recFile = new File(FileNameUtils.getRecDir(), getNewMp4Name());
        mediaRecorder.setOutputPath(recFile.getAbsolutePath());
        mediaRecorder.setProcessCallback(new GifIMediaRecorderIml.RecProcessCalback() {
            @Override
            public void onProgress(int progress) {
                rb_start.setProgress(progress);
            }
        });
        mediaRecorder.setEndCallback(new GifIMediaRecorderIml.RecEndCallback() {
            @Override
            public void onRecordEnd(String path) {
                Bundle b = new Bundle();
                b.putString("path", path);
                b.putInt("cameraSwitch", cameraSwitch);
                UiHelper.forActivity(GifVideoRecActivity.this)
                        .putExtras(b)
                        .startActivity(GifVideoCutActivity.class);
                finish();
            }
        });
        mediaRecorder.setMaxDuration(10_000);
        // The surface holder and every callback and limit are set before prepare, which is called
        // last.
        mediaRecorder.setSurfaceHolder(gif_sfv.getHolder());
        mediaRecorder.prepare();
    }

    protected String getNewMp4Name() {
        // Milliseconds since the epoch followed by the .mp4 extension.
        return System.currentTimeMillis() + ".mp4";
    }
}
