/*
 * Builds album lists from the device media store for images, videos or both. queryBuckets walks
 * every image or video row, newest first, and turns each new bucket into a BucketBean whose items
 * come from queryImagesInBucket or queryVideosInBucket. Those two methods run their own query per
 * bucket, and each row is turned into MediaData by buildImageData or buildVideoData, which return
 * null for rows they drop. loadBuckets runs this on ThreadPoolUtils, may merge image and video
 * albums that share a name, puts a combined album first and hands the list to the callback through
 * HanderUtils.post. The static includeGif flag is shared by every call and decides whether GIF
 * images are kept.
 */
package com.syrifen.liblibrary.utils.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.run.ThreadPoolUtils;
import com.syrifen.liblibrary.utils.HanderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 多个图片
 */
public class MediaBucketUtils {


    /**
     * Shared by all callers and read on each image row in queryImagesInBucket, so a change through
     * setIncludeGif affects every later load, including loads already running on the pool thread.
     */
    private static boolean includeGif = false;

    /**
     * 获取相册列表
     */
    public static List<BucketBean> queryBuckets(Context context, boolean isImage) {
        // Each new bucket costs two more queries: one for its items and one for its row count. The
        // number of queries therefore grows with the number of buckets.
        List<BucketBean> buckets = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        // The image projection also asks for ORIENTATION, which the image branch below reads. The
        // video projection has only the three columns that the video branch reads.
        String[] projection = isImage ? new String[]{MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.ORIENTATION} :
                new String[]{MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME};
        Uri uri = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cur = null;

        // A failed query is swallowed, so cur stays null and the method returns an empty list
        // rather than throwing.
        try {
            cur = cr.query(uri, projection, null, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        } catch (Exception e) {
        }
        // The do/while loop needs at least one row, so this count check is what keeps an empty
        // cursor from being read.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                BucketBean bucketBean = new BucketBean();
                String bucketId;
                String coverPath;
                if (isImage) {
                    bucketId = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                    bucketBean.setBucketId(bucketId);
                    bucketBean.setBucketName(cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)));
                    coverPath = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    // The image's orientation value is what is stored in the bean through
                    // setMediaType.
                    int orientation = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                    bucketBean.setMediaType(orientation);
                } else {
                    bucketId = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
                    bucketBean.setBucketId(bucketId);
                    bucketBean.setBucketName(cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME)));
                    coverPath = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                }
                // A bucket is filled only the first time its bean is seen. Whether two beans count
                // as the same relies on BucketBean's equality. Because rows come newest first,
                // coverPath for a bucket is the path of its newest row.
                if (!buckets.contains(bucketBean)) {
                    List<MediaData> items = isImage ? queryImagesInBucket(context, bucketId) : queryVideosInBucket(context, bucketId);
                    bucketBean.setItems(items);

                    // The count is the raw number of rows in this bucket, taken before the GIF,
                    // size and file-exists filters. It can therefore be larger than items.size().
                    Cursor countCur = cr.query(uri, projection,
                            (isImage ?
                                    MediaStore.Images.ImageColumns.BUCKET_ID :
                                    MediaStore.Video.VideoColumns.BUCKET_ID) + "=?",
                            new String[]{bucketId},
                            null);

                    // When the count query returns null or no rows, setCount is not called and the
                    // bean keeps whatever count it starts with.
                    if (countCur != null && countCur.getCount() > 0) {
                        bucketBean.setCount(countCur.getCount());
                    }
                    bucketBean.setCoverPath(coverPath);
                    if (null != countCur && !countCur.isClosed()) {
                        countCur.close();
                    }

                    buckets.add(bucketBean);
                }
            } while (cur.moveToNext());
        }
        if (null != cur && !cur.isClosed()) {
            cur.close();
        }
        return buckets;
    }

    /**
     * 获取相册中的内容
     */
    public static List<MediaData> queryImagesInBucket(Context context, String bucketId) {
        // A bucketId equal to the string form of Integer.MIN_VALUE ("-2147483648") turns off the
        // bucket filter, so every image in the store is returned.
        List<MediaData> items = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();
        List<String> imageColumns = new ArrayList<>();
        imageColumns.add(MediaStore.Images.Media._ID);
        imageColumns.add(MediaStore.Images.Media.TITLE);
        imageColumns.add(MediaStore.Images.Media.DATA);
        imageColumns.add(MediaStore.Images.Media.BUCKET_ID);
        imageColumns.add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        imageColumns.add(MediaStore.Images.Media.MIME_TYPE);
        imageColumns.add(MediaStore.Images.Media.DATE_ADDED);
        imageColumns.add(MediaStore.Images.Media.DATE_MODIFIED);
        imageColumns.add(MediaStore.Images.Media.LATITUDE);
        imageColumns.add(MediaStore.Images.Media.LONGITUDE);
        imageColumns.add(MediaStore.Images.Media.ORIENTATION);
        imageColumns.add(MediaStore.Images.Media.SIZE);
        imageColumns.add(MediaStore.Images.Media.WIDTH);
        imageColumns.add(MediaStore.Images.Media.HEIGHT);

        String selection = null;
        String[] selectionArgs = null;
        boolean showAll = TextUtils.equals(bucketId, String.valueOf(Integer.MIN_VALUE));
        if (!showAll) {
            selection = MediaStore.Images.Media.BUCKET_ID + "=?";
            selectionArgs = new String[]{bucketId};
        }


        // Unlike queryBuckets, this query is not wrapped in a try block, so a failure here reaches
        // the caller.
        Cursor cur = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                imageColumns.toArray(new String[imageColumns.size()]),
                selection,
                selectionArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC ");
        if (null != cur && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                MediaData data = buildImageData(context, cur);
                if (data != null) {
                    // Only the all-lowercase ".gif" and all-uppercase ".GIF" suffixes are matched,
                    // so a path ending in ".Gif" is kept even when includeGif is false.
                    if (includeGif) {
                        items.add(data);
                    } else if (!data.getPath().endsWith(".gif") && !data.getPath().endsWith(".GIF")) {
                        items.add(data);
                    }
                }
            } while (cur.moveToNext());
        }
        if (null != cur && !cur.isClosed()) {
            cur.close();
        }

        return items;
    }

    /**
     * Same flow as queryImagesInBucket, with the same all-rows rule for the Integer.MIN_VALUE
     * bucket id, but there is no GIF filtering and buildVideoData applies its own row checks.
     */
    public static List<MediaData> queryVideosInBucket(Context context, String bucketId) {
        List<MediaData> items = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();
        List<String> videoColumns = new ArrayList<>();
        videoColumns.add(MediaStore.Video.Media._ID);
        videoColumns.add(MediaStore.Video.Media.TITLE);
        videoColumns.add(MediaStore.Video.Media.DATA);
        videoColumns.add(MediaStore.Video.Media.BUCKET_ID);
        videoColumns.add(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        videoColumns.add(MediaStore.Video.Media.MIME_TYPE);
        videoColumns.add(MediaStore.Video.Media.DATE_ADDED);
        videoColumns.add(MediaStore.Video.Media.DATE_MODIFIED);
        videoColumns.add(MediaStore.Video.Media.LATITUDE);
        videoColumns.add(MediaStore.Video.Media.LONGITUDE);
        videoColumns.add(MediaStore.Video.Media.SIZE);
        videoColumns.add(MediaStore.Video.Media.DURATION);
        videoColumns.add(MediaStore.Video.Media.WIDTH);
        videoColumns.add(MediaStore.Video.Media.HEIGHT);

        String selection = null;
        String[] selectionArgs = null;
        boolean showAll = TextUtils.equals(bucketId, String.valueOf(Integer.MIN_VALUE));
        if (!showAll) {
            selection = MediaStore.Video.Media.BUCKET_ID + "=?";
            selectionArgs = new String[]{bucketId};
        }

        Cursor cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                videoColumns.toArray(new String[videoColumns.size()]),
                selection,
                selectionArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC ");
        if (null != cur && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                MediaData data = buildVideoData(context, cur);
                if (data != null) {
                    items.add(data);
                }
            } while (cur.moveToNext());
        }
        if (null != cur && !cur.isClosed()) {
            cur.close();
        }

        return items;
    }


    /**
     * Returns null for rows whose DATA path is empty, whose SIZE is zero or negative, or whose
     * file is no longer on disk. Callers skip those null results.
     */
    @Nullable
    private static MediaData buildImageData(Context context, Cursor cur) {
        long size = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.SIZE));
        String path = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
        // The size and path columns are read before the other columns, so rejected rows cost only
        // these checks.
        if (TextUtils.isEmpty(path) || size <= 0 || !new File(path).exists()) {
            return null;
        }
        long id = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media._ID));
        String title = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.TITLE));
        String bucket_id = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String bucket_display_name = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        String mime_type = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        long date_added = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
        long date_modified = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));

        int width = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media.WIDTH));
        int height = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media.HEIGHT));

        // 上面部分信息暂时未用到
        MediaData data = new MediaData((int) id, MediaType.IMAGE, path, "", date_added*1000L, title, false);
        // The MediaData carries the id cast to int, DATE_ADDED turned from seconds into
        // milliseconds (1700000000 becomes 1700000000000), the title, and these width and height
        // values.
        data.setWidth(width);
        data.setHeight(height);
        return data;
    }

    /**
     * Returns null for rows with zero duration, an empty path, less than 1 KB of size, or a
     * missing file.
     */
    private static MediaData buildVideoData(Context context, Cursor cur) {

        long id = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media._ID));
        String title = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.TITLE));
        String path = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));
        String bucket_id = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        String bucket_display_name = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        String mime_type = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
        long date_added = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
        long date_modified = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
        long size = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.SIZE));

        long duration = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.DURATION));

        // SIZE is in bytes and is turned into whole kilobytes. A negative value falls back to the
        // length of the file on disk.
        long size_kb = size / 1024;
        if (size_kb < 0) {
            File video = new File(path);
            size_kb = video.length() / 1024;
        }

        // Integer division makes any size under 1024 bytes round to 0 KB, so such a file is
        // dropped. For example, 800 / 1024 = 0, which fails size_kb <= 0.
        if (duration == 0 || TextUtils.isEmpty(path) || size_kb <= 0 || !new File(path).exists()) {
            return null;
        }

        int width = cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.WIDTH));
        int height = cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.HEIGHT));

        double latitude = cur.getDouble(cur.getColumnIndex(MediaStore.Video.Media.LATITUDE));
        double longitude = cur.getDouble(cur.getColumnIndex(MediaStore.Video.Media.LONGITUDE));

        // 上面部分信息暂时未用到
        return new MediaData((int) id, MediaType.VIDEO, path, "", duration, date_added*1000L, title, false, size_kb, width, height);
    }

    /**
     * Runs the bucket queries on ThreadPoolUtils and delivers the result through HanderUtils.post.
     * The callback is never called on the same thread or before this method returns. A type other
     * than ALL_MEDIA, IMAGE or VIDEO gives a list holding only an unnamed, empty combined bucket.
     */
    public static void loadBuckets(final Activity activity, final int type, final LocalBucketCallback callback) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Built on the pool thread and handed over only after the work is done, so the
                // callback gets a list nothing else touches.
                final List<BucketBean> datas = new ArrayList<>();

                // The combined "all" bucket has no bucket id or cover path set. Its items are
                // gathered from every other bucket further down.
                final BucketBean allBucketBean = new BucketBean();
                allBucketBean.setItems(new ArrayList<MediaData>());
                if (type == MediaType.ALL_MEDIA) {
                    List<BucketBean> imageBuckets = queryBuckets(activity, true);
                    List<BucketBean> videoBuckets = queryBuckets(activity, false);
                    datas.addAll(imageBuckets);
                    boolean isFind;
                    // 同名相册合并图片和视频
                    for (BucketBean bean : videoBuckets) {
                        // Merging matches albums by display name, not by bucket id. Two folders
                        // with the same name in different places are therefore joined into one.
                        isFind = true;
                        for (BucketBean imageBucket : imageBuckets) {
                            // imageBuckets and datas hold the same bean objects, so adding items
                            // to imageBucket here also changes the entry already in datas.
                            if (TextUtils.equals(imageBucket.getBucketName(), bean.getBucketName())) {
                                imageBucket.getItems().addAll(bean.getItems());
                                // For a merged bucket, the count becomes the merged item count.
                                // Other buckets keep the raw row count from queryBuckets.
                                imageBucket.setCount(imageBucket.getItems().size());
                                isFind = false;
                                break;
                            }
                        }
                        // A video bucket whose name matches no image bucket is added on its own,
                        // after all the image buckets.
                        if (isFind) {
                            datas.add(bean);
                        }
                    }

                    allBucketBean.setBucketName(activity.getString(R.string.lib_string_video_photo));
                } else if (type == MediaType.IMAGE) {

                    datas.addAll(queryBuckets(activity, true));
                    allBucketBean.setBucketName(activity.getString(R.string.lib_string_photo));
                } else if (type == MediaType.VIDEO) {
                    datas.addAll(queryBuckets(activity, false));

                    allBucketBean.setBucketName(activity.getString(R.string.lib_string_video));
                }


                //每一个相册内部都排序一下
                for (BucketBean bean : datas) {
                    // Sorting each bucket before it is copied also orders the merged
                    // image-and-video buckets. Without it, video items would sit after all the
                    // image items.
                    MediaUtils.sortByDateDesc(bean.getItems());
                    allBucketBean.getItems().addAll(bean.getItems());
                }
                // Sorted again because the items were appended bucket by bucket, so the combined
                // list is not in date order until this call.
                MediaUtils.sortByDateDesc(allBucketBean.getItems());
                // Inserted at index 0, so callers can rely on the first entry being the combined
                // bucket.
                datas.add(0, allBucketBean);


                // The callback runs from HanderUtils.post, not on the pool thread that did the
                // queries.
                HanderUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBucketsLoaded(datas);
                    }
                });
            }
        });
    }

    /**
     * Set this before starting a load. The flag is read as each image row is processed, not once
     * at the start.
     */
    public static void setIncludeGif(boolean includeGif) {
        MediaBucketUtils.includeGif = includeGif;
    }
}
