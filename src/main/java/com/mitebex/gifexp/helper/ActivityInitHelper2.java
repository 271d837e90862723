/*
 * Reports an Activity's resume and pause events to MobclickHelper. preInit must run first: it
 * keeps the activity weakly and registers this object as the lifecycle callback of a
 * LifecycleHelper built for that activity, whose calls then reach onResume and onPause. The other
 * hooks do nothing.
 */
package com.mitebex.gifexp.helper;

import android.app.Activity;

import com.syrifen.liblibrary.helper.lifecycle.LifecycleCallback;
import com.syrifen.liblibrary.helper.lifecycle.LifecycleHelper;
import com.syrifen.liblibrary.ui.act.ActivityCommentInit;
import com.lib.pay.um.MobclickHelper;

import java.lang.ref.WeakReference;

public class ActivityInitHelper2 implements ActivityCommentInit, LifecycleCallback {
    /**
     * Weak, so this helper does not keep the activity alive; each callback must handle a cleared
     * reference.
     */
    private WeakReference<Activity> activityRef;

    @Override
    public void preInit(Activity act) {
        activityRef = new WeakReference<>(act);
        new LifecycleHelper(act).setLifecycleCallback(this);
    }

    @Override
    public void postInit(Activity act) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
        Activity act = activityRef.get();
        // A finishing activity gets no resume report.
        if (null != act && !act.isFinishing()) {
            MobclickHelper.onResume(act);
        }
    }

    @Override
    public void onPause() {
        Activity act = activityRef.get();
        // Reported also while finishing (left with back), so each reported resume gets its pause.
        if (null != act) {
            MobclickHelper.onPause(act);
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }
}
