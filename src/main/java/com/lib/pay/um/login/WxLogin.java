/*
 * Runs a WeChat login through the UMeng SDK and passes its outcome to one LoginListener. The
 * constructor registers the instance as the shared Login callback and, when the activity is a
 * LifecycleOwner, as a lifecycle observer, so onResume and onDestroy run automatically.
 * requestLogin starts the SDK flow, and each SDK callback records its event name in status.
 * onResume reads that field to report a cancel when the user comes back while the flow still shows
 * onStart.
 */
package com.lib.pay.um.login;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.Map;

public class WxLogin implements LifecycleObserver, Login.LoginCallback {
    /**
     * Held weakly so this object does not keep the activity alive; both uses re-read it and stop
     * if it was collected or is finishing.
     */
    private WeakReference<Activity> activityRef;
    private LoginListener listener;
    /**
     * Name of the last SDK callback seen, or null; onResume's delayed check reads it.
     */
    private String status;

    public WxLogin(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // Overwrites any callback set by an earlier WxLogin, so only the newest instance receives
        // onLoginResult.
        Login.getInstance().setCallback(this);
        // An activity that is not a LifecycleOwner gets neither the resume-time cancel check nor
        // the callback cleanup on destroy.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }
    }

    /**
     * Result path through Login's shared callback rather than the SDK listener; the raw string
     * becomes an AuthModel and is passed on only when a listener is set.
     */
    @Override
    public void onLoginResult(String resp) {
        if (listener != null) {
            AuthModel model = new AuthModel(resp);
            listener.onComplete(model);
        }
    }

    public void requestLogin() {
        Activity activity = activityRef.get();
        // Returns without any listener event, so the caller sees neither start nor error.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        // Each callback below stores its own name in status before notifying the listener, and
        // every notification is skipped when no listener is set.
        umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.d("loginWx", "onStart");
                status = "onStart";
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d("loginWx", "onComplete");
                status = "onComplete";
                if (listener != null) {
                    AuthModel model = new AuthModel(data);
                    listener.onComplete(model);
                }
                // After a completed login the stored WeChat authorization is deleted with no
                // callback; this is skipped when the activity has gone or is finishing.
                Activity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    UMShareAPI umShareAPI = UMShareAPI.get(activity);
                    umShareAPI.deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.d("loginWx", "onError ==> " + action + "    " + t.toString());
                status = "onError";
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.d("loginWx", "onCancel");
                status = "onCancel";
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Log.d("WxLogin", "onResume");
        // Coming back while status is still onStart means the SDK has not reported an outcome.
        // After 1500 ms the check reports a cancel and resets status to null, so it fires only
        // once. If a real result arrives within the delay, status changes and no cancel is sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals("onStart", status)) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    status = null;
                }
            }
        }, 1500);
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Clears the shared callback so Login no longer refers to this object after the activity
        // is destroyed.
        Login.getInstance().setCallback(null);
    }
}
