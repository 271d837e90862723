/*
 * Looks up resource values, resource ids by name, screen and system bar sizes, and dp-to-pixel
 * conversions. Most methods read the application Context stored by init, which LibUtils calls
 * during its setup. Before that, they return a fallback such as 0, -1 or an empty string. The
 * navigation bar methods use LibUtils.getContext instead, which throws if the library is not
 * initialised. Successful lookups are logged through LogUtils.debug.
 */
package com.syrifen.liblibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * @desc 资源控制
 */
public class ResourceUtils {

    @SuppressLint("StaticFieldLeak")
    private static Context context;


    /**
     * Keeps only the application context, so the static field never holds an activity.
     */
    static void init(Context context) {
        ResourceUtils.context = context.getApplicationContext();
    }

    /**
     * 通过颜色id获取颜色值
     *
     * @param id R.color.xx
     * @return 颜色id对应的颜色值
     */
    @ColorInt
    public static int getColor(@ColorRes final int id) {
        // The fallback -1 is the same int as opaque white (0xFFFFFFFF).
        if (context == null) {
            return -1;
        }
        int color = context.getResources().getColor(id);
        LogUtils.debug("getColor : " + color);
        return color;
    }

    /**
     * 通过dimen值的id，获得dimen值
     *
     * @param id R.dimen.xx
     */
    public static float getDimension(@DimenRes final int id) {
        if (context == null) {
            return 0f;
        }
        // getDimension returns the value scaled by the display metrics as a float, e.g. 4dp at
        // density 2.0 gives 8.0. getDimensionPixelSize below converts it to a whole pixel count
        // instead.
        float dimension = context.getResources().getDimension(id);
        LogUtils.debug("getDimension : " + dimension);
        return dimension;
    }

    /**
     * 通过dimen值的id，获得dimen值
     */
    public static int getDimensionPixelSize(@DimenRes final int id) {
        if (context == null) {
            return 0;
        }
        int dimension = context.getResources().getDimensionPixelSize(id);
        LogUtils.debug("getDimensionPixelSize : " + dimension);
        return dimension;
    }

    /**
     * 通过id名称和资源值类型，确定唯一id
     *
     * @param name 文件名称
     * @param type 文件类型
     * @return 返回唯一  id
     */
    private static int getIdentifier(final String name, final String type) {
        if (context == null) {
            return 0;
        }
        LogUtils.debug("getIdentifierByType ==> " + name);
        // getIdentifier searches this app's package and returns 0 when no resource of that name
        // and type exists. This is the same value as the missing-context fallback.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 获取控制栏高度，底部虚拟键盘
     */
    public static int getNavigationBarHeight() {
        if (hasNavigationBar()) {
            Resources res = LibUtils.getContext().getResources();
            // Reads the platform's own dimen from the android package. An id of 0 means the device
            // defines none, and the height is then 0.
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return res.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    /**
     * 通过string值的id，获得string值
     *
     * @param id R.string.xx
     */
    public static String getString(@StringRes final int id) {
        if (context == null) {
            return "";
        }
        String string = context.getResources().getString(id);
        LogUtils.debug("getString : " + string);
        return string;
    }

    private static boolean hasNavigationBar() {
        Resources res = LibUtils.getContext().getResources();
        // The platform bool config_showNavigationBar decides; if the device does not define it, no
        // navigation bar is assumed.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            return res.getBoolean(resourceId);
        } else {
            return false;
        }
    }

    public static int getStatusBarHeight() {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        if (context == null) {
            return 0;
        }
        // The metrics come from the default display of the window service. When that service is
        // unavailable, the result is 0.
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metric);
            LogUtils.debug("width : " + metric.widthPixels);
            return metric.widthPixels;
        }
        return 0;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        if (context == null) {
            return 0;
        }
        DisplayMetrics metric = new DisplayMetrics();
        // Same lookup as getScreenWidth, reading heightPixels instead.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metric);
            LogUtils.debug("height : " + metric.heightPixels);
            return metric.heightPixels;
        }
        return 0;
    }

    public static int dip2px(float dpValue) {
        // Uses the system-wide density from Resources.getSystem rather than the stored context, so
        // it works before init. Adding 0.5 before the int cast rounds to the nearest pixel, e.g.
        // 10.3 dp at density 3.0 gives 30.9 + 0.5 = 31.4, cast to 31.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        int dp = (int) (dpValue * scale + 0.5f);
        LogUtils.debug("dip2px : from =>" + dpValue + "  to=>" + dp);
        return dp;
    }

    /**
     * The dp value is multiplied by density like in dip2px but
     * truncated. For example, 10.3 at density 2.0 gives 20, while dip2px gives 21.
     */
    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        int px = (int) (dpValue * scale);
        LogUtils.debug("dp2px : from =>" + dpValue + "  to=>" + px);
        return px;
    }

    /**
     * 通过资源名称获取资源id
     *
     * @param resName 资源名称
     */
    public static int getAnimId(final String resName) {
        // Each name-based id getter below passes a fixed resource type to getIdentifier and
        // returns 0 for an unknown name or before init.
        return getIdentifier(resName, "anim");
    }

    /**
     * 通过资源名称获取资源id
     *
     * @param resName 资源名称
     */
    public static int getArrayId(final String resName) {
        return getIdentifier(resName, "array");
    }

    /**
     * 通过资源名称获取资源id
     *
     * @param resName 资源名称
     */
    public static int getAttrId(final String resName) {
        return getIdentifier(resName, "attr");
    }

    /**
     * 通过资源名称获取资源id
     *
     * @param resName 资源名称
     */
    public static int getBoolId(final String resName) {
        return getIdentifier(resName, "bool");
    }

    /**
     * 通过资源名称获取资源id
     *
     * @param resName 资源名称
     */
    public static int getColorId(final String resName) {
        return getIdentifier(resName, "color");
    }

    /**
     * 通过资源名称获取资源id
     *
     * @param resName 资源名称
     */
    public static int getDimenId(final String resName) {
        return getIdentifier(resName, "dimen");
    }

    /**
     * 通过资源名称获取资源id
     *
     * @param resName 资源名称
     */
    public static int getDrawableId(final String resName) {
        return getIdentifier(resName, "drawable");
    }

    /**
     * 通过资源名称获取资源id
     *
     * @param resName 资源名称
     */
    public static int getIdId(final String resName) {
        return getIdentifier(resName, "id");
    }

    /**
     * 通过资源名称获取资源id
     *
     * @param resName 资源名称
     */
    public static int getIntegerId(final String resName) {
        return getIdentifier(resName, "integer");
    }

    /**
     * 通过资源名称获取资源id
     *
     * @param resName 资源名称
     */
    public static int getLayoutId(final String resName) {
        return getIdentifier(resName, "layout");
    }

    /**
     * 通过资源名称获取资源id
     *
     * @param resName 资源名称
     */
    public static int getMipmapId(final String resName) {
        return getIdentifier(resName, "mipmap");
    }

    /**
     * 通过资源名称获取资源id
     *
     * @param resName 资源名称
     */
    public static int getStringId(final String resName) {
        return getIdentifier(resName, "string");
    }

    /**
     * 通过资源名称获取资源id
     *
     * @param resName 资源名称
     */
    public static int getStyleId(final String resName) {
        return getIdentifier(resName, "style");
    }

}
