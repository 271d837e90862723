/*
 * Adds a BaseFragment subclass to a running BaseActivity and checks the order of its setup.
 * initView runs with the @BindLayout views already inflated, the FragmentIniCallback set before
 * the add is called after it, and mContext is set.
 */
package com.syrifen.liblibrary.ui.fmt;

import android.app.Application;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.act.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentTest {

    @BindLayout(R.layout.lib_act_no_permission)
    public static class StepFragment extends BaseFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void initView() {
            // Records whether the bound layout's view can be found by the time initView runs; true
            // means inflation happened first.
            calls.add("initView:" + (findViewById(R.id.lib_tv_setting) != null));
        }
    }

    @Test
    public void runsInitViewThenTellsTheCallback() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final StepFragment fragment = new StepFragment();
        fragment.setFragmentIniCallback(new FragmentIniCallback() {
            @Override
            public void onFragmentInit() {
                fragment.calls.add("onFragmentInit");
            }
        });
        // commitNow runs the transaction synchronously, so the fragment's setup is finished before
        // the assertions below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // initView ran with the layout present, and the init callback came only after it.
        assertEquals(Arrays.asList("initView:true", "onFragmentInit"), fragment.calls);
        // mContext is set by the time the fragment has been added.
        assertNotNull(fragment.mContext);
    }
}
