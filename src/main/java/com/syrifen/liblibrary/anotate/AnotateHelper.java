/*
 * Reflection utilities that read this library's annotations. Field annotations fill null View
 * fields and attach click listeners; class annotations yield a layout id, action bar settings,
 * permission names and newly created init, loading and permission objects. Field scans cover only
 * fields declared on the object's own class, while the class annotations are @Inherited, so
 * getAnnotation also finds them on a superclass.
 */
package com.syrifen.liblibrary.anotate;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.View;

import com.syrifen.liblibrary.ui.act.ActivityCommentInit;
import com.syrifen.liblibrary.ui.loading.LibLoadingDialogView;
import com.syrifen.liblibrary.ui.loading.LoadingDialogView;
import com.syrifen.liblibrary.ui.permission.LibPermissionView;
import com.syrifen.liblibrary.ui.permission.PermissonView;
import com.syrifen.liblibrary.ui.widget.action.ActionConfig;
import com.syrifen.liblibrary.utils.ResourceUtils;

import java.lang.reflect.Field;

public class AnotateHelper {
    public static void bindClick(Object object, View.OnClickListener click) {
        try {
            Class<?> objectClass = object.getClass();
            for (Field field : objectClass.getDeclaredFields()) {
                BindClick bindClick = field.getAnnotation(BindClick.class);
                if (bindClick != null) {
                    field.setAccessible(true);
                    // Reading the current value first decides between wiring an existing view and
                    // looking one up.
                    Object value = field.get(object);
                    if (value == null) {
                        int id = 0;
                        if (object instanceof Activity) {
                            id = bindClick.value();
                            // An id of 0 means none was given, so the id resource with the field's
                            // name is tried instead; 0 again skips the field.
                            if (id == 0) {
                                id = ResourceUtils.getIdId(field.getName());
                            }
                            if (id != 0) {
                                View view = ((Activity) object).findViewById(id);
                                // If findViewById returns null this throws, and the catch below
                                // ends the scan for all remaining fields.
                                view.setOnClickListener(click);
                                field.set(object, view);
                            }
                        }
                    } else if (value instanceof View) {
                        ((View) value).setOnClickListener(click);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("bindClick", "faild");
        }
    }

    /**
     * 绑定view
     *
     * @param object obj 有注解@BindView  setContentView 不能懒加载的对象
     */
    public static void bindViews(Object object) {
        // Only null fields are filled, so values set before the call are kept; objects that are
        // neither Activity nor Dialog get nothing.
        try {
            Class<?> objectClass = object.getClass();
            for (Field field : objectClass.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView != null) {
                    field.setAccessible(true);
                    Object obj = field.get(object);
                    if (obj == null) {
                        int id = bindView.value();
                        if (id == 0) {
                            id = ResourceUtils.getIdId(field.getName());
                        }
                        if (id != 0) {
                            if (object instanceof Activity) {
                                field.set(object, ((Activity) object).findViewById(id));
                            }
                            if (object instanceof Dialog) {
                                field.set(object, ((Dialog) object).findViewById(id));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 找到layout。附加给实例化对象
     *
     * @param object obj 有注解@BindView  setContentView 不能懒加载的对象
     * @param view 查找控件所在的根View
     */
    public static void bindViewsIn(Object object, View view) {
        // Same lookup as bindViews but searches the given root view, so the object's own type does
        // not matter.
        try {
            Class<?> objectClass = object.getClass();
            for (Field field : objectClass.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView != null) {
                    field.setAccessible(true);
                    Object obj = field.get(object);
                    if (obj == null) {
                        int id = bindView.value();
                        if (id == 0) {
                            id = ResourceUtils.getIdId(field.getName());
                        }
                        if (id != 0) {
                            // A missing view stores null; a view whose type does not match the
                            // field makes set throw, ending the scan.
                            field.set(object, view.findViewById(id));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ActionConfig getActionConfig(Class<?> cls) {
        ActionConfig config = new ActionConfig();
        BindAction bindAction = cls.getAnnotation(BindAction.class);
        if (bindAction == null) {
            config.enabled = false;
        } else {
            config.enabled = bindAction.actionNead();
            config.backgroundColor = bindAction.actionBackground();
            config.backIconRes = bindAction.actionBackImage();
            config.titleRes = bindAction.actionTitle();
            config.titleColor = bindAction.actionTitleColor();
            config.rightTextRes = bindAction.actionRightTxt();
            config.rightTextColor = bindAction.actionRightTxtColor();
            config.rightIconRes = bindAction.actionRightImage();
        }
        return config;
    }

    /**
     * Instantiates the annotated class through its no-argument constructor; returns null when the
     * annotation is absent or creation fails.
     */
    public static ActivityCommentInit getActivityInit(Class<?> cls) {
        ActivityCommentInit initImpl = null;
        try {
            BindActivityInit annotation = cls.getAnnotation(BindActivityInit.class);
            if (annotation != null) {
                initImpl = annotation.value().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initImpl;
    }

    public static @LayoutRes
    int getLayoutRes(Class<?> cls) {
        BindLayout annotation = cls.getAnnotation(BindLayout.class);
        if (annotation != null) {
            return annotation.value();
        }
        // 0 signals that the class has no @BindLayout.
        return 0;
    }

    @LayoutRes
    public static int getInstanceLayoutRes(Object obj) {
        return getLayoutRes(obj.getClass());
    }

    /**
     * Always returns an instance: the annotated class if it can be created, else
     * LibLoadingDialogView.
     */
    public static LoadingDialogView getLoadingView(Class<?> cls) {
        LoadingDialogView loadingDialogView = null;
        try {
            BindLoading annotation = cls.getAnnotation(BindLoading.class);
            if (annotation != null) {
                loadingDialogView = annotation.value().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loadingDialogView == null) loadingDialogView = new LibLoadingDialogView();//兜底方案
        return loadingDialogView;
    }

    public static String[] getPermissionManifest(Class<?> cls) {
        BindPermissionManifest annotation = cls.getAnnotation(BindPermissionManifest.class);
        if (annotation != null) {
            return annotation.value();
        }
        // Null, not an empty array, marks a missing annotation, so callers must check for it.
        return null;
    }

    /**
     * Like getLoadingView, falls back to LibPermissionView when the annotation is missing or
     * creation fails.
     */
    public static PermissonView getPermissionView(Class<?> cls) {
        PermissonView permissonView = null;
        try {
            BindPermission annotation = cls.getAnnotation(BindPermission.class);
            if (annotation != null) {
                permissonView = annotation.value().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (permissonView == null) permissonView = new LibPermissionView();
        return permissonView;
    }
}
