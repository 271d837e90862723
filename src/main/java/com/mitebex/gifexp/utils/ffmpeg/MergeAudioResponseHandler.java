/*
 * Handles the first job of the two-step background-music flow, where the short track is extended
 * to the video's length. It keeps every setting the second job needs. On success it starts
 * FFmpegManager.addAudio with an AddAudioResponseHandler that reads these same fields and reports
 * the final result. A failure here ends the flow with "merge audio err". This job's progress fills
 * only the first 20 points.
 */
package com.mitebex.gifexp.utils.ffmpeg;

import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;

class MergeAudioResponseHandler implements FFmpegExecuteResponseHandler {
    final String videoPath;
    final String bgmPath;
    final String outputPath;
    final float videoVolume;
    final float musicVolume;
    final FunctionResultListener listener;
    final long videoDuration;

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(String message) {
        // This starts the second job. A false return means it never started, so the listener is
        // told directly.
        if (!FFmpegManager.getInstance().addAudio(videoPath,
                bgmPath, outputPath, videoVolume, musicVolume, new AddAudioResponseHandler(this))) {
            if (listener != null) {
                listener.onFailure("ffmpeg start err");
            }
        }
    }

    @Override
    public void onFailure(String message) {
        if (listener != null) {
            listener.onFailure("merge audio err");
        }
    }

    @Override
    public void onProgress(String message) {
        if (listener == null) {
            return;
        }
        //给进度回调用，32s/40s*100%=80，当前进度80%
        long processedTime = FunctionWrapper.parseProgressTime(message);

        if (processedTime <= 0) {
            return;
        }
        //这部分进度只占前20%
        int p = Math.round(processedTime * 20f / videoDuration);
        if (p >= 20) {
            p = 20;
        }
        String msg = "正在合成中...";
        listener.onProgress(p, msg);
    }

    MergeAudioResponseHandler(String videoPath, String bgmPath, String outputPath, float videoVolume, float musicVolume, FunctionResultListener listener, long videoDuration) {
        this.videoPath = videoPath;
        this.bgmPath = bgmPath;
        this.outputPath = outputPath;
        this.videoVolume = videoVolume;
        this.musicVolume = musicVolume;
        this.listener = listener;
        this.videoDuration = videoDuration;
    }
}
