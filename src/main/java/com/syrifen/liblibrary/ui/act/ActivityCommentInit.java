package com.syrifen.liblibrary.ui.act;

import android.app.Activity;

/**
 * Extra setup for every BaseActivity bound with @BindActivityInit: preInit runs before the layout
 * is set, postInit after the init hooks.
 */
public interface ActivityCommentInit {
    /**
     * Runs after super.onCreate, before any content view is set.
     */
    void preInit(Activity activity);

    void postInit(Activity activity);
}
