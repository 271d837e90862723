/*
 * Checks the loading dialog that a BaseActivity shows. In the first test, @BindLoading picks
 * DialogHelper, and the progress style shows a bar and a percent text that stay below 100. In the
 * second test, the activity follows a registered BaseViewModel's loaddingState: true shows the
 * dialog with the lib_loading text, and false posted from another thread closes it.
 */
package com.syrifen.liblibrary.ui.loading;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.anotate.BindLoading;
import com.syrifen.liblibrary.mvvm.BaseViewModel;
import com.syrifen.liblibrary.ui.act.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingDialogViewTest {

    /**
     * The annotation chooses DialogHelper as the loading implementation that getLoading() returns
     * for this screen.
     */
    @BindLoading(DialogHelper.class)
    public static class EditorActivity extends BaseActivity {
    }

    @Before
    public void setUp() throws Exception {
        LibTest.reset();
    }

    @Test
    public void progressStyleShowsPercentHeldBelowHundred() throws Exception {
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        activity.getLoading().show(DialogHelper.progressStyle());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ProgressBar bar = dialog.findViewById(R.id.lib_pb_progress);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, bar.getVisibility());

        // A value of 150 is held at 99, so the bar reads 99 and the text reads "99%"; the first
        // argument is null.
        activity.getLoading().updateProgress(null, 150);
        LibTest.until(() -> bar.getProgress() == 99);
        assertEquals("99%", ((TextView) dialog.findViewById(R.id.lib_tv_loading)).getText().toString());

        activity.getLoading().dismiss(null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void screensFollowTheirModelsLoadingState() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseViewModel model = new BaseViewModel();
        // Registering connects the model's loaddingState to this screen's loading dialog.
        activity.registerLoadingViewModel(model);

        model.loaddingState.setValue(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.lib_loading), ((TextView) dialog.findViewById(R.id.lib_tv_loading)).getText().toString());

        // Models report from their worker threads too.
        Thread worker = new Thread(() -> model.loaddingState.postValue(false));
        worker.start();
        // join makes sure postValue has run before waiting; the dialog then closes once the posted
        // false reaches the main thread.
        worker.join();
        LibTest.until(() -> !dialog.isShowing());
    }
}
