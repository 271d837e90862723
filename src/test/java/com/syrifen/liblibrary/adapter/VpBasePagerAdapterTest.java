/*
 * Checks VpBasePagerAdapter under Robolectric, using a small String subclass whose pages are
 * TextViews showing their item, placed inside a real ViewPager. The first test measures and lays
 * the pager out at 480 by 800, then moves it to a page. It checks which item views are attached
 * and which item and position a click reports. The second test hands the adapter the same list it
 * was built with, after adding to it, and expects the items to survive. Attached texts are sorted
 * before comparison, so assertions do not depend on child order.
 */
package com.syrifen.liblibrary.adapter;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VpBasePagerAdapterTest {

    /**
     * Minimal adapter: each holder is a bare TextView whose text is the bound item, so the tests
     * can identify pages by their text alone.
     */
    static class Pages extends VpBasePagerAdapter<String> {
        Pages(List<String> items) {
            super(items);
        }

        @Override
        protected BasePagerHolder<String> createHolder(ViewGroup container, int position) {
            return new BasePagerHolder<String>(new TextView(container.getContext())) {
                @Override
                protected void init() {
                }

                @Override
                public void bind(String data, int position) {
                    ((TextView) itemView).setText(data);
                }
            };
        }
    }

    /**
     * Reads the text of every child the pager currently holds and sorts the result, so the
     * assertions compare sets of pages rather than child order.
     */
    private static List<String> shown(ViewPager pager) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            texts.add(((TextView) pager.getChildAt(i)).getText().toString());
        }
        texts.sort(null);
        return texts;
    }

    @Test
    public void pagesItsViewsAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        Pages pages = new Pages(new ArrayList<>(Arrays.asList("A", "B", "C", "D")));
        pager.setAdapter(pages);
        // Children exist only after measuring and layout; with ViewPager's default offscreen limit
        // of one, page 0 attaches A and its neighbour B.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        assertEquals(Arrays.asList("A", "B"), shown(pager));

        // Jumping to page 2 without animation keeps pages 1 to 3 (B, C, D) and drops A, which is
        // more than one page away.
        pager.setCurrentItem(2, false);
        assertEquals(Arrays.asList("B", "C", "D"), shown(pager));

        List<String> clicked = new ArrayList<>();
        // The listener is set after the views already exist, so the test expects it to reach
        // holders created earlier; clicking C should report item C at adapter position 2.
        pages.setOnItemClickListener((item, position, adapter) -> clicked.add(item + " " + position));
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("C".contentEquals(((TextView) pager.getChildAt(i)).getText())) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals("[C 2]", clicked.toString());
    }

    @Test
    public void theGivenListChangedAndSetAgainKeepsItsItems() {
        List<String> items = new ArrayList<>(Arrays.asList("A", "B"));
        Pages pages = new Pages(items);
        items.add("C");
        // The same list object is passed back in; the test expects its three items to stay and
        // getCount to follow them.
        pages.setItems(items);
        assertEquals(Arrays.asList("A", "B", "C"), items);
        assertEquals(3, pages.getCount());
    }
}
