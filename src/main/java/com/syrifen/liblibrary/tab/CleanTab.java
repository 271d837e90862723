/*
 * Horizontal row of CleanBaseTable views that keeps tabs highlighted by selection and reports
 * clicks to a CleanTabCallback. Tabs are installed with either add method, which also sets each
 * tab's click listener to a LibDoubleClickListener built around this view. Selection can follow a
 * ViewPager through onPageSelected, be set by position with updateSelection or by index tag, or be
 * triggered with selectTab, which runs the tab's click listener. onClick and updateSelection
 * return early while no tabs have been added.
 */
package com.syrifen.liblibrary.tab;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syrifen.liblibrary.click.LibDoubleClickListener;
import com.syrifen.liblibrary.utils.ResourceUtils;

import java.util.List;
import java.util.Objects;

public class CleanTab extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private List<CleanBaseTable> tabs;
    private CleanTabCallback callback;
    private LibDoubleClickListener doubleClickListener;

    public CleanTab(Context context) {
        this(context, null);
    }

    public CleanTab(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        doubleClickListener = new LibDoubleClickListener(this);
        setOrientation(HORIZONTAL);
    }

    /**
     * Each tab gets weight 1 so the width is shared equally. The list is stored by reference, not
     * copied. An empty list reaches tabs.get(0) and throws IndexOutOfBoundsException.
     */
    public void addTabsEqualWidth(List<CleanBaseTable> tabs) {
        removeAllViews();

        this.tabs = tabs;
        int index = 0;
        for (CleanBaseTable tab : tabs) {
            tab.setSelect(false);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.weight = 1;

            // The index counts every tab in list order, so tabs with preset positions keep them
            // while the others take their list index. Example: [A set to 5, B, C] ends with
            // positions 5, 1 and 2.
            if (!tab.isPositionSet()) {
                tab.setPosition(index);
            }
            tab.setOnClickListener(doubleClickListener);
            index++;
            addView(tab, params);
        }
        tabs.get(0).setSelect(true);
    }

    /**
     * Tabs size to their content, with ResourceUtils.dp2px(18.0F) as the left and right margins.
     * An empty list leaves the row empty, and the first tab is selected only when one exists.
     */
    public void addTabsWrapContent(List<CleanBaseTable> tabs) {
        removeAllViews();

        this.tabs = tabs;
        int index = 0;
        for (CleanBaseTable tab : tabs) {
            tab.setSelect(false);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.leftMargin = ResourceUtils.dp2px(18.0F);
            params.rightMargin = ResourceUtils.dp2px(18.0F);

            if (!tab.isPositionSet()) {
                tab.setPosition(index);
            }
            tab.setOnClickListener(doubleClickListener);
            index++;
            addView(tab, params);
        }
        if (tabs.size() > 0)
            tabs.get(0).setSelect(true);
    }

    public void setCallback(CleanTabCallback callback) {
        this.callback = callback;
    }

    /**
     * Only requires an adapter and subscribes to page changes. It does not set the pager's current
     * item, so a tab click moves the pager only if the callback does that.
     */
    public void bindViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        // Throws NullPointerException with this message when the adapter is not set yet, so
        // setAdapter has to come first.
        Objects.requireNonNull(adapter, "CleanTab bindViewPager adapter is null");

        viewPager.addOnPageChangeListener(this);
    }

    /**
     * A position at or past the end of the list is ignored. Otherwise the tab's own click listener
     * runs, just as for a tap.
     */
    public void selectTab(int position) {
        if (position >= tabs.size())
            return;

        tabs.get(position).callOnClick();
    }

    /**
     * Matches each tab's position value, not its list index. If no tab has the given position,
     * every tab ends up unselected.
     */
    public void updateSelection(int position) {
        if (tabs == null)
            return;
        for (CleanBaseTable tab : tabs) {
            tab.setSelect(tab.getPosition() == position);
        }
    }

    @Override
    public void onClick(View v) {
        if (tabs == null)
            return;

        if (v instanceof CleanBaseTable) {
            CleanBaseTable currentTab = (CleanBaseTable) v;
            // A tab with needChangeColor false still reports the click but leaves the current
            // highlight as it was.
            if (currentTab.isNeedChangeColor()) {
                for (CleanBaseTable tab : tabs) {
                    // Compares by identity, so exactly the clicked tab instance is highlighted.
                    tab.setSelect(tab == currentTab);
                }
            }
            if (callback != null)
                callback.onTabClick(currentTab, currentTab.getPosition());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The pager's page index is compared with tab positions, so the positions have to match
        // the page order.
        updateSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Selects by index tag. Tabs never given one all share the default 0, so indexTag 0 highlights
     * all of them.
     */
    public void setSelectToIndexTag(int indexTag) {
        for (CleanBaseTable tab : tabs) {
            tab.setSelect(tab.getIndexTag() == indexTag);
        }
    }
}
