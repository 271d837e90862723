/*
 * Wraps a click listener so every click first runs the registered interceptors and then the
 * wrapped listener, unless Utils.isFastClick returns true. If the wrapped listener throws, the
 * exception is rethrown when LibUtils.isDebugEnabled is true; otherwise it goes to LibCrashHelper
 * and then to the overridable onError.
 */
package com.syrifen.liblibrary.click;

import android.view.View;

import com.syrifen.liblibrary.crash.LibCrashHelper;
import com.syrifen.liblibrary.utils.LibUtils;
import com.syrifen.liblibrary.utils.Utils;

import java.util.Calendar;

public class LibDoubleClickListener implements View.OnClickListener {
    private View.OnClickListener delegate;

    public LibDoubleClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    private boolean isDoubleClick(View view) {
        Object tag = view.getTag(view.getId());
        long lastClickTime = 0;
        if (tag != null) {
            lastClickTime = (long) tag;
        }
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        view.setTag(view.getId(), currentTimeMillis);
        if (currentTimeMillis - lastClickTime < 250) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Interceptor exceptions are swallowed, so they never stop the wrapped listener from
            // running.
            LibClickHelper.onClick(view);
        } catch (Exception e) {
            // ignore
        }
        try {
            if (delegate != null && !Utils.isFastClick()) {
                delegate.onClick(view);
            }
        } catch (Exception e) {
            if (LibUtils.isDebugEnabled()) {
                throw e;
            } else {
                LibCrashHelper.reportCrash(e);

                try {
                    // This runs only when debug is off, after the crash report, and anything
                    // onError throws is dropped.
                    onError(e);
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void onError(Exception e){}
}
