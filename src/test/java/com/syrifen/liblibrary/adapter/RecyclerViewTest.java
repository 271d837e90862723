/*
 * setUp resets LibUtils and initialises it with this Application. It shows a RecyclerView in a
 * plain activity, backed by a Names adapter holding row0 to row29. Each test attaches its own
 * layout manager and adapter. It calls layout() after each change, so the holders it reads through
 * findViewHolderForAdapterPosition are bound. Header views take adapter positions ahead of the
 * data. With h headers, data index i sits at adapter position i + h, and the assertions rely on
 * that offset.
 */
package com.syrifen.liblibrary.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.adapter.effect.RvItemHelperCallback;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;
import com.syrifen.liblibrary.adapter.recycler.RvBaseLoadMoreAdapter;
import com.syrifen.liblibrary.adapter.recycler.manager.CustomLinearLayoutManager;
import com.syrifen.liblibrary.utils.LibUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * RvBaseLoadMoreAdapter, CustomLinearLayoutManager and RvItemHelperCallback on a laid-out list of
 * 30 rows, 100 px each, in a 1000 px high RecyclerView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerViewTest {

    /**
     * A minimal load-more adapter. Each row is a TextView 100 px high that shows its string, so 10
     * rows fill the 1000 px list.
     */
    static class Names extends RvBaseLoadMoreAdapter<String> {
        Names(Context context) {
            super(context, null);
        }

        @Override
        protected RvBaseHolder<String> createHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RvBaseHolder<String>(row) {
                @Override
                public void initView() {
                }

                @Override
                public void bindData(String item, RvBaseAdapter<String> adapter, int position) {
                    ((TextView) itemView).setText(item);
                }
            };
        }
    }

    private Activity activity;
    private RecyclerView list;
    private Names names;

    @Before
    public void setUp() throws Exception {
        LibTest.reset();
        // Runs after reset, so the library's context is this test's Application.
        LibUtils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        names = new Names(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            rows.add("row" + i);
        }
        names.setItems(rows);
        activity.setContentView(list);
    }

    /**
     * Measures and lays the list out by hand at 480x1000. Data or scroll changes only show in
     * bound holders after this runs.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1000);
    }

    @Test
    public void loadMoreAsksNearTheEndAndShowsTheFooter() {
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(names);
        List<Integer> asked = new ArrayList<>();
        names.setLoadMoreListener(() -> asked.add(names.getItemCount()));
        layout();
        // At the top of the list, the first layout does not ask for more.
        assertEquals(Arrays.asList(), asked);

        list.scrollToPosition(29);
        layout();
        list.scrollBy(0, 10);
        // Asked once, with the footer already added after the 30 rows.
        assertEquals(Arrays.asList(31), asked);
        assertEquals(1, names.getFooterCount());

        // Clearing the loading state removes the footer. showNoMore puts one back.
        names.setLoading(false);
        assertEquals(0, names.getFooterCount());
        names.showNoMore();
        assertEquals(1, names.getFooterCount());
    }

    @Test
    public void belowAHeaderTheChangedInsertedAndRemovedRowsAreTheOnesShown() {
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(names);
        // One header and no footer, so data index i is at adapter position i + 1.
        names.addHeaderAndFooter(new TextView(activity), null);
        layout();

        names.getData().set(2, "changed");
        // The row is found by its value. Data index 2 maps to adapter position 3, while position 2
        // still shows row1.
        names.updateItem("changed");
        layout();
        assertEquals("changed", ((TextView) list.findViewHolderForAdapterPosition(3).itemView).getText().toString());
        assertEquals("row1", ((TextView) list.findViewHolderForAdapterPosition(2).itemView).getText().toString());

        // Inserted at data index 1, so it is shown at adapter position 2.
        names.insertItem("new", 1);
        layout();
        assertEquals("new", ((TextView) list.findViewHolderForAdapterPosition(2).itemView).getText().toString());
        // Removing row0 moves "new" to data index 0, which is adapter position 1.
        names.removeAt(0);
        layout();
        assertEquals("new", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
    }

    private String shownAt(int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void belowAHeaderAddedAppendedAndResetRowsAreTheOnesShown() {
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(names);
        names.setItems(new ArrayList<>(Arrays.asList("row0", "row1")));
        names.addHeaderAndFooter(new TextView(activity), null);
        // Together these calls give two headers and one footer, so data index i is at position i +
        // 2.
        names.addHeaderAndFooter(new TextView(activity), new TextView(activity));
        layout();

        // "added" is data index 2 and shows at position 4. The appended more0 and more1 take data
        // indexes 3 and 4, which are positions 5 and 6.
        names.addItem("added");
        layout();
        assertEquals("added", shownAt(4));
        names.appendItems(Arrays.asList("more0", "more1"));
        layout();
        assertEquals("more1", shownAt(6));

        names.setItems(Arrays.asList("only"));
        layout();
        assertEquals("only", shownAt(2));
        // The four children are two headers, the single row and the footer.
        assertEquals(4, list.getLayoutManager().getChildCount());
        // The adapter's own list handed back keeps its rows.
        names.setItems(names.getData());
        assertEquals(Arrays.asList("only"), names.getData());
    }

    @Test
    public void loadMoreStopsAskingOnceTheListHasAnotherAdapter() {
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(names);
        List<Integer> asked = new ArrayList<>();
        names.setLoadMoreListener(() -> asked.add(names.getItemCount()));
        Names other = new Names(activity);
        other.setItems(new ArrayList<>(names.getData()));
        // After the swap, scrolling to the end must not reach the detached adapter's listener.
        list.setAdapter(other);
        layout();

        list.scrollToPosition(29);
        layout();
        list.scrollBy(0, 10);
        assertEquals(Arrays.asList(), asked);
    }

    @Test
    public void customLayoutManagerLocksScrolling() {
        // Built with false, this manager refuses to scroll until setScrollEnabled(true), so the
        // first 500 px scroll leaves the offset at 0.
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(activity, false);
        list.setLayoutManager(manager);
        list.setAdapter(names);
        layout();

        list.scrollBy(0, 500);
        assertEquals(0, list.computeVerticalScrollOffset());
        manager.setScrollEnabled(true);
        list.scrollBy(0, 500);
        // The content is 30 x 100 = 3000 px in a 1000 px view, so scrolling can go up to 2000 px
        // and all 500 px are applied.
        assertEquals(500, list.computeVerticalScrollOffset());
    }

    @Test
    public void itemHelperMovesRowsAndDeletesOneDraggedToTheBottom() {
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(names);
        RvItemHelperCallback callback = new RvItemHelperCallback();
        new ItemTouchHelper(callback).attachToRecyclerView(list);
        List<String> events = new ArrayList<>();
        callback.setMoveCallback(holder -> events.add("moved"));
        callback.setDragListener(new RvItemHelperCallback.DragListener() {
            @Override
            public void onDragStateChanged(boolean drag) {
            }

            @Override
            public void onDeleteZone(boolean deleteZone) {
                if (deleteZone) events.add("zone");
            }

            @Override
            public void clearView() {
            }

            @Override
            public void delete(int adapterPosition) {
                events.add("delete " + adapterPosition);
            }
        });
        layout();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);

        int flags = callback.getMovementFlags(list, first);
        // A vertical list drags up and down and does not swipe.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0), flags);
        // Moving position 0 onto 2 moves row0 to index 2 and shifts row1 and row2 up by one.
        assertTrue(callback.onMove(list, first, list.findViewHolderForAdapterPosition(2)));
        assertEquals(Arrays.asList("row1", "row2", "row0", "row3"), names.getData().subList(0, 4));
        // The move callback fires only from clearView, once the drag is over.
        callback.clearView(list, first);
        assertEquals(Arrays.asList("moved"), events);

        events.clear();
        RecyclerView.ViewHolder third = list.findViewHolderForAdapterPosition(3);
        // A dy of 900 pushes row 3, whose top is at 300 px, down to 1200 px, past the list's 1000
        // px bottom. While the finger is still down this reports the zone but does not delete.
        callback.onChildDraw(new Canvas(), list, third, 0, 900, ItemTouchHelper.ACTION_STATE_DRAG, true);
        assertFalse(events.contains("delete 3"));
        callback.getAnimationDuration(list, ItemTouchHelper.ANIMATION_TYPE_DRAG, 0, 900);
        // With the finger up (isCurrentlyActive false) after getAnimationDuration, the same offset
        // reports the zone again and deletes adapter position 3.
        callback.onChildDraw(new Canvas(), list, third, 0, 900, ItemTouchHelper.ACTION_STATE_DRAG, false);
        assertEquals(Arrays.asList("zone", "zone", "delete 3"), events);
    }

    @Test
    public void itemHelperMovesTheDraggedRowsBelowAHeader() {
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(names);
        names.addHeaderAndFooter(new TextView(activity), null);
        RvItemHelperCallback callback = new RvItemHelperCallback();
        new ItemTouchHelper(callback).attachToRecyclerView(list);
        layout();

        // Adapter positions 1 and 2 are the rows "row0" and "row1".
        assertTrue(callback.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2)));
        // The swap landed on data indexes 0 and 1, one less than the adapter positions because of
        // the header.
        assertEquals(Arrays.asList("row1", "row0", "row2"), names.getData().subList(0, 3));
    }
}
