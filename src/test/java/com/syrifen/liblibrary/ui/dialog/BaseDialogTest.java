/*
 * Checks BaseDialog's lifecycle with CountDialog, which counts its hooks. The dialog inflates the
 * layout from @BindLayout on its first show. init runs only on that first creation, while
 * initDialogData runs on every show, so reopening a dismissed dialog refreshes its data without
 * rebuilding it.
 */
package com.syrifen.liblibrary.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.anotate.BindLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDialogTest {

    /**
     * The loading layout is used only because it has a known view, lib_tv_loading, to look up.
     */
    @BindLayout(R.layout.lib_dlg_loading)
    static class CountDialog extends BaseDialog {
        int inits;
        int shows;

        CountDialog(Context context) {
            super(context);
        }

        @Override
        protected void init() {
            inits++;
        }

        @Override
        protected void initDialogData() {
            shows++;
        }
    }

    @Test
    public void showsItsLayoutAndRefreshesDataOnEachShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountDialog dialog = new CountDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.lib_tv_loading));
        // isCreate is set once the dialog has been created on its first show.
        assertTrue(dialog.isCreate);

        dialog.dismiss();
        dialog.show();
        assertEquals(1, dialog.inits);
        // After dismissing and showing again, init still counts 1 while initDialogData counts 2.
        assertEquals(2, dialog.shows);
    }
}
