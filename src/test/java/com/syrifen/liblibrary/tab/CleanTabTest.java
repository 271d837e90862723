/*
 * Builds a CleanTab bar with three CleanTabView tabs of equal width and checks which tab is
 * selected after three steps: at the start, after a click, and after paging a bound ViewPager. The
 * selected() helper finds the tab whose underline shows, and it also checks that every tab's title
 * colour matches its state. The click callback is checked for the tab and index it receives.
 */
package com.syrifen.liblibrary.tab;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.utils.LibUtils;
import com.syrifen.liblibrary.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CleanTabTest {

    private final List<CleanBaseTable> tabs = new ArrayList<>();

    /** The tab whose line shows, checked against every tab's title colour. */
    private int selected() {
        // Stays at -1 if no tab shows its line; if several did, the last one would win.
        int selected = -1;
        for (int i = 0; i < tabs.size(); i++) {
            boolean on = tabs.get(i).findViewById(R.id.line).getVisibility() == View.VISIBLE;
            int colour = ((TextView) tabs.get(i).findViewById(R.id.title)).getCurrentTextColor();
            // A tab showing its line must have the selected colour, lib_accent; every other tab
            // must have lib_text, the unselected colour set for it below.
            assertEquals(ResourceUtils.getColor(on ? R.color.lib_accent : R.color.lib_text), colour);
            if (on) selected = i;
        }
        return selected;
    }

    @Test
    public void clicksAndPagesSwitchTabs() throws Exception {
        LibTest.reset();
        // CleanTab reads colours through ResourceUtils, so the library is given the application
        // context before any tab is built.
        LibUtils.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CleanTab bar = new CleanTab(activity);
        for (String name : new String[]{"视频", "照片", "录制"}) {
            CleanTabView tab = new CleanTabView(activity);
            tab.setIconsAndLine(0, 0, name, R.color.lib_accent);
            tab.setSelectTxtColor(R.color.lib_accent);
            tab.setUnSelectTxtColor(R.color.lib_text);
            tabs.add(tab);
        }
        bar.addTabsEqualWidth(tabs);
        List<String> clicked = new ArrayList<>();
        bar.setCallback((tab, index) -> clicked.add(tab.getTxt() + " " + index));
        // Tab 0 starts out selected even though nothing was clicked yet.
        assertEquals(0, selected());

        // The app-wide guard drops clicks less than 200 ms after the last one.
        Thread.sleep(250);
        // The 250 ms sleep clears the 200 ms guard with some margin; without it the click could be
        // dropped and the selection would stay on tab 0.
        tabs.get(2).performClick();
        assertEquals(2, selected());
        // The callback receives the tab and its index, so it records the clicked tab's text
        // followed by 2.
        assertEquals("[录制 2]", clicked.toString());

        ViewPager pager = new ViewPager(activity);
        // A minimal three-page adapter of empty views, which gives the pager something to move
        // between.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        bar.bindViewPager(pager);
        // Paging to 1 without any click must move the selection, which shows bindViewPager follows
        // the pager's page changes.
        pager.setCurrentItem(1);
        assertEquals(1, selected());
    }
}
