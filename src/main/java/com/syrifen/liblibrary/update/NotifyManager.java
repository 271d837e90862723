/*
 * A process-wide singleton, created on first use, that owns the update download's progress
 * notification. Every post and cancel uses the same id, so each post replaces the last. The
 * builder is created once from the application context, with a channel named after the package,
 * and then reused. updateNotification with first=true sets it up and posts 0%, later calls only
 * change the progress, and a value of 100 or more removes it. UpdateService drives it from its
 * download callbacks.
 */
package com.syrifen.liblibrary.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.utils.Utils;

class NotifyManager {

    /**
     * The same id is used by notify and cancel, so at most one update notification exists at a
     * time.
     */
    private static final int NOTIFICATION_ID = 1234;
    private static NotifyManager instance;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    private NotifyManager(Context context) {
        initNotification(context);

    }

    /**
     * Only the first caller's context is used. Later contexts are ignored, and initNotification
     * keeps the application context rather than the caller's.
     */
    static NotifyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyManager.class) {
                if (instance == null) {
                    instance = new NotifyManager(context);
                }
            }
        }
        return instance;
    }

    private void initNotification(Context context) {
        context = context.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The package name is the channel id, and the same value is passed to createChannel, so
        // the builder and the channel match.
        builder = new NotificationCompat.Builder(context, context.getPackageName());
        NotifyCompat8.createChannel(notificationManager, builder, context.getPackageName(), context.getString(R.string.app_name));
    }

    /**
     * Example: progress 42 with first=false sets the bar to 42 of 100 and reposts it. Progress 100
     * sets the "finished" text and then cancels instead of reposting.
     */
    void updateNotification(Context context, int progress, boolean first, int iconRes) {
        if (first) {
            if (builder == null) {
                initNotification(context);
            }
            builder.setContentTitle(Utils.getAppLabel(context));
            builder.setTicker(Utils.getAppLabel(context) + context.getString(R.string.update_loading));
            builder.setWhen(System.currentTimeMillis());
            builder.setPriority(Notification.PRIORITY_DEFAULT);
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            // With onlyAlertOnce, later progress posts under the same id do not replay the default
            // sound and lights.
            builder.setOnlyAlertOnce(true);
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            // When iconRes is 0, no small icon is set here.
            if (iconRes != 0) {
                builder.setSmallIcon(iconRes);
            }
            builder.setVibrate(new long[]{0});
            builder.setProgress(100, 0, false);
            builder.setContentText(context.getString(R.string.downloading));
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        } else {
            if (builder != null) {
                if (progress >= 100) {
                    builder.setContentText(context.getString(R.string.down_finish));
                    builder.setProgress(100, 100, false);
                    //下载完成后，清除通知
                    cancel();
                } else {
                    builder.setProgress(100, progress, false);
                    notificationManager.notify(NOTIFICATION_ID, builder.build());
                }
            }
        }
    }

    /**
     * Removes the notification by its fixed id. UpdateService calls it on error, and
     * updateNotification calls it once progress reaches 100.
     */
    void cancel() {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    private static class NotifyCompat8 {
        /**
         * An empty id or name is only logged, and the method goes on. Channels exist only from API
         * 26 (O), so older versions skip the block, and the builder keeps the id given in its
         * constructor.
         */
        static void createChannel(NotificationManager notificationManager, NotificationCompat.Builder builder, String channelId, String channelName) {
            if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelName)) {
                Log.i("NotifyCompat8", "安卓8.0的通知兼容库中 channeId 与 channelName 不能为empty");
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                mChannel.canBypassDnd();//可否绕过，请勿打扰模式
                mChannel.canShowBadge();//桌面launcher消息角标
                mChannel.enableLights(true);//呼吸灯

                mChannel.enableVibration(false);//震动
                mChannel.setBypassDnd(true);//设置可以绕过，请勿打扰模式
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//设置锁屏是否可看通知
                mChannel.setLightColor(Color.RED);//设置呼吸灯颜色
                mChannel.getAudioAttributes();//获取系统通知响铃声音的配置
                mChannel.setVibrationPattern(new long[]{0});//震动频率
                mChannel.shouldShowLights();//是否会闪光

                // The null checks let callers pass only a manager or only a builder.
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mChannel);
                }
                if (builder != null) {
                    builder.setChannelId(channelId);
                }
            }
        }
    }
}
