/*
 * Runs a BaseActivity's permission helper through its paths for the camera permission. The helper
 * shows an explanation dialog, confirming it starts the system request, and the answer is fed back
 * through onRequestPermissionsResult. The tests check the callback result for a grant, a refusal,
 * a later request after a refusal, a cancelled explanation, all-files access refused in settings,
 * and storage checks below Android 11. They also check that LibNoPermissionActivity moves on to
 * the feature screen once the permission is granted in settings. Each test gets a reset library
 * and a new activity, and every callback result goes into one list.
 */
package com.syrifen.liblibrary.ui.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.helper.NoPermissionHelper;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.ui.act.LibNoPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibPermissionViewTest {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * An empty screen used only as the target that LibNoPermissionActivity should open once the
     * permission is granted.
     */
    public static class Recorder extends Activity {
    }

    private BaseActivity activity;
    /**
     * One entry per callback result, in order, so a test can check how many requests finished and
     * how each one ended.
     */
    private final List<Boolean> results = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onResult(boolean allow) {
            results.add(allow);
        }
    };

    @Before
    public void setUp() throws Exception {
        LibTest.reset();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Agrees to the explanation dialog and answers the system prompt that follows.
     */
    private void answerPrompt(int result) {
        // Clicking the confirm view of the explanation dialog is what starts the system request
        // checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(request.requestedPermissions));
        if (result == PackageManager.PERMISSION_GRANTED) {
            // A grant is also recorded on the shadow application, so later permission checks in
            // the same test see the camera as granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        }
        // Feeds the answer back with the request code the helper used, the way the system would
        // after its prompt.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    @Test
    public void refusedThenGrantedInSettings() {
        activity.getPermision().requestPermissions(CAMERA, callback);
        answerPrompt(PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList(false), results);

        // The refusal path: the screen that sends the user to settings, then on to the feature.
        NoPermissionHelper.permissions = CAMERA;
        NoPermissionHelper.permissionActivity = Recorder.class;
        ActivityController<LibNoPermissionActivity> settings = Robolectric.buildActivity(LibNoPermissionActivity.class).setup();
        // With the camera still refused, the settings screen stays open.
        assertFalse(settings.get().isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // Pausing and resuming stands for the user coming back from settings; with the grant now
        // in place, the screen opens Recorder and finishes.
        settings.pause().resume();
        assertEquals(Recorder.class.getName(), shadowOf(settings.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.get().isFinishing());

        activity.getPermision().requestPermissions(CAMERA, callback);
        // The permission is already granted, so this request reports true at once, with no dialog
        // or prompt.
        assertEquals(Arrays.asList(false, true), results);
    }

    @Test
    public void grantedAtThePromptCallsBackTrue() {
        activity.getPermision().requestPermissions(CAMERA, callback);
        answerPrompt(PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList(true), results);
    }

    @Test
    public void onceRefusedLaterRequestsFailWithoutAsking() {
        activity.getPermision().requestPermissions(CAMERA, callback);
        answerPrompt(PackageManager.PERMISSION_DENIED);
        int dialogs = ShadowDialog.getShownDialogs().size();

        activity.getPermision().requestPermissions(CAMERA, callback);
        assertEquals(Arrays.asList(false, false), results);
        // No new dialog was shown, so after one refusal the helper fails later requests without
        // asking again.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void allFilesAccessRefusedInSettingsFailsTheRequest() {
        // Shared storage the app has no all-files access to.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        String[] cameraAndStorage = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.getPermision().requestPermissions(cameraAndStorage, callback);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        // Confirming the explanation starts a settings screen for result, not a system permission
        // prompt.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Back from the settings screen without all-files access.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // The user returned with RESULT_CANCELED, so the whole request, camera included, ends with
        // a single false.
        assertEquals(Arrays.asList(false), results);
    }

    @Test
    public void refusedStorageIsNotGrantedBelowAndroid11() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to Q (API 29) to reach the pre-Android-11 path; the finally block puts
        // the old value back so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            // Storage was never granted here, so the check must report it as missing.
            assertFalse(activity.getPermision().checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void cancellingTheExplanationAsksNothing() {
        activity.getPermision().requestPermissions(CAMERA, callback);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // Cancelling reports false, and no system request is ever made.
        assertEquals(Arrays.asList(false), results);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
