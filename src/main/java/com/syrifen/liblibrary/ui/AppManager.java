/*
 * Tracks activities on a static stack and finishes them one at a time, by class, down to a class,
 * or all at once, and also handles press-back-twice-to-exit. Activities have to be added with
 * pushActivity and taken out with popActivity or the finish methods, because this code does not
 * watch the activity lifecycle. hasActivity, finishActivityOfClass and finishAllActivities walk
 * from the oldest entry. finishTopActivity, getCurrentActivity and finishActivitiesUntil start
 * from the newest. The two-second back-press window is kept in lastBackPressTime.
 */
package com.syrifen.liblibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.utils.LogUtils;
import com.syrifen.liblibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class AppManager {

    /**
     * The last element is the top of the stack, meaning the most recently pushed activity.
     */
    private static Stack<Activity> activityStack = new Stack<>();

    /**
     * Created when the class loads, and getInstance hands back this one object.
     */
    private static volatile AppManager instance = new AppManager();

    private AppManager() {
    }

    // 上次点击退出的时间
    private long lastBackPressTime = 0;

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 结束程序
     */
    public void exitApp(Context context) {
        // Example: a first press at time t shows the hint and records t. A second press at t+1500
        // ms kills the app, while one at t+2500 ms only shows the hint again and starts a new
        // window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showShortRes(R.string.exit_hint);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            killApp();
        }
    }

    /**
     * 结束程序
     */
    public boolean shouldExit() {
        // Uses the same two-second rule as exitApp but leaves exiting to the caller. It returns
        // true only for a second press inside the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showShortRes(R.string.exit_hint);
            lastBackPressTime = System.currentTimeMillis();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 添加Activity到堆栈
     */
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        // Duplicates are not checked, so pushing the same activity twice leaves two entries, and a
        // later remove takes out only the first one.
        activityStack.add(activity);
        LogUtils.debug("addActivity : " + activity.getClass().toString());
    }

    /**
     * 遍历是否存在在栈的activity
     */
    public boolean hasActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            // Needs an exact class match, so an instance of a subclass of cls does not count.
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 结束栈顶Activity(堆栈中最后一个压入的)
     */
    public void finishTopActivity() {
        if (activityStack.empty()) {
            return;
        }
        // lastElement is the most recently pushed activity. The empty check above keeps it from
        // throwing.
        Activity activity = activityStack.lastElement();
        finishActivity(activity);
        LogUtils.debug("finishActivity : " + activity.getClass().toString());
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // The activity leaves the stack before finish is called, so the stack no longer lists
            // it while it is closing.
            activityStack.remove(activity);
            activity.finish();
            LogUtils.debug("finishActivity : " + activity.getClass().toString());
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivityOfClass(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                // Finishes only the oldest instance of cls. The break ends the loop right after
                // the stack changes, which the fail-fast iterator would otherwise answer with
                // ConcurrentModificationException.
                finishActivity(activity);
                LogUtils.debug("finishActivity : " + cls.toString());
                break;
            }
        }
    }

    /**
     * 结束activity
     */
    public void finishActivityWithResult(Intent result, Activity baseActivity, Bundle data) {
        // Merges the bundle into the Intent, returns it with RESULT_OK, then finishes the activity
        // and removes it from the stack.
        result.putExtras(data);
        baseActivity.setResult(Activity.RESULT_OK, result);
        AppManager.getInstance().finishActivity(baseActivity);
        LogUtils.debug("finishActivityByCallBack : " + baseActivity.getClass().toString());
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        // Finishes oldest first and clears the stack only afterwards, so the indexes stay valid
        // throughout the loop.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
        LogUtils.debug("finishAllActivity");
    }

    /**
     * 结束栈中指定类之前的所有Activity
     */
    public void finishActivitiesUntil(Class<?> cls) {
        // 遍历副本，finishActivity 会从栈中移除元素
        List<Activity> fromTop = new ArrayList<>(activityStack);
        Collections.reverse(fromTop);
        for (Activity activity : fromTop) {
            // Finishes from the top of the stack down to the last activity of cls, which stays
            // open.
            if (activity.getClass().equals(cls)) {
                break;
            }
            // Example: with the stack [A, B, C, D] and cls set to B, D and then C are finished
            // while A and B stay. If no B is present, every activity is finished.
            finishActivity(activity);
        }
    }

    /**
     * 获取Activity数量
     */
    public int getActivityCount() {
        // Logs the current count every time it is called.
        if (null != activityStack) {
            LogUtils.debug("activietySizes : " + activityStack.size());
            return activityStack.size();
        } else {
            return 0;
        }
    }

    /**
     * 获取当前的activity
     */
    public Activity getCurrentActivity() {
        // lastElement throws NoSuchElementException on an empty stack, so at least one activity
        // has to have been pushed.
        Activity activity = activityStack.lastElement();
        LogUtils.debug("getCurrentActivity : " + activity.getClass().toString());
        return activity;
    }

    /**
     * 退出应用程序
     */
    public void killApp() {
        try {
            // Finish calls go out to every tracked activity before the process is killed by its
            // own pid, followed by System.exit(0).
            finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从栈中去除
     *
     * @param activity
     */
    public void popActivity(Activity activity) {
        // Removes only the stack entry without calling finish, unlike finishActivity.
        if (activity != null && activityStack.contains(activity)) {
            activityStack.remove(activity);
        }
    }
}
