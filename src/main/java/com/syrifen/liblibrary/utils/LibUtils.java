/*
 * Holds library-wide state: the application Context and the debug, log and file-log flags read by
 * the other utilities. initWithFlags stores the context and sets up the toast, resource and data
 * helpers on the first call only. Later calls change nothing, so flags must then be changed
 * through the setters.
 */
package com.syrifen.liblibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.syrifen.liblibrary.helper.DataHelper;
import com.syrifen.liblibrary.internet.NetWorkUtils;

import java.util.Objects;

/**
 * 工具初始化类
 */
public class LibUtils {

    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static boolean debugEnabled = true;
    private static boolean fileLogEnabled;
    private static boolean logEnabled;

    /**
     * 初始化
     */
    public static void initWithFlags(Context context, boolean debug, boolean log) {
        // The double check on context lets only the first caller run the setup; a thread that
        // enters the lock afterwards sees context set and skips it. Until this block runs,
        // debugEnabled is true and logEnabled is false.
        if (LibUtils.context == null) {
            synchronized (LibUtils.class) {
                if (LibUtils.context == null) {
                    LibUtils.context = context.getApplicationContext();
                    ToastUtils.init(context);
                    ResourceUtils.init(context);
                    LibUtils.setDebugEnabled(debug);
                    LibUtils.setLogEnabled(log);
                    DataHelper.getInstance();
                }
            }
        }
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        initWithFlags(context, true, true);
    }

    /**
     * Throws NullPointerException until initWithFlags or init has run.
     */
    public static Context getContext() {
        return Objects.requireNonNull(context, "mContext is null");
    }

    public static boolean isFileLogEnabled() {
        return fileLogEnabled;
    }

    /**
     * Package-private, so only classes in this package, such as LogUtils, read it.
     */
    static boolean isLogEnabled() {
        return logEnabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setFileLogEnabled(boolean fileLogEnabled) {
        LibUtils.fileLogEnabled = fileLogEnabled;
    }

    public static void setLogEnabled(boolean logEnabled) {
        LibUtils.logEnabled = logEnabled;
    }

    public static void initNetwork(Context context) {
        NetWorkUtils.init(context);
    }
}
