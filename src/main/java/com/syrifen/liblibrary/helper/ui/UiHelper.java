/*
 * Builds and runs Activity launches from an Activity or Fragment, passing each launch through a
 * chain of checks before the Intent is sent. A Bulder collects extras, a request code and finish
 * options. startActivity moves to the main thread. startActivityNow then consults the builder's
 * own interceptors, proceedWithInterceptors runs the global interceptors and the target's declared
 * permissions, and launchActivity sends the Intent. Registered interceptors, the error callback
 * and the global secondary interceptor are static and shared by every builder; failures go through
 * handleError.
 */
package com.syrifen.liblibrary.helper.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.anotate.AnotateHelper;
import com.syrifen.liblibrary.crash.LibCrashHelper;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.ui.permission.PermissionCallback;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.syrifen.liblibrary.utils.ToastUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 简述 : Activity跳转辅助类，支持拦截、权限检查及结果回传
 */

public class UiHelper {

    /**
     * Keyed by the interceptor's class, so registering a second instance of the same class
     * replaces the first; HashMap order is unspecified, so interceptors must not rely on running
     * in a given order.
     */
    private static Map<Class<? extends UiInterface>, UiInterface> interceptors;
    private static UiErreInterface errorCallback;
    private static UiSecondaryInterface secondaryInterceptor;
    /**
     * Means no request code was set; launchActivity then uses startActivity instead of
     * startActivityForResult, so -9999 cannot serve as a real request code.
     */
    public static final int NO_REQUEST_CODE = -9999;

    public static void registerInterceptor(UiInterface interceptor) {
        ensureInterceptors();
        interceptors.put(interceptor.getClass(), interceptor);
    }

    private static void ensureInterceptors() {
        if (interceptors == null) {
            interceptors = new HashMap<>();
        }
    }

    public static void setErrorCallback(UiErreInterface errorCallback) {
        UiHelper.errorCallback = errorCallback;
    }

    public static void setSecondaryInterceptor(UiSecondaryInterface secondaryInterceptor) {
        UiHelper.secondaryInterceptor = secondaryInterceptor;
    }

    static {
        interceptors = new HashMap<>();
    }

    public static Bulder forActivity(Activity bindActivity) {
        return new Bulder(null, bindActivity);
    }

    public static Bulder forFragment(Fragment bindFragment) {
        // getActivity can be null for a detached fragment; the builder then holds no Activity, and
        // startActivityNow returns without launching.
        return new Bulder(bindFragment, bindFragment.getActivity());
    }

    public static class Bulder {


        private boolean  finishAfterStart;
        private UiInterface interceptor;
        /**
         * Weak references keep a pending or delayed launch from holding a closed screen; code that
         * runs later re-reads them and stops if they are gone.
         */
        private WeakReference<Fragment> fragmentRef;
        private WeakReference<Activity> activityRef;
        private int requestCode = NO_REQUEST_CODE;
        private Bundle extras;
        /**
         * The builder's own secondary interceptor; inside this class the name hides the static
         * field, which is reached only as UiHelper.secondaryInterceptor.
         */
        private UiSecondaryInterface secondaryInterceptor;

        private long delay;

        Bulder(Fragment bindFragment, Activity bindActivity) {
            extras = new Bundle();
            activityRef = new WeakReference<>(bindActivity);
            fragmentRef = new WeakReference<>(bindFragment);
        }

        private void handleError(Exception e, Class<? extends Activity> cl, String tag) {
            // The crash is reported even when the Activity is already gone; only the error
            // callback needs a live Activity.
            LibCrashHelper.reportCrash(e);
            Activity bind = activityRef.get();
            if (bind == null) {
                return;
            }
            ensureInterceptors();
            if (errorCallback != null) {
                errorCallback.onError(cl, bind, tag);
            }
        }

        /**
         * 发送用户确认结果
         */
        private void finishWithResult() {
            try {
                Activity bindActivity = activityRef.get();
                if (bindActivity == null) {
                    return;
                }
                // Extras gathered by putExtra and putExtras become the result data sent with
                // RESULT_OK; the Activity finishes only if setFinishOnStart was called.
                Intent intent = new Intent();
                intent.putExtras(extras);
                bindActivity.setResult(Activity.RESULT_OK, intent);
                if (finishAfterStart) {
                    bindActivity.finish();
                }
            } catch (Exception e) {
                handleError(e, null, null);
            }
        }

        private void startActivityNow(final Class<? extends Activity> cl, final String tag) {
            try {
                final Activity bindActivity = activityRef.get();
                // A finishing Activity is skipped without calling the error callback.
                if (bindActivity == null || bindActivity.isFinishing()) {
                    return;
                }
                ensureInterceptors();
                // The builder's own interceptor runs first; if it returns false the launch stops
                // here, before any global interceptor is consulted.
                if (this.interceptor != null && !this.interceptor.shouldIntercept(cl,bindActivity, tag, extras)) {
                    return;
                }
                // The builder's secondary interceptor decides whether and when to continue by
                // calling proceed; if it never calls it, no launch happens.
                if (secondaryInterceptor != null) {
                    secondaryInterceptor.intercept(cl, bindActivity, tag, this.extras, new UiSecondaryInterface.Continuation() {
                        @Override
                        public void proceed() {
                            // proceed may come later, so the Activity is checked again and a
                            // failure goes to handleError as on the direct path.
                            if (bindActivity.isFinishing()) {
                                return;
                            }
                            try {
                                proceedWithInterceptors(cl, bindActivity, tag);
                            } catch (Exception e) {
                                handleError(e, cl, tag);
                            }
                        }
                    });
                } else {
                    proceedWithInterceptors(cl, bindActivity, tag);
                }
            } catch (Exception e) {
                handleError(e, cl, tag);
            }
        }

        public void startActivity(final Class<? extends Activity> cl) {
            // When no tag is given, every interceptor receives an empty tag.
            startActivity(cl, "");
        }

        private void proceedWithInterceptors(final Class<? extends Activity> cl, final Activity bindActivity, final String tag) {
            boolean passed = true;
            // Every registered interceptor must return true; the first false ends the launch
            // without reporting an error.
            if (!interceptors.isEmpty()) {
                Set<Map.Entry<Class<? extends UiInterface>, UiInterface>> entries = interceptors.entrySet();
                for (Map.Entry<Class<? extends UiInterface>, UiInterface> entry : entries) {
                    if (!entry.getValue().shouldIntercept(cl,bindActivity, tag, extras)) {
                        passed = false;
                        break;
                    }
                }
                if (!passed) {
                    return;
                }
            }
            // If the target declares permissions and the Activity is a BaseActivity, they are
            // requested; the launch happens only if they are granted, and otherwise a toast is
            // shown.
            String[] permissions = AnotateHelper.getPermissionManifest(cl);
            if (null != permissions && permissions.length != 0) {
                if (bindActivity instanceof BaseActivity) {
                    ((BaseActivity) bindActivity).getPermision().requestPermissions(permissions, new PermissionCallback() {
                        @Override
                        public void onResult(boolean isOk) {
                            // The result can arrive later, so the Activity is read again from the
                            // weak reference rather than taken from the captured one.
                            Activity bindActivity = activityRef.get();
                            if (bindActivity == null || bindActivity.isFinishing()) {
                                return;
                            }
                            if (isOk) {
                                try {
                                    launchActivity(bindActivity, cl);
                                } catch (Exception e) {
                                    handleError(e, cl, tag);
                                }
                            } else {
                                ToastUtils.showShortRes(R.string.lib_permision_err);
                            }
                        }
                    });
                } else if (UiHelper.secondaryInterceptor != null) {
                    // Reached when the target declares permissions but the Activity is not a
                    // BaseActivity; no permission request is made, and the global secondary
                    // interceptor decides whether to launch.
                    UiHelper.secondaryInterceptor.intercept(cl, bindActivity, tag, extras, new UiSecondaryInterface.Continuation() {
                        @Override
                        public void proceed() {
                            Activity bindActivity = activityRef.get();
                            if (bindActivity == null || bindActivity.isFinishing()) {
                                return;
                            }
                            try {
                                launchActivity(bindActivity, cl);
                            } catch (Exception e) {
                                handleError(e, cl, tag);
                            }
                        }
                    });
                } else {
                    launchActivity(bindActivity, cl);
                }
            } else if (UiHelper.secondaryInterceptor != null) {
                // With no declared permissions, the global secondary interceptor, if set, decides
                // whether to launch; it is not consulted on the BaseActivity permission path
                // above.
                UiHelper.secondaryInterceptor.intercept(cl, bindActivity, tag, extras, new UiSecondaryInterface.Continuation() {
                    @Override
                    public void proceed() {
                        Activity bindActivity = activityRef.get();
                        if (bindActivity == null || bindActivity.isFinishing()) {
                            return;
                        }
                        try {
                            launchActivity(bindActivity, cl);
                        } catch (Exception e) {
                            handleError(e, cl, tag);
                        }
                    }
                });
            } else {
                launchActivity(bindActivity, cl);
            }
        }

        private void launchActivity(final Activity  bindActivity, Class<? extends Activity> cl) {
            Fragment bindFragment = fragmentRef.get();
            Intent intent = new Intent(bindActivity, cl);
            intent.putExtras(extras);
            // A Fragment that is still referenced sends the Intent, so results return to it; if it
            // was bound but has since been collected, the Activity sends it instead. For example,
            // setRequestCode(5) with a live fragment calls
            // bindFragment.startActivityForResult(intent, 5).
            if (bindFragment != null) {
                if (requestCode != NO_REQUEST_CODE) {
                    bindFragment.startActivityForResult(intent, requestCode);
                } else {
                    bindFragment.startActivity(intent);
                }
            } else {
                if (requestCode != NO_REQUEST_CODE) {
                    bindActivity.startActivityForResult(intent, requestCode);
                } else {
                    bindActivity.startActivity(intent);
                }
            }
            if (finishAfterStart) {
                // A positive delay posts the finish through HanderUtils to run after that delay;
                // zero or a negative delay finishes at once.
                if (delay > 0) {
                    HanderUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bindActivity.finish();
                        }
                    }, delay);
                } else {
                    bindActivity.finish();
                }
            }
        }

        public Bulder putExtra(String key, Object value) {
            if (value == null) {
                return this;
            }
            // The type checks run in order and the first match wins. A String or Integer gets its
            // own putter even though both are Serializable, and an object that is both Parcelable
            // and Serializable is stored as Parcelable. For example, putExtra("id", 5L) reaches
            // the Long branch and calls putLong.
            if (value instanceof String) {
                extras.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                extras.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                extras.putInt(key, (Integer) value);
            } else if (value instanceof Parcelable) {
                extras.putParcelable(key, (Parcelable) value);
            } else if(value instanceof Long) {
                extras.putLong(key, (Long) value);
            }else if (value instanceof Serializable) {
                extras.putSerializable(key, (Serializable) value);
            } else {
                // A value that matches none of the listed types ends here, for example an object
                // that is neither Parcelable nor Serializable.
                throw new NullPointerException("value is can not put");
            }
            return this;
        }

        public Bulder putExtras(Bundle bundle) {
            if (bundle != null) {
                extras.putAll(bundle);
            }
            return this;
        }

        public Bulder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Bulder setFinishOnStart() {
            this.finishAfterStart = true;
            return this;
        }

        public Bulder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Bulder setInterceptor(UiInterface interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Bulder setSecondaryInterceptor(UiSecondaryInterface secondaryInterceptor) {
            this.secondaryInterceptor = secondaryInterceptor;
            return this;
        }

        public void setResult() {
            // The result is always set on the main thread; a call from another thread is posted
            // there and runs later.
            if (HanderUtils.isMainThread()) {
                finishWithResult();
            } else {
                HanderUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        finishWithResult();
                    }
                });
            }
        }

        /**
         * @description 启动activity
         * @param clname com.xxx./yyy class name
         */
        public void startActivity(String clname) {
            try {
                // The class is loaded by name and cast without a check; only a missing class is
                // caught here, and it goes to handleError with a null class and an empty tag.
                startActivity((Class<? extends Activity>) Class.forName(clname));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                handleError(e, null, "");
            }
        }

        public void startActivity(final Class<? extends Activity> cl, final String tag) {
            // Launching always happens on the main thread; a call from another thread is posted
            // and runs after the caller has returned.
            if (HanderUtils.isMainThread()) {
                startActivityNow(cl, tag);
            } else {
                HanderUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        startActivityNow(cl, tag);
                    }
                });
            }
        }
    }
}
