/*
 * The app supplies this through Build to handle a refused install-unknown-apps permission on
 * Android 8.0 and later.
 */
package com.syrifen.liblibrary.update;

import android.app.Activity;

public interface Update8NoPermission {
    void requestPermission(UpdateToPermussionSetting settingsOpener);
    void onPermissionDenied();

    interface UpdateToPermussionSetting{
        void openSettings(Activity activity);
    }
}
