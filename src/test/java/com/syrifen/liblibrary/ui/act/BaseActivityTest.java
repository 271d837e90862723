/*
 * Covers what BaseActivity does for its subclasses. It inflates the layout named by @BindLayout,
 * shows a title bar whose back button finishes the screen, and calls initView, initData and
 * initClick in that order. It routes clicks on ids passed to setOnClickListener to onClick,
 * initialises the library with the application, and keeps AppManager's list of live screens up to
 * date.
 */
package com.syrifen.liblibrary.ui.act;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.AppManager;
import com.syrifen.liblibrary.utils.LibUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    /**
     * Reuses the no-permission layout, so the lib_tv_setting view exists for the click test.
     */
    @BindLayout(R.layout.lib_act_no_permission)
    public static class HookActivity extends BaseActivity {
        /**
         * Each hook appends its name here, so the test can assert the order in which BaseActivity
         * called them.
         */
        final List<String> calls = new ArrayList<>();
        View clicked;

        @Override
        protected void initView() {
            calls.add("initView");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        @Override
        protected void initClick() {
            calls.add("initClick");
            // Registers a single id; a click on that view should come back through the onClick
            // override below.
            setOnClickListener(R.id.lib_tv_setting);
        }

        @Override
        public void onClick(View v) {
            clicked = v;
        }
    }

    @Test
    public void showsLayoutAndTitleBarWhoseBackButtonFinishes() {
        LibNoPermissionActivity activity = Robolectric.buildActivity(LibNoPermissionActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.lib_tv_setting));
        TextView title = activity.findViewById(R.id.batch_action_title);
        // The title bar's text comes from the activity, matching lib_no_permission_title.
        assertEquals(activity.getString(R.string.lib_no_permission_title), title.getText().toString());

        activity.findViewById(R.id.batch_action_back).performClick();
        // Clicking the title bar's back view finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void initViewRunsBeforeDataAndClicksReachOnClick() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        // initView runs before initData, and initClick runs last.
        assertEquals(Arrays.asList("initView", "initData", "initClick"), activity.calls);

        View button = activity.findViewById(R.id.lib_tv_setting);
        button.performClick();
        // onClick receives the very view that was clicked.
        assertSame(button, activity.clicked);
    }

    @Test
    public void createInitsLibraryAndTracksTheScreen() throws Exception {
        // Reset first, so the assertion below shows this activity's creation set the library
        // context.
        LibTest.reset();
        ActivityController<HookActivity> controller = Robolectric.buildActivity(HookActivity.class).setup();
        assertSame(controller.get().getApplication(), LibUtils.getContext());
        assertSame(controller.get(), AppManager.getInstance().getCurrentActivity());

        controller.destroy();
        // Once destroyed, the activity class is no longer among the screens AppManager tracks.
        assertFalse(AppManager.getInstance().hasActivity(HookActivity.class));
    }
}
