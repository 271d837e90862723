package com.syrifen.liblibrary.helper.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * 简述 : 逻辑处理Helper,与UiInterface同级，在UiInterface中通过了逻辑才会进入到当前方法
 * @see UiInterface
 */

public interface UiSecondaryInterface {

    /**
     * Continuation
     */
    interface  Continuation {
        /**
         * Call this to continue the launch after an asynchronous step such as user confirmation.
         */
        void proceed();
    }

    /**
     * 多次拦截处理使用,例如用户确认使用等操作
     * @param cl Class activity.class
     * @param bindActivity Activity
     * @param tag String tag
     * @param extras Bundle
     * @param continuation Continuation
     */
    void intercept(Class<? extends Activity> cl, Activity bindActivity, String tag, Bundle extras, Continuation continuation);
}
