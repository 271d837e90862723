/*
 * Each onResume, including the return from the settings page opened by the button, rechecks the
 * permissions; the screen stays open while any is missing. The title bar's back button finishes it
 * as in BaseActivity.
 */
package com.syrifen.liblibrary.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.NoPermissionHelper;

/**
 * Shown after a refused permission: sends the user to the app's settings, and once
 * NoPermissionHelper.permissions are all held, opens NoPermissionHelper.permissionActivity and
 * closes.
 */
@BindLayout(R.layout.lib_act_no_permission)
@BindAction(actionNead = true, actionTitle = R.string.lib_no_permission_title)
public class LibNoPermissionActivity extends BaseActivity {

    @Override
    protected void initClick() {
        setOnClickListener(R.id.lib_tv_setting);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lib_tv_setting) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI selects this app's own details page in system settings.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no permissions set the check is skipped and the screen stays open.
        String[] permissions = NoPermissionHelper.permissions;
        // getPermision makes the permission view on the first resume.
        if (permissions != null && getPermision().checkPermissions(permissions)) {
            if (NoPermissionHelper.permissionActivity != null) {
                // With no target activity set, the screen just closes.
                startActivity(new Intent(this, NoPermissionHelper.permissionActivity));
            }
            finish();
        }
    }
}
