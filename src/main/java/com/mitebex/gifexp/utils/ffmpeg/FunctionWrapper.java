/*
 * Wraps ffmpeg video and audio operations as static methods. Each method checks its inputs,
 * creates the output's parent folder and starts an FFmpegManager job. It then turns the job's
 * FFmpegExecuteResponseHandler callbacks into FunctionResultListener calls. Progress lines go
 * through parseProgressTime, and most operations turn the processed time into a percentage of an
 * expected output length, capped below 100 until onSuccess delivers the result path. When an
 * FFmpegManager call returns false, the listener gets a start-error failure instead. Adding music
 * that is shorter than the video chains two jobs through MergeAudioResponseHandler and
 * AddAudioResponseHandler.
 */
package com.mitebex.gifexp.utils.ffmpeg;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mitebex.gifexp.utils.FileNameUtils;
import com.mitebex.gifexp.utils.FileUtils;
import com.mitebex.gifexp.utils.Utils;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;

import java.io.File;

/**
 * <p>
 * 封装FFmpeg一些命令
 */

public class FunctionWrapper {

    private static final String TAG = "DS-FunctionWrapper";

    /**
     * 添加背景音乐
     *
     * @param videoPath        视频地址
     * @param bgmPath          bgm地址
     * @param outputPath       输出文件地址
     * @param videoVolume      视频音量
     * @param musicVolume      音乐音量
     * @param resultListener 结果回调
     */
    public static void addBackgroundMusic(final String videoPath, final String bgmPath, final String outputPath, final float videoVolume, final float musicVolume, final FunctionResultListener resultListener) {
        // Nothing starts unless all three paths are non-empty and both input files exist;
        // otherwise the listener gets "params err" and the method returns.
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(bgmPath) || TextUtils.isEmpty(outputPath) || !new File(videoPath).exists() || !new File(bgmPath).exists()) {
            Log.e(TAG, "params err");
            if (resultListener != null) {
                resultListener.onFailure("params err");
            }
            return;
        }

        // Both lengths come from Utils.getVideoDuration, including for the audio file. A zero for
        // either one aborts, because the branch below compares them and every progress percentage
        // divides by videoDuration.
        long musicDuration = Utils.getVideoDuration(bgmPath);
        final long videoDuration = Utils.getVideoDuration(videoPath);
        Log.d(TAG, "bgm: musicD=" + musicDuration + ", videoD=" + videoDuration);
        if (musicDuration == 0 || videoDuration == 0) {
            String msg = "video or music duration err: " + musicDuration + ", " + videoDuration;
            Log.e(TAG, msg);
            if (resultListener != null) {
                resultListener.onFailure(msg);
            }
            return;
        }

        // The output folder is created up front because ffmpeg writes straight to outputPath.
        File outputDir = new File(outputPath).getParentFile();
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        // ffmpeg receives the copies returned by FileUtils.copyToTempWithoutSpaces, not the
        // caller's original paths.
        final String videoTemp = FileUtils.copyToTempWithoutSpaces(videoPath);
        final String musicTemp = FileUtils.copyToTempWithoutSpaces(bgmPath);

        // If the track is at least as long as the video, one addAudio job mixes them at the given
        // volumes and progress runs over the whole 0–99 range.
        if (musicDuration >= videoDuration) {
            if (!FFmpegManager.getInstance().addAudio(videoTemp, musicTemp, outputPath, videoVolume, musicVolume, new FFmpegExecuteResponseHandler() {

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(String message) {
                    if (resultListener != null) {
                        resultListener.onSuccess(outputPath);
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (resultListener != null) {
                        resultListener.onFailure(message);
                    }
                }

                @Override
                public void onProgress(String message) {
                    if (resultListener == null) {
                        return;
                    }
                    //给进度回调用，32s/40s*100%=80，当前进度80%
                    long processedTime = parseProgressTime(message);

                    if (processedTime <= 0) {
                        return;
                    }
                    // Example: videoDuration 40000 ms and processed 32000 ms give 80. Values of
                    // 100 or more are reported as 99.
                    int p = Math.round(processedTime * 100f / videoDuration);
                    if (p >= 100) {
                        p = 99;
                    }
                    String msg = "正在合成中，已处理视频长度：" + Utils.formatDuration(processedTime);
                    resultListener.onProgress(p, msg);
                }
            })) {
                if (resultListener != null) {
                    resultListener.onFailure("ffmpeg start err");
                }
            }
        } else {
            //为了凑视频的时长，将音频拼接到跟视频长度大
            final String loopedBgmPath = FileUtils.baseDir + "BGM.mp3";
            // A shorter track is first extended by mergeAudioByDuration into BGM.mp3 under
            // FileUtils.baseDir, a fixed file name. MergeAudioResponseHandler then starts addAudio
            // with that file, and AddAudioResponseHandler deletes it when that job ends. Progress
            // is reported as 0–20 for the first job and 20–99 for the second.
            if (!FFmpegManager.getInstance().mergeAudioByDuration(musicTemp, loopedBgmPath, musicDuration, videoDuration, new MergeAudioResponseHandler(videoTemp, loopedBgmPath, outputPath, videoVolume, musicVolume, resultListener, videoDuration))) {
                if (resultListener != null) {
                    resultListener.onFailure("ffmpeg start err");
                }
            }
        }
    }

    /**
     * 文件裁剪
     *
     * @param videoPath        视频地址
     * @param saveDir          保存路径
     * @param saveName         保存名字
     * @param startMs          开始时间
     * @param endMs            结束时间
     * @param resultListener 结果回调
     */
    public static void trimVideo(Context context, String videoPath, String saveDir, String saveName, long startMs, long endMs, final FunctionResultListener resultListener) {
        // Rejects reversed ranges and spans under one second. Example: 2000–2900 ms (900 ms) fails
        // here, while 2000–3000 ms passes.
        if (startMs > endMs || endMs - startMs < 1000) {
            String msg = "error duration:" + startMs + ", " + endMs;
            Log.e(TAG, msg);
            if (resultListener != null) {
                resultListener.onFailure(msg);
            }
            return;
        }

        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            String msg = "file not exists:" + videoPath;
            Log.e(TAG, msg);
            if (resultListener != null) {
                resultListener.onFailure(msg);
            }
            return;
        }

        // Both parts of the destination are needed because they are joined into one path below.
        if (TextUtils.isEmpty(saveDir) || TextUtils.isEmpty(saveName)) {
            String msg = "dest empty: parent=" + saveDir + ", child=" + saveName;
            Log.e(TAG, msg);
            if (resultListener != null) {
                resultListener.onFailure(msg);
            }
            return;
        }

        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The path is built by plain string concatenation, so saveDir needs a trailing separator.
        // Example: "/a/b" plus "c.mp4" gives "/a/bc.mp4".
        final String desPath = saveDir + saveName;
        //如果已经存在就直接返回了
        if (new File(desPath).exists()) {
            if (resultListener != null) {
                resultListener.onSuccess(desPath);
            }
            return;
        }

        String copyPath = FileUtils.copyToTempWithoutSpaces(videoPath);

        // cutVideo takes whole seconds, so both values are rounded. Example: startMs 1500 and
        // endMs 4200 give start 2 and duration round(2.7) = 3.
        int start = Math.round(startMs / 1000.0f);
        long duration = Math.round((endMs - startMs) / 1000.0f);
        if (!FFmpegManager.getInstance().cutVideo(copyPath,
                desPath,
                start,
                duration,
                new FFmpegExecuteResponseHandler() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(String message) {
                        if (resultListener != null) {
                            resultListener.onSuccess(desPath);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (resultListener != null) {
                            resultListener.onFailure(message);
                        }
                    }

                    @Override
                    public void onProgress(String message) {
                        if (resultListener == null) {
                            return;
                        }
                        //给进度回调用，32s/40s*100%=80，当前进度80%
                        long processedTime = parseProgressTime(message);
                        if (processedTime <= 0) {
                            return;
                        }
                        // The divisor is the requested span in milliseconds, not the rounded
                        // duration. Example: a span of 2700 ms with 1350 ms processed gives 50.
                        int p = Math.round(processedTime * 100f / (endMs - startMs));
                        if (p >= 100) {
                            p = 99;
                        }
                        String msg = "正在剪辑中，已处理视频长度：" + Utils.formatDuration(processedTime);
                        resultListener.onProgress(p, msg);
                    }
                })) {
            if (resultListener != null) {
                resultListener.onFailure("ffmpeg err");
            }
        }
    }

    /**
     * 裁剪视频尺寸
     *
     * @param videoPath        视频地址
     * @param savePath         保存地址
     * @param width            裁剪宽度
     * @param height           裁剪高度
     * @param x                裁剪起点x
     * @param y                裁剪起点y
     * @param resultListener 结果回调
     */
    public static void crop(final String videoPath, final String savePath, int width, int height, int x, int y, final FunctionResultListener resultListener) {
        // The length is read only to compute progress. Unlike the other operations, the input path
        // is not checked before the job starts.
        final long totalDuration = Utils.getVideoDuration(videoPath);
        File saveDir = (new File(savePath)).getParentFile();
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        // cropVideo cuts a width by height region whose top-left corner is at x, y.
        if (!FFmpegManager.getInstance().cropVideo(videoPath, savePath, width, height, x, y, new FFmpegExecuteResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String message) {
                if (resultListener != null) {
                    resultListener.onSuccess(savePath);
                }
            }

            @Override
            public void onFailure(String message) {
                if (resultListener != null) {
                    resultListener.onFailure(message);
                }
            }

            @Override
            public void onProgress(String message) {
                if (resultListener == null) {
                    return;
                }
                long processedTime = parseProgressTime(message);
                if (processedTime <= 0) {
                    return;
                }

                // Example: a 20000 ms video with 5000 ms processed gives 25. Values of 100 or more
                // are reported as 99.
                int p = Math.round(processedTime * 100f / totalDuration);
                if (p >= 100) {
                    p = 99;
                }
                String msg = "正在添加水印中，已处理视频长度：" + Utils.formatDuration(processedTime);
                resultListener.onProgress(p, msg);
            }
        })) {

            if (resultListener != null) {
                resultListener.onFailure("ffmpeg start err");
            }
        }
    }

    /**
     * Writes one frame taken at startTimeMs, sized width by height, to savePath. The listener only
     * hears about success or failure, never progress.
     */
    public static void extractThumb(String videoPath, final String savePath, long startTimeMs, int width, int height, final FunctionResultListener resultListener) {
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            String msg = "file not exists:" + videoPath;
            Log.e(TAG, msg);
            if (resultListener != null) {
                resultListener.onFailure(msg);
            }
            return;
        }

        final File saveDir = (new File(savePath)).getParentFile();
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        if (!FFmpegManager.getInstance().extractThumb(videoPath, startTimeMs, width, height, savePath, new FFmpegExecuteResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String message) {
                if (resultListener != null) {
                    resultListener.onSuccess(savePath);
                }
            }

            @Override
            public void onFailure(String message) {
                if (resultListener != null) {
                    resultListener.onFailure(message);
                }
            }

            // Progress lines from the frame grab are ignored.
            @Override
            public void onProgress(String message) {
            }
        })) {
            if (resultListener != null) {
                resultListener.onFailure("ffmpeg err");
            }
        }

    }

    /**
     * Pulls the processed time out of one ffmpeg log line. It takes the text between "time=" and
     * the following "bitrate=", spaces included, and passes it to Utils.parseDurationToMillis. It
     * returns 0 for empty text or when the markers are missing or out of order; every caller
     * treats a result of 0 or less as "no progress to report".
     */
    public static long parseProgressTime(String text) {
        Log.d(TAG, "onProgress: " + text);
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        int currentTimeIndex = text.indexOf("time=");
        int currentTimeIndexEnd = text.indexOf("bitrate=");
        // Both markers must be present, with "bitrate=" after "time=". Otherwise the substring
        // bounds would be invalid, so 0 is returned.
        if (currentTimeIndex < 0 || currentTimeIndexEnd <= currentTimeIndex) {
            return 0;
        }
        String currentTimeStr = text.substring(currentTimeIndex + "time=".length(), currentTimeIndexEnd);
        return Utils.parseDurationToMillis(currentTimeStr);
    }

    /**
     * 倒放视频
     *
     * @param videoPath        视频地址
     * @param savePath         保存地址
     * @param resultListener 结果回调
     */
    public static void reverseVideo(String videoPath, final String savePath, boolean reverseAudio, final FunctionResultListener resultListener) {
        // Only the input is checked; savePath is assumed non-null when its parent is taken below.
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            String msg = "file not exists:" + videoPath;
            Log.e(TAG, msg);
            if (resultListener != null) {
                resultListener.onFailure(msg);
            }
            return;
        }

        final File saveDir = (new File(savePath)).getParentFile();
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        // reverseAudio is passed to FFmpegManager.reverseVideo unchanged. The input length is the
        // progress denominator.
        final long totalDuration = Utils.getVideoDuration(videoPath);
        if (!FFmpegManager.getInstance().reverseVideo(videoPath, savePath, reverseAudio, new FFmpegExecuteResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String message) {
                if (resultListener != null) {
                    resultListener.onSuccess(savePath);
                }
            }

            @Override
            public void onFailure(String message) {
                Log.e("DEVTAG", message);
                if (resultListener != null) {
                    resultListener.onFailure(message);
                }
            }

            @Override
            public void onProgress(String message) {
                if (resultListener == null) {
                    return;
                }
                long processedTime = parseProgressTime(message);
                if (processedTime <= 0) {
                    return;
                }

                // Progress lines whose time exceeds the input length are dropped rather than
                // reported. Example: totalDuration 10000 ms with 4000 ms processed gives 40.
                if (processedTime <= totalDuration) {
                    int p = Math.round(processedTime * 100f / totalDuration);
                    if (p >= 100) {
                        p = 99;
                    }
                    String msg = "正在转码中，已处理视频长度：" + Utils.formatDuration(processedTime);
                    resultListener.onProgress(p, msg);
                }
            }
        })) {
            if (resultListener != null) {
                resultListener.onFailure("ffmpeg err");
            }
        }
    }

    /**
     * 对视频变速
     *
     * @param videoPath        视频地址
     * @param savePath         保存地址
     * @param scale            速度倍数
     * @param resultListener 结果回调
     */
    public static void changeSpeed(String videoPath, final String savePath, float scale, boolean needPitch, final FunctionResultListener resultListener) {
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            String msg = "file not exists:" + videoPath;
            Log.e(TAG, msg);
            if (resultListener != null) {
                resultListener.onFailure(msg);
            }
            return;
        }

        // Speeds outside 0.25x to 4x are rejected before any file work. The bounds themselves are
        // accepted.
        if (scale < 0.25f || scale > 4f) {
            String msg = "err speed:" + scale;
            Log.e(TAG, msg);
            if (resultListener != null) {
                resultListener.onFailure(msg);
            }
            return;
        }

        final File saveDir = (new File(savePath)).getParentFile();
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        //变速后的输出时长
        final long totalDuration = Math.round(Utils.getVideoDuration(videoPath) / scale);

        // needPitch is passed through unchanged. Progress uses the output length computed just
        // above, which is the input length divided by scale.
        if (!FFmpegManager.getInstance().changeSpeed(videoPath, savePath, scale, needPitch, new FFmpegExecuteResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String message) {
                if (resultListener != null) {
                    resultListener.onSuccess(savePath);
                }
            }

            @Override
            public void onFailure(String message) {
                if (resultListener != null) {
                    resultListener.onFailure(message);
                }
            }

            @Override
            public void onProgress(String message) {
                if (resultListener == null) {
                    return;
                }
                long processedTime = parseProgressTime(message);
                if (processedTime <= 0) {
                    return;
                }

                // Example: a 10000 ms video at scale 2 gives totalDuration 5000. With 2500 ms
                // processed, progress is 50. Values of 100 or more are reported as 99.
                int p = Math.round(processedTime * 100f / totalDuration);
                if (p >= 100) {
                    p = 99;
                }
                String msg = "正在转码中，已处理视频长度：" + Utils.formatDuration(processedTime);
                resultListener.onProgress(p, msg);
            }
        })) {
            if (resultListener != null) {
                resultListener.onFailure("ffmpeg err");
            }
        }
    }

    /**
     * Builds a video at target from the images in imageDir matching namePattern. The callbacks
     * below call resultListener without a null check, so it must be non-null. Each progress
     * callback sends percentage 0 with the raw ffmpeg line as the message.
     */
    public static void imagesToVideo(String imageDir, String namePattern, final String target, final FunctionResultListener resultListener) {
        File dir = (new File(target)).getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (!FFmpegManager.getInstance().imagesToVideo(imageDir, namePattern, target, new FFmpegExecuteResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String message) {
                resultListener.onSuccess(target);
            }

            @Override
            public void onFailure(String message) {
                resultListener.onFailure(message);
            }

            @Override
            public void onProgress(String message) {
                resultListener.onProgress(0, message);
            }
        })) {
            if (resultListener != null) {
                resultListener.onFailure("ffmpeg start err");
            }
        }
    }

    /**
     * Runs FFmpegManager.resizeVideo from input to output. As with imagesToVideo, the listener
     * must be non-null, and progress is sent as 0 with the raw ffmpeg line.
     */
    public static void resize(String input, final String output, final FunctionResultListener resultListener) {
        File dir = (new File(output)).getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (!FFmpegManager.getInstance().resizeVideo(input, output, new FFmpegExecuteResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String message) {
                resultListener.onSuccess(output);
            }

            @Override
            public void onFailure(String message) {
                resultListener.onFailure(message);
            }

            @Override
            public void onProgress(String message) {
                resultListener.onProgress(0, message);
            }
        })) {
            if (resultListener != null) {
                resultListener.onFailure("ffmpeg start err");
            }
        }
    }


    /**
     * Extracts frames from video into dir and reports dir on success. The listener must be
     * non-null, and progress is sent as 0 with the raw ffmpeg line.
     */
    public static void extractFrames(String video, final String dir, final FunctionResultListener resultListener) {
        File parentDir = (new File(dir)).getParentFile();
        // The parent folder of dir, if it exists, is first handed to FileNameUtils.delete. It is
        // then recreated if it is missing, so the extraction starts from a newly made folder.
        if (parentDir.exists()){
            FileNameUtils.delete(parentDir);
        }
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        if (!FFmpegManager.getInstance().extractFrames(video, dir, new FFmpegExecuteResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String message) {
                resultListener.onSuccess(dir);
            }

            @Override
            public void onFailure(String message) {
                resultListener.onFailure(message);
            }

            @Override
            public void onProgress(String message) {
                resultListener.onProgress(0, message);
            }
        })) {
            if (resultListener != null) {
                resultListener.onFailure("ffmpeg start err");
            }
        }
    }

    /**
     * 添加图片水印
     */
    public static void addImageWatermark(String videoPath, String watermarkPath, final String savePath, final FunctionResultListener resultListener) {
        // Both files must exist. The watermark image is copied to a temp path the same way as the
        // video.
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(watermarkPath) || !new File(videoPath).exists() || !new File(watermarkPath).exists()) {
            Log.e(TAG, "params err");
            if (resultListener != null) {
                resultListener.onFailure("params err");
            }
            return;
        }

        File outputDir = new File(savePath).getParentFile();
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        final String videoTemp = FileUtils.copyToTempWithoutSpaces(videoPath);
        final String watermarkTemp = FileUtils.copyToTempWithoutSpaces(watermarkPath);
        // The length is read from the original video, whose content matches the temp copy given to
        // ffmpeg.
        final long totalDuration = Utils.getVideoDuration(videoPath);

        if (!FFmpegManager.getInstance().addWaterMark(videoTemp, watermarkTemp, savePath, new FFmpegExecuteResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String message) {
                if (resultListener != null) {
                    resultListener.onSuccess(savePath);
                }
            }

            @Override
            public void onFailure(String message) {
                if (resultListener != null) {
                    resultListener.onFailure(message);
                }
            }

            @Override
            public void onProgress(String message) {
                if (resultListener == null) {
                    return;
                }
                //给进度回调用，32s/40s*100%=80，当前进度80%
                long processedTime = parseProgressTime(message);

                if (processedTime <= 0) {
                    return;
                }
                // Example: a 40000 ms video with 10000 ms processed gives 25. Values of 100 or
                // more are reported as 99.
                int p = Math.round(processedTime * 100f / totalDuration);
                if (p >= 100) {
                    p = 99;
                }
                String msg = "正在添加水印中，已处理视频长度：" + Utils.formatDuration(processedTime);
                resultListener.onProgress(p, msg);
            }
        })) {
            if (resultListener != null) {
                resultListener.onFailure("ffmpeg start err");
            }
        }
    }

    /**
     * Runs ffmpeg's help command and only logs the result. The boolean returned by showHelp is
     * ignored, so a failed start is silent.
     */
    public static void printFfmpegHelp() {
        FFmpegManager.getInstance().showHelp(new FFmpegExecuteResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String message) {
                Log.d("helpSuccess", message);
            }

            @Override
            public void onFailure(String message) {
                Log.d("onFailure", message);
            }

            @Override
            public void onProgress(String message) {

            }
        });
    }

}
