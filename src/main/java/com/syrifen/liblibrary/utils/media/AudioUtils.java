/*
 * Static helpers that build MusicInfo objects for audio. loadLocalAudio queries the external
 * MediaStore Files table on a ThreadPoolUtils thread for audio rows with a positive size and a
 * duration of at least 500 ms. It keeps rows whose file exists with a known audio extension, fills
 * in artist and title, and hands the list to the callback through HanderUtils.post. buildMusicInfo
 * builds one entry from a single path using only that file's metadata. Durations are stored as the
 * millisecond value times 1000, trim in starts at 0 and the trim out fields start at the full
 * duration.
 */
package com.syrifen.liblibrary.utils.media;

import android.app.Activity;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.syrifen.liblibrary.run.ThreadPoolUtils;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.syrifen.liblibrary.utils.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AudioUtils {

    /**
     * Column order matters: loadLocalAudio reads path, duration and title at indices 1, 2 and 3.
     */
    private static final String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.AudioColumns.DATA,
            MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.TITLE};

    /**
     * min is always 500, so the result is "500 <= duration and duration <= 9223372036854775807",
     * keeping rows of at least 500 ms.
     */
    private static String buildDurationFilter() {
        // filter stuff less than 500ms
        long min = Math.max(500, 0);

        String lower = String.format(Locale.CHINA, "%d %s duration", min, min == 0 ? "<" : "<=");

        String upper = String.format(Locale.CHINA, "duration <= %d", Long.MAX_VALUE);

        return lower + " and " + upper;
    }

    /**
     * 构建MusicInfo
     */
    public static MusicInfo buildMusicInfo(String audioPath) {
        // If setDataSource or parsing fails, including a missing duration that makes
        // Integer.valueOf throw, the exception is ignored and duration and title keep MusicInfo's
        // defaults, which the trim points then copy.
        MusicInfo info = new MusicInfo();
        info.setFilePath(audioPath);
        info.setExoplayerPath(audioPath);
        String title;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(audioPath);
            title = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            int duration = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // A 3000 ms track is stored as 3000000.
            info.setDuration(duration * 1000L);
            info.setTitle(title);
        } catch (Exception ignored) {
        }
        info.setArtist("");
        info.setMimeType(1);
        info.setTrimIn(0L);
        info.setTrimOut(info.getDuration());
        info.setOldTrimOut(info.getDuration());
        info.setCutTrimout(info.getDuration());
        return info;
    }

    /**
     * 判断是否为音乐文件
     */
    private static Boolean isAudioFile(String audioPath) {
        if (audioPath == null || audioPath.isEmpty()) {
            return false;
        }
        File file = new File(audioPath);
        if (!file.exists()) {
            return false;
        }
        return audioPath.toLowerCase().endsWith(".mp3") || audioPath.toLowerCase().endsWith(".m4a")
                || audioPath.toLowerCase().endsWith(".aac") || audioPath.toLowerCase().endsWith(".wav")
                || audioPath.toLowerCase().endsWith(".flac");
    }

    /**
     * 加载本地音乐
     */
    public static void loadLocalAudio(Activity activity, LocalAudioCallback callback) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Rows are restricted to the audio media type through the single selection
                // argument and come back newest id first.
                Uri audioUri = MediaStore.Files.getContentUri("external");
                String selection = buildMediaSelection(buildDurationFilter());
                String[] selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)};
                String order = MediaStore.Images.Media._ID + " DESC";

                Cursor cursor = activity.getContentResolver().query(audioUri, projection, selection, selectionArgs, order);
                // A null cursor returns without posting, so the callback is never invoked.
                if (cursor == null) {
                    return;
                }
                List<MusicInfo> audioList = new ArrayList<>();
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int pathIndex = cursor.getColumnIndexOrThrow(projection[1]);
                    int durationIndex = cursor.getColumnIndexOrThrow(projection[2]);
                    int titleIndex = cursor.getColumnIndexOrThrow(projection[3]);
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    do {
                        String path = cursor.getString(pathIndex);
                        Log.e("aaaaa", "path-" + path);
                        // MediaStore rows whose file no longer exists or has another extension are
                        // skipped.
                        if (isAudioFile(path)) {
                            // 长度
                            int duration = cursor.getInt(durationIndex);
                            Log.e("===>", "sd: mp3 duration: " + duration);
                            String title = cursor.getString(titleIndex);
                            // 艺术家
                            String artist = "";
                            // An empty or missing artist becomes the text "null", while a read
                            // failure leaves the empty string.
                            try {
                                mediaMetadataRetriever.setDataSource(path);
                                artist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                                if (artist == null || artist.isEmpty()) {
                                    artist = "null";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 标题以文件名为准
                            String fileName = FileUtils.getFileNameFromPath(new File(path).getName());
                            if (!TextUtils.equals(fileName, title)) {
                                title = fileName;
                            }
                            MusicInfo info = new MusicInfo();
                            info.setFilePath(path);
                            info.setExoplayerPath(path);
                            info.setDuration(duration * 1000L);
                            info.setTitle(title);
                            info.setArtist(artist);
                            info.setMimeType(1);
                            info.setTrimIn(0);
                            info.setTrimOut(info.getDuration());
                            info.setOldTrimOut(info.getDuration());
                            info.setCutTrimout(info.getDuration());
                            audioList.add(info);
                        }
                    } while (cursor.moveToNext());
                }
                // A query with no matching rows still posts an empty list.
                cursor.close();

                HanderUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAudioLoaded(audioList);
                    }
                });
            }
        });
    }

    /**
     * Produces "media_type=? AND _size>0 AND " followed by the duration filter; the ? is bound to
     * the audio media type by the caller.
     */
    private static String buildMediaSelection(String durationFilter) {
        StringBuilder sb = new StringBuilder();

        sb.append(MediaStore.Files.FileColumns.MEDIA_TYPE);
        sb.append("=? AND ");

        // Check that the size of the file is greater than zero
        sb.append(MediaStore.Files.FileColumns.SIZE).append(">0");

        sb.append(" AND ");

        sb.append(durationFilter);

        return sb.toString();
    }
}
