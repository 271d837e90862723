/*
 * Handles the second job of the two-step background-music flow: FFmpegManager.addAudio mixing the
 * lengthened track into the video. It reads every setting from the MergeAudioResponseHandler that
 * started it. On success or failure it deletes the temporary track file, then tells that handler's
 * listener. It reports progress in the 20–99 band.
 */
package com.mitebex.gifexp.utils.ffmpeg;

import com.mitebex.gifexp.utils.FileUtils;
import com.mitebex.gifexp.utils.Utils;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;

class AddAudioResponseHandler implements FFmpegExecuteResponseHandler {
    final MergeAudioResponseHandler mergeHandler;

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(String message) {
        FileUtils.deleteFile(mergeHandler.bgmPath);
        if (mergeHandler.listener != null) {
            mergeHandler.listener.onSuccess(mergeHandler.outputPath);
        }
    }

    @Override
    public void onFailure(String message) {
        //删除BGM合成后的音频文件
        FileUtils.deleteFile(mergeHandler.bgmPath);
        if (mergeHandler.listener != null) {
            mergeHandler.listener.onFailure("merge audio err");
        }
    }

    @Override
    public void onProgress(String message) {
        if (mergeHandler.listener == null) {
            return;
        }
        //给进度回调用，32s/40s*100%=80，当前进度80%
        long processedTime = FunctionWrapper.parseProgressTime(message);

        if (processedTime <= 0) {
            return;
        }
        //前20%为拼接BGM，这部分占后80%
        int p = Math.round(processedTime * (100f - 20) / mergeHandler.videoDuration) + 20;
        if (p == 100) {
            p = 99;
        }

        String msg = "正在合成中，已处理视频长度：" + Utils.formatDuration(processedTime);
        mergeHandler.listener.onProgress(p, msg);
    }

    AddAudioResponseHandler(MergeAudioResponseHandler mergeHandler) {
        this.mergeHandler = mergeHandler;
    }
}
