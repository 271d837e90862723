/*
 * Loads all local images, videos or both from the device media store as flat MediaData lists,
 * without grouping them into buckets. loadLocalMedia picks the loader. loadImages and loadVideos
 * each query on ThreadPoolUtils, keep only rows whose file FileUtils.existsInMedia accepts, sort
 * by date and post the list to the callback through HanderUtils.post. loadImagesAndVideos chains
 * the two loaders and merges their results. sortByDateDesc is also used by MediaBucketUtils to
 * order album items.
 */
package com.syrifen.liblibrary.utils.media;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.syrifen.liblibrary.run.ThreadPoolUtils;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.syrifen.liblibrary.utils.LogUtils;
import com.syrifen.liblibrary.utils.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * @Description: 多个图片
 */
public final class MediaUtils {

    /**
     * 加载本地媒体
     *
     * @param mediaType 类型，1-图片&视频；2-视频；其他-图片
     */
    public static void loadLocalMedia(Activity activity, int mediaType, LocalMediaCallback callback) {
        // Any value other than ALL_MEDIA or VIDEO falls back to images, so an unknown type never
        // produces an empty result.
        if (mediaType == MediaType.ALL_MEDIA) {
            loadImagesAndVideos(activity, callback);
        } else if (mediaType == MediaType.VIDEO) {
            loadVideos(activity, callback);
        } else {
            loadImages(activity, callback);
        }
    }

    /**
     * 加载图片和视频
     */
    private static void loadImagesAndVideos(final Activity activity, final LocalMediaCallback callback) {
        // The video load starts only inside the image callback. The two queries therefore run one
        // after the other, and the caller's callback fires once, after both finish.
        loadImages(activity, new LocalMediaCallback() {
            @Override
            public void onMediaLoaded(final List<MediaData> images) {
                loadVideos(activity, new LocalMediaCallback() {
                    @Override
                    public void onMediaLoaded(List<MediaData> videos) {
                        // Each input list is copied only when it is non-null and non-empty, so a
                        // null list from either loader is treated as empty.
                        List<MediaData> result = new ArrayList<>();
                        List<MediaData> imageDatas = new ArrayList<>();
                        if (images != null && images.size() > 0) {
                            imageDatas.addAll(images);
                        }

                        List<MediaData> videoDatas = new ArrayList<>();
                        if (videos != null && videos.size() > 0) {
                            videoDatas.addAll(videos);
                        }

                        result.addAll(imageDatas);
                        result.addAll(videoDatas);

                        // Images and videos are appended as two separate blocks, so this sort is
                        // what interleaves them by date.
                        sortByDateDesc(result);
                        callback.onMediaLoaded(result);
                    }
                });
            }
        });
    }

    /**
     * 加载图片
     */
    private static void loadImages(final Activity activity, final LocalMediaCallback callback) {
        // The query, filtering and sorting all run on the pool thread. Only the delivery of the
        // finished list goes back through HanderUtils.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<MediaData> imageDatas = new ArrayList<>();
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] projImage = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media._ID};
                // No sort order is asked of the store, because the list is sorted by
                // sortByDateDesc after it is filtered.
                Cursor mCursor = activity.getContentResolver().query(mImageUri, projImage, null, null, null);
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        int pathIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        int timeIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                        // Both this index and pathIndex point at the DATA column, so path and
                        // realPath below always hold the same string.
                        int realPathIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        int imageIdIndex = mCursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int widthIndex = mCursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                        int heightIndex = mCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);

                        String path = mCursor.getString(pathIndex);
                        // DATE_ADDED is in seconds and is stored here in milliseconds, the same
                        // scaling buildImageData uses.
                        Long time = mCursor.getLong(timeIndex) * 1000L;
                        String realPath = mCursor.getString(realPathIndex);
                        int width = mCursor.getInt(widthIndex);
                        int height = mCursor.getInt(heightIndex);

                        // Rows whose file FileUtils.existsInMedia rejects are skipped. The display
                        // name comes from the file name on disk, not from a store column.
                        if (FileUtils.existsInMedia(realPath)) {
                            File file = new File(realPath);
                            MediaData data = new MediaData(mCursor.getInt(imageIdIndex), MediaType.IMAGE, realPath, path, time, file.getName(), false);
                            data.setWidth(width);
                            data.setHeight(height);
                            imageDatas.add(data);
                        }
                    }
                    mCursor.close();
                }

                // The list is fully built and sorted before it is handed to the callback, so the
                // callback sees its final order.
                sortByDateDesc(imageDatas);
                HanderUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMediaLoaded(imageDatas);
                    }
                });
            }
        });
    }

    /**
     * Same flow as loadImages, restricted to the listed video MIME types and to clips longer than
     * one second.
     */
    private static void loadVideos(final Activity activity, final LocalMediaCallback callback) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<MediaData> videoDatas = new ArrayList<>();
                Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH,
                        MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.VideoColumns.DATE_MODIFIED};

                // Only these nine MIME types are returned. Videos of any other type are left out
                // of the result.
                String mimeType0 = "video/mp4";
                String mimeType1 = "video/3gpp";
                String mimeType2 = "video/avi";
                String mimeType3 = "video/rmvb";
                String mimeType4 = "video/vob";
                String mimeType5 = "video/x-flv";
                String mimeType6 = "video/x-matroska";
                String mimeType7 = "video/quicktime";
                String mimeType8 = "video/mpeg";


                // Nine OR-joined placeholders, one for each entry in selectionArgs. Adding a type
                // means adding both a placeholder and an argument, or the query will not match its
                // arguments.
                String selection = MediaStore.Video.Media.MIME_TYPE + "=?" + " or " +
                        MediaStore.Video.Media.MIME_TYPE + "=?" + " or " +
                        MediaStore.Video.Media.MIME_TYPE + "=?" + " or " +
                        MediaStore.Video.Media.MIME_TYPE + "=?" + " or " +
                        MediaStore.Video.Media.MIME_TYPE + "=?" + " or " +
                        MediaStore.Video.Media.MIME_TYPE + "=?" + " or " +
                        MediaStore.Video.Media.MIME_TYPE + "=?" + " or " +
                        MediaStore.Video.Media.MIME_TYPE + "=?" + " or " +
                        MediaStore.Video.Media.MIME_TYPE + "=?";
                String[] selectionArgs = {mimeType0, mimeType1, mimeType2, mimeType3, mimeType4, mimeType5, mimeType6, mimeType7, mimeType8};
                Cursor mCursor = activity.getContentResolver().query(videoUri, projection, selection,
                        selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC ");
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        int videoId = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Video.Media._ID));
                        long duration = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                        // SIZE arrives in bytes and is kept in whole kilobytes, so 1,500,000 bytes
                        // becomes 1464.
                        long size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.SIZE)) / 1024;
                        int width = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                        int height = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                        // A negative size falls back to the length of the file on disk. Unlike
                        // buildVideoData, a 0 KB result is not rejected here.
                        if (size < 0) {
                            Log.e("dml", "this video size < 0 " + path);
                            File video = new File(path);
                            size = video.length() / 1024;
                        }
                        String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        int addAtIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                        LogUtils.debug("getAllVideoInfos ==> " + path + "  width==>" + width + "   height==>" + height + "    duration:" + duration + "    nowtime" + System.currentTimeMillis());
                        // DATE_ADDED is turned from seconds into milliseconds before it goes into
                        // MediaData.
                        Long addAt = mCursor.getLong(addAtIndex) * 1000L;
                        // DURATION is in milliseconds, so clips of 1000 ms or less are dropped. A
                        // 1000 ms clip is excluded and a 1001 ms clip is kept.
                        if (duration <= 1000) {
                            //小于1S的视频过滤掉
                            continue;
                        } else {
                            //检查文件是否存在
                            if (FileUtils.existsInMedia(path)) {
                                // The path is passed for both path arguments, and the name comes
                                // from DISPLAY_NAME, which the video projection includes.
                                MediaData data = new MediaData(videoId, MediaType.VIDEO, path, path, duration, addAt, name, false, size, width, height);
                                videoDatas.add(data);
                            }
                        }

                    }
                    mCursor.close();
                }

                // The store query already orders rows by DATE_ADDED, and this in-place sort by
                // getDateAdded keeps the delivered list in the same order as loadImages.
                sortByDateDesc(videoDatas);
                // The callback gets the list only after the cursor is closed and the list has been
                // sorted.
                HanderUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMediaLoaded(videoDatas);
                    }
                });
            }
        });
    }

    /**
     * 日期从近到远排序
     */
    public static void sortByDateDesc(List<MediaData> imageDatas) {
        // The comparator compares B to A, so the newest item comes first. Both sides are scaled by
        // the same factor, so the order follows the raw getDateAdded() values. The sort is in place and
        // changes the caller's list; equal values keep their earlier order.
        Collections.sort(imageDatas, new Comparator<MediaData>() {
            @Override
            public int compare(MediaData o1, MediaData o2) {
                Date dateA = new Date(o1.getDateAdded() * 1000L);
                Date dateB = new Date(o2.getDateAdded() * 1000L);
                return dateB.compareTo(dateA);
            }
        });
    }
}
