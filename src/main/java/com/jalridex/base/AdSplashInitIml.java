/*
 * Shared splash logic: id lookup, exit driven by the lifecycle, and a timeout retry. canJump gates
 * next(): a call while it is false only sets it, and a later resume or call moves on through
 * callback.next(). timeOutSet posts message 1 after 3000 ms, and handleMsg then refetches once if
 * nothing has loaded before giving up with next(). The handler holds this object weakly, and
 * onDestroy clears its queue.
 */
package com.jalridex.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.syrifen.liblibrary.helper.DataHelper;

import java.util.List;

public abstract class AdSplashInitIml extends AdBaseIml<AdSplashCallback> implements WeakHandler.IHandler {

    protected int fetchAttempt = 0;
    protected boolean mHasLoaded;
    protected String spId;
    protected String appId;
    /**
     * False until the first resume or a next() call; each pause resets it.
     */
    protected boolean canJump = false;


    /**
     * Built on the constructing thread's looper, so this class must be created on a thread that
     * has one.
     */
    protected final WeakHandler mHandler = new WeakHandler(this);

    @Override
    protected String getAdId(String tag) {
        // Unlike the other lookups, HMS has its own section here; other types fall back to CSJ.
        DataHelper.Data.AdData adData = DataHelper.getInstance().getData().CSJ;
        switch (adType) {
            case CSJ:
                adData = DataHelper.getInstance().getData().CSJ;
                break;
            case GDT:
                adData = DataHelper.getInstance().getData().GDT;
                break;
            case HMS:
                adData = DataHelper.getInstance().getData().HMS;
                break;
        }
        // A non-empty SPLASH_ID wins over the tagged list, whatever the tag.
        if (!TextUtils.isEmpty(adData.SPLASH_ID)) {
            return adData.SPLASH_ID;
        }

        List<DataHelper.Data.AdsData> ids = adData.SPLASH_IDS;
        // A missing list, like a missing TAG match, gives an empty string.
        if (ids != null) {
            for (DataHelper.Data.AdsData id : ids) {
                if (TextUtils.equals(id.TAG, tag)) {
                    return id.AD_ID;
                }
            }
        }
        return "";
    }

    public abstract void load();

    public void loadDefault() {
        load();
    }

    public abstract void load(String appId, String spId);


    @TargetApi(Build.VERSION_CODES.M)
    protected void checkAndRequestPermission() {
        fetchSplashAD();
    }

    protected abstract void fetchSplashAD();


    public void onResume() {
        // Pause clears canJump, so this moves on only if next() set it while paused, that is, the
        // splash ended in the background; a normal resume just sets it.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    public void onPause() {
        canJump = false;
    }


    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }


    protected void next() {
        // A call while paused or before the first resume only sets canJump, leaving the exit to
        // the next onResume.
        if (canJump) {
            if (callback != null) {
                callback.next();
            }
        } else {
            canJump = true;
        }
    }

    /**
     * Drops pending messages first, so only one timeout is live at a time.
     */
    protected void timeOutSet() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Acts only on message 1 and only while no result has arrived; csjAdSplashInit sets mHasLoaded
     * on success and on failure.
     */
    @Override
    public void handleMsg(Message msg) {
        // fetchAttempt 1 retries, fetchAttempt 2 gives up and calls next().
        if (msg.what == 1 && !mHasLoaded) {
            fetchAttempt++;
            if (fetchAttempt <= 2) {
                fetchSplashAD();
            } else {
                next();
            }
        }
    }
}
