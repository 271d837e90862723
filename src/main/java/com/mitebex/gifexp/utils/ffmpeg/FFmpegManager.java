/*
 * Builds ffmpeg argument lists for video edits and hands them to one shared FFmpeg runner from the
 * library. The edits are mixing or attaching audio, adding a silent track, a watermark, a speed
 * change, cutting, cropping, reversing, thumbnails, frame export, resizing, an image sequence to
 * video, and a two-pass GIF. Most public commands first check isIdle, then build the list, log it
 * and call execute with the caller's handler. They return false when not idle or when the library
 * refuses because a command is already running, and true once the command is submitted. Results
 * arrive asynchronously through the handler, except in extractThumbSync, which blocks and records
 * the outcome in an FFmpegResult. toGif chains two runs: it writes a palette file, then starts
 * generateGIF from the first run's onFinish.
 */
package com.mitebex.gifexp.utils.ffmpeg;

import android.text.TextUtils;
import android.util.Log;

import com.mitebex.gifexp.ui.App;
import com.mitebex.gifexp.utils.FileUtils;
import com.mitebex.gifexp.utils.Utils;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Singleton that builds ffmpeg argument arrays and runs them. Paths are added as whole arguments,
 * so a path containing spaces stays one argument; only fixed option text is split on spaces.
 */
public class FFmpegManager {

    private static final String TAG = "FFmpegManager";

    /**
     * Only STATE_READY is tested, through isIdle. Every command method checks it first except
     * showHelp and the private generateGIF.
     */
    public static final int STATE_READY = 0;
    public static final int STATE_FAILED = -1;
    public static final int STATE_BUSY = -2;

    /**
     * Volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * manager to other threads.
     */
    private static volatile FFmpegManager instance;

    private int state = STATE_READY;
    /**
     * The library runner, obtained with the application context; every command goes through this
     * one instance.
     */
    private FFmpeg ffmpeg = null;

    private FFmpegManager() {
        ffmpeg = FFmpeg.getInstance(App.getAppContext());
    }

    public static FFmpegManager getInstance() {

        // The unsynchronized first check skips locking once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each constructing one.
        if (instance == null) {
            synchronized (FFmpegManager.class) {
                if (instance == null) {
                    instance = new FFmpegManager();
                }
            }
        }

        return instance;
    }

    /**
     * 给视频添加音频
     */
    public boolean addAudio(final String inputVideo, final String inputAudio, final String outputName,
        final float volumeOrigin, final float volumeNew, final FFmpegExecuteResponseHandler handler) {
        // Returns false when not idle or when another command is still running; true means a
        // command was submitted.
        if (!isIdle()) {
            return false;
        }

        // A video without its own audio has nothing to mix, so the new audio is attached with
        // stream copy. Otherwise the two audio streams are mixed.
        boolean addAudioOnly = Utils.hasAudioTrack(inputVideo) == false;
        List<String> command = new ArrayList<>();
        if (addAudioOnly) {
            //-i one.mp4 -ss 0 -t 5 -i voice.mp3 -acodec copy -vcodec copy import_mv2_final.mp4
            command.add("-y");
            Collections.addAll(command, "-i", inputVideo);
            // -ss and -t come before the second -i, so they apply to the audio input, which is
            // read from 0 for the video's length. A 65000 ms video gives "-t 00:01:05", and an
            // unreadable duration gives "00:00:00".
            Collections.addAll(command, "-ss", "0");
            Collections.addAll(command, "-t", Utils.formatDuration(Utils.getVideoDuration(inputVideo)));
            Collections.addAll(command, "-i", inputAudio);
            Collections.addAll(command, "-acodec", "copy", "-vcodec", "copy", outputName);
        } else {
            // ffmpeg -y -i one.mp4 -i two.mp4 -filter_complex [0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=1.0[a0];[1:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=2.0[a1];[a0][a1]amix=inputs=2:duration=first[aout] -map [aout] -ac 2 -c:v copy -map 0:v:0 combined.mp4
            command.add("-y");
            Collections.addAll(command, "-i", inputVideo);
            Collections.addAll(command, "-i", inputAudio);
            // Each audio stream is converted to 44100 Hz stereo float and scaled by its volume;
            // volumeOrigin 1.0 and volumeNew 0.5 give volume=1.0[a0] and volume=0.5[a1]. amix with
            // duration=first keeps the mix as long as the video's own audio.
            Collections.addAll(command, "-filter_complex",
                "[0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + volumeOrigin
                + "[a0];"
                + "[1:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume="
                + volumeNew + "[a1];"
                + "[a0][a1]amix=inputs=2:duration=first[aout]");
            // Maps the mixed audio together with the first video stream of input 0, and the video
            // is copied without re-encoding.
            Collections.addAll(command, "-map [aout] -ac 2 -c:v copy -map 0:v:0".split(" "));
            command.add(outputName);
        }

        Log.d(TAG, "addAudio cmd:" + command);

        // The library may refuse to start while another command runs, which is reported here as
        // false. Otherwise start, progress and result callbacks go to the caller's handler.
        String[] commands = command.toArray(new String[0]);
        try {
            ffmpeg.execute(commands, handler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 增加一个静音轨道
     */
    public boolean addSilentAudioTrack(String inputVideo, String outputName, final FFmpegExecuteResponseHandler handler) {
        if (!isIdle()) {
            return false;
        }

        List<String> builder = new ArrayList<>();
        builder.add("-y");
        // ffmpeg -y -f lavfi -i anullsrc=channel_layout=stereo:sample_rate=44100 -i cut.mp4 -shortest -c:v copy
        // -c:a aac result.mp4
        Collections.addAll(builder, "-f lavfi -i anullsrc=channel_layout=stereo:sample_rate=44100".split(" "));
        // The lavfi anullsrc source is input 0 and supplies endless silent stereo audio at 44100
        // Hz. -shortest ends the output with the video, which is copied, while the silence is
        // encoded to AAC.
        Collections.addAll(builder, "-i", inputVideo);
        Collections.addAll(builder, "-shortest", "-c:v", "copy", "-c:a", "aac", outputName);

        Log.d(TAG, "addSilentAudioTrack cmd:" + builder);

        String[] command = builder.toArray(new String[0]);
        try {
            ffmpeg.execute(command, handler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 添加水印
     */
    public boolean addWaterMark(String inputVideo, String waterMarkPath, String outputPath,
        final FFmpegExecuteResponseHandler handler) {
        if (!isIdle()) {
            return false;
        }

        List<String> builder = new ArrayList<>();
        // input1.mp4 work.mp4 output1.mp4
        builder.add("-y");
        Collections.addAll(builder, "-i", inputVideo);
        Collections.addAll(builder, "-i", waterMarkPath);
        // overlay=0:0 places the second input's top-left corner at the video's top-left. The video
        // is re-encoded with libx264 baseline at 3000k with a keyframe every 25 frames, so the
        // overlay is drawn into the output frames.
        Collections.addAll(builder,
            "-filter_complex overlay=0:0 -vcodec libx264 -profile:v baseline -preset ultrafast -b:v 3000k -g 25 -f mp4".split(" "));
        builder.add(outputPath);
        Log.d(TAG, "addWaterMark cmd:" + builder);

        String[] command = builder.toArray(new String[0]);
        try {
            ffmpeg.execute(command, handler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 改变视频速率，可以保留音频
     */
    public boolean changeSpeed(final String inputVideo, final String outputPath, final float speed, boolean keepAudio,
        final FFmpegExecuteResponseHandler handler) {
        if (!isIdle()) {
            return false;
        }
        //        ffmpeg -i inputspeed.mp4 -filter_complex "[0:v]setpts=0.833*PTS[v];[0:a]atempo=1.2[a]" -map "[v]"
        // -map "[a]" speed_1_2x.mp4  1.2倍加速， 保留音频
        //        ffmpeg -i inputspeed.mp4 -filter_complex "[0:v]setpts=1.25*PTS[v];[0:a]atempo=0.8[a]" -map "[v]"
        // -map "[a]" speed_0_8x.mp4  0.8倍加速， 保留音频

        List<String> builder = new ArrayList<>();
        builder.add("-y");
        Collections.addAll(builder, "-i", inputVideo);

        String audioSpeed = "";

        // Speeds outside the range are split into two chained stages whose product is the speed:
        // 0.25 becomes atempo=0.5,atempo=0.5, and 3.0 becomes atempo=2.0,atempo=1.5.
        if (speed < 0.5f) {
            // 超出 0.5~2.0 时拆成两级 atempo
            audioSpeed = "atempo=0.5,atempo=" + (speed / 0.5f);
        } else if (speed > 2.0f) {
            audioSpeed = "atempo=2.0,atempo=" + (speed / 2.0f);
        } else {
            audioSpeed = "atempo=" + speed;
        }

        // Video timestamps are scaled by 1/speed, so speed 2 gives setpts=0.5*PTS. Audio is kept
        // only when the file has an audio track and keepAudio is set. Otherwise -an drops audio,
        // because that graph has no [0:a] branch.
        if (Utils.hasAudioTrack(inputVideo) && keepAudio) {
            builder.add("-filter_complex");
            builder.add("[0:v]setpts=" + (1 / speed) + "*PTS[v];"
                + "[0:a]" + audioSpeed + "[a]");
            Collections.addAll(builder, "-map", "[v]", "-map", "[a]");

        } else {
            builder.add("-filter_complex");
            builder.add("[0:v]setpts=" + (1 / speed) + "*PTS");
            builder.add("-an");
        }

        Collections.addAll(builder, "-preset", "superfast", outputPath);

        Log.d(TAG, "changeSpeed cmd:" + builder);

        String[] command = builder.toArray(new String[0]);
        try {
            ffmpeg.execute(command, handler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 截取视频片段
     */
    public boolean cutVideo(String inputVideo, String outputName, final long start, final long duration,
        final FFmpegExecuteResponseHandler handler) {
        if (!isIdle()) {
            return false;
        }

        //剪切片段：剪切输入为mixcut.mp4，剪切后的视频为newCut.mp4，截取时间，开始为start，时长为duration。
        //ffmpeg -y -ss 5000 -t 5000 -accurate_seek -i mixcut.mp4 -vcodec copy -acodec copy newCut.mp4
        List<String> builder = new ArrayList<>();
        builder.add("-y");
        // Start and duration are written as plain numbers, which ffmpeg reads as seconds. With -ss
        // before -i the input is seeked, and both streams are copied, so nothing is re-encoded.
        Collections.addAll(builder, "-ss", String.valueOf(start));
        Collections.addAll(builder, "-t", String.valueOf(duration));
        builder.add("-accurate_seek");
        Collections.addAll(builder, "-i", inputVideo);
        Collections.addAll(builder, "-vcodec", "copy");
        Collections.addAll(builder, "-acodec", "copy");
        builder.add(outputName);

        Log.d(TAG, "cutVideo cmd:" + builder);

        String[] command = builder.toArray(new String[0]);
        try {
            ffmpeg.execute(command, handler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 裁剪视频尺寸
     */
    public boolean cropVideo(String inputVideo, String outputPath, int width, int height, int x, int y,
        final FFmpegExecuteResponseHandler handler) {
        if (!isIdle()) {
            return false;
        }

        //视频裁剪：裁剪输入为mixcut.mp4，裁剪后的视频为newCut.mp4，裁剪后视频宽度为width，高度为height，裁剪起始点为左上角(x,y)。
        //ffmpeg -i mixcut.mp4 -vf crop=width:height:x:y -acodec copy -b:v 3072k -y newCut.mp4
        String[] command = {"-i", inputVideo, "-vf", String.format(Locale.US, "crop=%d:%d:%d:%d", width, height, x, y),
            "-acodec", "copy", "-b:v", "3072k", "-y", outputPath};
        // The command uses Locale.US so the crop numbers stay ASCII digits; crop=480:480:0:120
        // keeps a 480-pixel square starting 120 pixels down. Audio is copied and video is
        // re-encoded at 3072k.
        try {
            ffmpeg.execute(command, handler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 提取某一帧，-ss后跟的是帧的时间位置，-ss写在-i前面表示从该时间点开始读取输入，
     * -ss写在-i后面会出现很慢的情况，因此这里写在-i前面,
     * -f 强迫采用某一格式 (fmt)。
     * img.jpeg 这是输出的图像的格式，因为-f image2,所以它会按照帧刷新的顺序来指定格式化的对应的数字。
     */
    public boolean extractThumb(String inputVideo, long time, int width, int height, String outputPath,
        final FFmpegExecuteResponseHandler handler) {
        if (!isIdle()) {
            return false;
        }

        // ffmpeg -i viu.mp4 -vframes 1 -f image2 -s 360*640 viu_0.jpg
        // ffmpeg -ss 0  -y -i  inputFilePath  -vframes 1 -f image2 -s 阿拉伯数字width*阿拉伯数字height
        // outputPath
        List<String> builder = new ArrayList<>();
        builder.add("-y");
        // The time is a bare number that ffmpeg reads as seconds, and -vframes 1 writes exactly
        // one image.
        Collections.addAll(builder, "-ss", String.valueOf(time));
        Collections.addAll(builder, "-i", inputVideo);
        Collections.addAll(builder, "-vframes", "1");
        Collections.addAll(builder, "-f", "image2");
        Collections.addAll(builder, "-s", width + "*" + height);
        builder.add(outputPath);
        Log.d(TAG, "extractThumb cmd:" + builder);

        String[] command = builder.toArray(new String[0]);
        try {
            ffmpeg.execute(command, handler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Runs without the isIdle check; the single fixed argument makes ffmpeg print its help through
     * the handler.
     */
    public boolean showHelp(final FFmpegExecuteResponseHandler handler) {
        String command = "-help";
        String[] commands = command.split(" ");
        try {
            ffmpeg.execute(commands, handler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 合并音频，时变长
     */
    public boolean mergeAudioByDuration(String audioPath, String newAudioPath, long audioDuration,
        final long videoDuration, final FFmpegExecuteResponseHandler handler) {

        if (!isIdle()) {
            return false;
        }

        // Returns false without running anything when either duration is zero or the audio already
        // covers the video, since there is nothing to extend.
        if (audioDuration == 0 || videoDuration == 0) {
            return false;
        }

        if (audioDuration >= videoDuration) {
            return false;
        }

        // Adding one copy beyond those that fit whole makes the total reach the video length.
        // Audio of 3000 ms and video of 10000 ms give 10000/3000 + 1 = 4 copies, or 12000 ms.
        final int times = (int) (videoDuration / audioDuration) + 1;

        StringBuilder builder = new StringBuilder();
        // Builds ffmpeg's concat protocol input, with the same path joined by "|" and no trailing
        // separator, such as concat:a.mp3|a.mp3|a.mp3|a.mp3. -acodec copy joins the copies without
        // re-encoding.
        builder.append("concat:");
        for (int i = 0; i < times; ++i) {
            builder.append(audioPath);
            if (i != times - 1) {
                builder.append("|");
            }
        }
        String[] command = {"-y", "-i", builder.toString(), "-acodec", "copy", newAudioPath};
        Log.d(TAG, "mergeAudioByDuration cmd:" + TextUtils.join(" ", command));

        try {
            ffmpeg.execute(command, handler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 倒放视频，可以同时倒放音频
     */
    public boolean reverseVideo(String inputVideo, String outputPath, boolean reverseAudio,
        final FFmpegExecuteResponseHandler handler) {

        if (!isIdle()) {
            return false;
        }

        //反转视频，新视频名称：newVideoPath
        //ffmpeg -i inputVideoPath -filter_complex [0:v]reverse[v];[0:a]areverse[a] -map [v] -map [a] -preset
        // superfast newVideoPath （有声音）
        //ffmpeg -i inputVideoPath -filter_complex [0:v]reverse[v] -map [v] -preset superfast newVideoPath （无声音）
        // cmd: -y -i inputVideoPath -filter_complex "[0:v]reverse[v];[0:a]areverse[a]" -map "[v]" -map "[a]" -preset superfast newVideoPath

        List<String> builder = new ArrayList<>();
        builder.add("-y");
        Collections.addAll(builder, "-i", inputVideo);
        builder.add("-filter_complex");

        // [0:a] may appear in the graph only when the file has audio, so this check shapes both
        // the filter and the maps.
        boolean hasAudio = Utils.hasAudioTrack(inputVideo);

        String complexFilter = "";
        if (hasAudio && reverseAudio) {
            complexFilter += "[0:v]reverse[v];";
            complexFilter += "[0:a]areverse[a]";
        } else {
            complexFilter += "[0:v]reverse[v]";
        }

        builder.add(complexFilter);

        // There are three cases: reversed video with reversed audio; reversed video with the
        // original audio stream 0:a kept playing forward; or video only for a silent input.
        if (hasAudio && reverseAudio) {
            Collections.addAll(builder, "-map", "[v]", "-map", "[a]");
        } else if (hasAudio) {
            Collections.addAll(builder, "-map", "[v]", "-map", "0:a");
        } else {
            Collections.addAll(builder, "-map", "[v]");
        }

        Collections.addAll(builder, "-preset", "superfast", outputPath);
        Log.d(TAG, "reverseVideo cmd:" + builder);

        String[] command = builder.toArray(new String[0]);
        try {
            ffmpeg.execute(command, handler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean extractThumbSync(String inputVideo, long time, int width, int height, String outputPath) {
        if (!isIdle()) {
            return false;
        }

        // ffmpeg -i viu.mp4 -vframes 1 -f image2 -s 360*640 viu_0.jpg
        // ffmpeg -ss 0  -y -i  inputFilePath  -vframes 1 -f image2 -s 阿拉伯数字width*阿拉伯数字height
        // outputPath
        List<String> builder = new ArrayList<>();
        builder.add("-y");
        Collections.addAll(builder, "-ss", String.valueOf(time));
        Collections.addAll(builder, "-i", inputVideo);
        Collections.addAll(builder, "-vframes", "1");
        Collections.addAll(builder, "-f", "image2");
        Collections.addAll(builder, "-s", width + "*" + height);
        builder.add(outputPath);
        Log.d(TAG, "extractThumb cmd:" + builder);

        String[] command = builder.toArray(new String[0]);

        // A final holder object lets the anonymous handler record the outcome. It stays false if
        // neither onSuccess nor onFailure runs.
        final FFmpegResult result = new FFmpegResult();
        try {
            // executeSync blocks the calling thread until ffmpeg finishes, so the flag is settled
            // when it is returned below.
            ffmpeg.executeSync(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "onFailure：" + s);
                    result.success = false;
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "onSuccess：" + s);
                    result.success = true;
                }

                @Override
                public void onProgress(String s) {
                    Log.e(TAG, "onProgress：" + s);
                }

                @Override
                public void onStart() {
                    Log.e(TAG, "onStart");
                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "onFinish");
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // A refused start counts as a failure.
            result.success = false;
        }
        return result.success;
    }

    public boolean toGif(final String input, final String output, final long start, final long duration,
        final FFmpegExecuteResponseHandler handler) {
        if (!isIdle()) {
            return false;
        }

        // The palette image is written under FileUtils.baseDir. Its fixed name means each run
        // overwrites the previous palette through -y.
        final String palettePath = FileUtils.baseDir + "/palette.png";

        List<String> builder = new ArrayList<>();
        Collections.addAll(builder, "-v", "warning");
        // First pass: the same start/duration window, at 10 fps and scaled to 320 wide with the
        // height following the aspect ratio (-1), feeds palettegen, which writes one palette
        // image.
        Collections.addAll(builder, "-ss", String.valueOf(start));
        Collections.addAll(builder, "-t", String.valueOf(duration));
        Collections.addAll(builder, "-i", input);
        Collections.addAll(builder, "-r 10 -vf fps=10,scale=320:-1:flags=lanczos,palettegen".split(" "));
        builder.add("-y");
        builder.add(palettePath);
        Log.d(TAG, "toGIF Palette cmd:" + builder);

        String[] command = builder.toArray(new String[0]);
        try {
            // The caller's handler does not see this pass's start or progress. Only a failure is
            // passed on, and the second pass is launched from onFinish.
            ffmpeg.execute(command, new FFmpegExecuteResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(String message) {

                }

                @Override
                public void onFailure(String message) {
                    if (handler != null) {
                        handler.onFailure(message);
                    }
                }

                @Override
                public void onSuccess(String message) {

                }

                // If generateGIF cannot start, the caller still receives a failure message.
                @Override
                public void onFinish() {
                    // 调色板生成结束后再用它生成 GIF
                    if (!generateGIF(input, output, palettePath, start, duration, handler) && handler != null) {
                        handler.onFailure("ffmpeg start err");
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Second pass: input 1 is the palette, and paletteuse maps the scaled frames [x] onto it. The
     * window and scaling match the first pass, so the palette fits these frames. Its callbacks go
     * straight to the caller's handler.
     */
    private boolean generateGIF(String input, String output, String palettePath, final long start, final long duration,
        final FFmpegExecuteResponseHandler handler) {
        final List<String> builder = new ArrayList<>();
        Collections.addAll(builder, "-v", "warning");
        Collections.addAll(builder, "-ss", String.valueOf(start));
        Collections.addAll(builder, "-t", String.valueOf(duration));
        Collections.addAll(builder, "-i", input);
        Collections.addAll(builder, "-i", palettePath);
        Collections.addAll(builder, "-r 10 -lavfi fps=10,scale=320:-1:flags=lanczos[x];[x][1:v]paletteuse".split(" "));
        builder.add("-y");
        builder.add(output);
        Log.d(TAG, "toGIF generate cmd:" + builder);

        String[] command = builder.toArray(new String[0]);
        try {
            ffmpeg.execute(command, handler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 静态图片合成一个视频，-i 指定输入的图像路径，按照图像顺序合成
     */
    public boolean imagesToVideo(String imageDir, String namePattern, String outputUrl,
        final FFmpegExecuteResponseHandler handler) {
        if (!isIdle()) {
            return false;
        }

        // namePattern is expected to be a sequence pattern, joined under the image directory.
        final String inputUrl = imageDir + "/" + namePattern;
        // -framerate 5 makes each image last 0.2 s in the output.
        String[] command = {"-f", "image2", "-framerate", "5", "-i", inputUrl, outputUrl};
        try {
            ffmpeg.execute(command, handler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * cmd: -i inputvideo.mp4 -s 320*480 outputvideo.jpg 重新设置视频分辨率
     */
    public boolean resizeVideo(String inputUrl, String outputUrl, final FFmpegExecuteResponseHandler handler) {
        if (!isIdle()) {
            return false;
        }

        // The output size is fixed at 320*480 whatever the input size.
        String[] command = {"-i", inputUrl, "-s", "320*480", outputUrl};
        try {
            ffmpeg.execute(command, handler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * cmd: -i inputvideo.mp4 -r 15 -s 320*480 -f image2 outputDir/image-%3d.png 分割视频成帧
     */
    public boolean extractFrames(String inputUrl, String outputUrl, final FFmpegExecuteResponseHandler handler) {
        if (!isIdle()) {
            return false;
        }

        // -r 15 samples 15 images per second of video into the output pattern, so a 2 s clip
        // yields about 30 files.
        String[] command = {"-i", inputUrl, "-r", "15", "-s", "320*480", "-f", "image2", outputUrl};
        try {
            ffmpeg.execute(command, handler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * True only while state equals STATE_READY. Otherwise the command methods return false before
     * building anything.
     */
    private boolean isIdle() {
        return state == STATE_READY;
    }
}
