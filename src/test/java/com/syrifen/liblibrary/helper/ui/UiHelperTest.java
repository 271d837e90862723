/*
 * Drives UiHelper from a BaseActivity built by Robolectric after LibTest.reset, reading started
 * intents through the activity's shadow. It checks that extras, a request code and finish-on-start
 * reach the started intent and the calling activity. A target annotated with
 * BindPermissionManifest should show a dialog first and start nothing when that dialog is
 * cancelled. A start held by the secondary interceptor and resumed later should report an
 * unstartable target to the error callback.
 */
package com.syrifen.liblibrary.helper.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.anotate.BindPermissionManifest;
import com.syrifen.liblibrary.ui.act.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
public class UiHelperTest {

    /**
     * Plain target with no permission annotation, which the first test starts directly.
     */
    public static class Target extends Activity {
    }

    /**
     * The camera permission annotation makes UiHelper ask before starting this target.
     */
    @BindPermissionManifest(Manifest.permission.CAMERA)
    public static class CameraTarget extends Activity {
    }

    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        LibTest.reset();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void startsWithExtrasForResultAndFinishing() {
        UiHelper.forActivity(activity).putExtra("name", "a.gif").putExtra("count", 2).startActivity(Target.class);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Target.class.getName(), started.getComponent().getClassName());
        assertEquals("a.gif", started.getStringExtra("name"));
        assertEquals(2, started.getIntExtra("count", 0));
        assertFalse(activity.isFinishing());

        // With a request code set, the start is expected to go through startActivityForResult, and
        // setFinishOnStart should finish the calling activity.
        UiHelper.forActivity(activity).setRequestCode(7).setFinishOnStart().startActivity(Target.class);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, forResult.requestCode);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void targetPermissionsAreAskedFirstAndRefusalStartsNothing() {
        // Nothing starts yet, because the permission dialog is shown first.
        UiHelper.forActivity(activity).startActivity(CameraTarget.class);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Cancelling the dialog should leave the target unstarted and show the permission error
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.lib_permision_err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTargetThatCannotStartAfterALaterProceedReachesTheErrorCallback() {
        List<UiSecondaryInterface.Continuation> proceeds = new ArrayList<>();
        List<Class<?>> failed = new ArrayList<>();
        // The interceptor only stores each continuation, so the start waits until proceed is
        // called below.
        UiHelper.setSecondaryInterceptor((cl, bind, tag, extras, re) -> proceeds.add(re));
        UiHelper.setErrorCallback((cl, bind, tag) -> failed.add(cl));
        try {
            // Target is not declared in the manifest, so it cannot be started.
            shadowOf(activity.getApplication()).checkActivities(true);
            UiHelper.forActivity(activity).startActivity(Target.class);
            // Proceeding later, with the activity check on, should end in the error callback with
            // the target class rather than in a thrown exception.
            proceeds.get(0).proceed();
            assertEquals(Arrays.asList(Target.class), failed);
        } finally {
            // The interceptor and error callback are static on UiHelper, so they are cleared even
            // when an assertion fails.
            UiHelper.setSecondaryInterceptor(null);
            UiHelper.setErrorCallback(null);
        }
    }
}
