/*
 * Runs FragmentHelper against the support FragmentManager of a Robolectric FragmentActivity whose
 * content is a FrameLayout with a generated id. In hide mode, opening a second page should hide
 * the first, and reopening the first should show the same cached instance again. In the default
 * replace mode, each open should add a back-stack entry, and opening a page already on the stack
 * should pop back to it.
 */
package com.syrifen.liblibrary.helper;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.syrifen.liblibrary.ui.fmt.BaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentHelperTest {

    /**
     * Empty BaseFragment subclasses; they are public static with an implicit no-argument
     * constructor, as the framework needs in order to recreate fragments.
     */
    public static class First extends BaseFragment {
    }

    public static class Second extends BaseFragment {
    }

    private FragmentManager manager;
    private FragmentHelper helper;
    private int container;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        // A generated id ties the helper's container to this frame, so findFragmentById can locate
        // the page being shown.
        container = View.generateViewId();
        frame.setId(container);
        activity.setContentView(frame);
        manager = activity.getSupportFragmentManager();
        helper = new FragmentHelper(manager, container);
    }

    /**
     * Fragment commits run later, so pending transactions are executed before any assertion reads
     * fragment state.
     */
    private void open(Class<? extends BaseFragment> page) {
        helper.open(page);
        manager.executePendingTransactions();
    }

    @Test
    public void hideModeShowsOneAndHidesTheOther() {
        helper.setUseHideMode(true);
        open(First.class);
        open(Second.class);
        // getCachedFragment returns the instances the helper kept, so the later checks look at the
        // same objects it shows and hides.
        First first = helper.getCachedFragment(First.class);
        Second second = helper.getCachedFragment(Second.class);
        assertTrue(first.isHidden());
        assertTrue(second.isAdded() && !second.isHidden());

        open(First.class);
        assertFalse(first.isHidden());
        assertTrue(second.isHidden());
        assertSame(first, helper.getCurrentFragment());
    }

    @Test
    public void replaceModeGoesBackToAPageOnTheBackStack() {
        open(First.class);
        open(Second.class);
        assertTrue(manager.findFragmentById(container) instanceof Second);
        assertEquals(2, manager.getBackStackEntryCount());

        // Two opens in replace mode gave two back-stack entries; reopening First drops back to
        // one, with First in the container again.
        open(First.class);
        assertTrue(manager.findFragmentById(container) instanceof First);
        assertEquals(1, manager.getBackStackEntryCount());
    }
}
