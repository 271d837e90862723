/*
 * Reads metadata with MediaMetadataRetriever to build model objects. getMediaData builds a
 * MediaData of type VIDEO for a file, while getMusicInfoFromAssets and getMusicInfoFromFile build
 * MusicInfo for an asset or a file. Each method creates its own retriever, releases it in finally,
 * and returns null rather than throwing when the file is missing or extraction or parsing fails.
 * Music durations are the millisecond metadata value times 1000, with trim in at 0 and the trim
 * out fields at the full duration.
 */
package com.syrifen.liblibrary.utils.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.syrifen.liblibrary.utils.LibUtils;
import com.syrifen.liblibrary.utils.file.FileUtils;

import java.io.File;
import java.io.IOException;

public class MediaMsgUtils {

    /**
     * Returns null for a missing file or for any failure inside the try; the retriever is released
     * on both paths.
     */
    public static MediaData getMediaData( String videoPath) throws IOException {
        File file = new File(videoPath);
        if (!file.exists()) {
            return null;
        }
       MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
             String   rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // A missing width or height becomes 0 so the parse below does not throw.
            width = TextUtils.isEmpty(width) ? "0" : width;
            height = TextUtils.isEmpty(height) ? "0" : height;

            int videoWidth;
            int videoHeight;
            // With rotation "90", width is the smaller side and height the larger. Otherwise the
            // stored sizes are kept; for example, 1080×1920 unrotated stays 1080×1920.
            if ("90".equals(rotationStr)) {
                videoWidth = Math.min(Integer.valueOf(width), Integer.valueOf(height));
                videoHeight = Math.max(Integer.valueOf(width), Integer.valueOf(height));
            } else {
                videoWidth = Integer.valueOf(width);
                videoHeight = Integer.valueOf(height);
            }
            // A missing duration becomes 0, giving a MediaData of zero length.
            durationString = TextUtils.isEmpty(durationString) ? "0" : durationString;

            long duration = Integer.valueOf(durationString);
            String name = file.getName();

            //转换为kb
            long size = file.length() / 1024;

            // Size is in kilobytes by integer division, e.g. a 5000000-byte file gives 4882.
            return new MediaData(0, MediaType.VIDEO, videoPath, videoPath, duration, 0, name, false, size, videoWidth, videoHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            retriever.release();
        }

        return null;
    }


    /**
     * 从assets中获取MusicInfo,耗时较长，请在线程池里执行
     */
    public static MusicInfo getMusicInfoFromAssets( String assetsPath) throws IOException {
            // The asset is opened as a descriptor range through the LibUtils context; a missing
            // asset, or missing duration metadata that makes Long.parseLong throw, yields null.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                AssetFileDescriptor afd = LibUtils.getContext().getAssets().openFd(assetsPath);
                mmr.setDataSource(afd.getFileDescriptor(),afd.getStartOffset() ,afd.getLength());
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                MusicInfo musicInfo = new MusicInfo();
                musicInfo.setFilePath(assetsPath);
                // A 3000 ms duration is stored as 3000000; no last-modified time is set for
                // assets.
                musicInfo.setDuration(Long.parseLong(duration) * 1000L);
                // Falls back to the name FileUtils derives from the asset path when the metadata
                // title is empty.
                musicInfo.setTitle(TextUtils.isEmpty(title) ? FileUtils.getFileNameFromPath(assetsPath) : title);
                musicInfo.setArtist(artist);

                musicInfo.setMimeType(1);
                musicInfo.setTrimIn(0);
                musicInfo.setTrimOut(musicInfo.getDuration());
                musicInfo.setOldTrimOut(musicInfo.getDuration());
                musicInfo.setCutTrimout(musicInfo.getDuration());
                return musicInfo;
            } catch (Exception e) {
                return null;
            } finally {
                mmr.release();
            }

    }

    /**
     * 从sd卡中获取MusicInfo,耗时较长，请在线程池里执行
     */
    public static MusicInfo getMusicInfoFromFile(String filePath) throws IOException {
        // A missing file returns null before any retriever is created.
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // Read before extraction and stored on the result, unlike the assets variant.
            long lastModifiedTime = file.lastModified();
            mmr.setDataSource(file.getAbsolutePath());
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.setFilePath(file.getAbsolutePath());
            musicInfo.setDuration(Long.parseLong(duration) * 1000L);
            musicInfo.setTitle(TextUtils.isEmpty(title) ? FileUtils.getFileNameFromPath(file.getName()) : title);
            musicInfo.setArtist(artist);

            musicInfo.setMimeType(1);
            musicInfo.setTrimIn(0);
            musicInfo.setTrimOut(musicInfo.getDuration());
            musicInfo.setOldTrimOut(musicInfo.getDuration());
            musicInfo.setCutTrimout(musicInfo.getDuration());
            musicInfo.setLastModifiedTime(lastModifiedTime);
            return musicInfo;
        } catch (Exception e) {
            return null;
        } finally {
            mmr.release();
        }
    }
}
