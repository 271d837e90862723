/*
 * ItemTouchHelper callback that supports long-press dragging to reorder items, with swiping turned
 * off, plus an optional delete zone at the bottom of the RecyclerView. onMove reorders
 * RvBaseAdapter's backing list one step at a time and marks that a move happened. clearView ends
 * the gesture, resets drag state and tells the callbacks. When a DragListener is set, onChildDraw
 * checks each frame whether the item is within the threshold of the list's bottom. If the release
 * animation has started there, the item is hidden and the listener's delete runs. The move and
 * dropAnimating flags carry state between these framework callbacks.
 */
package com.syrifen.liblibrary.adapter.effect;

import android.app.Activity;
import android.graphics.Canvas;
import android.support.annotation.DimenRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.helper.VibratorHelper;
import com.syrifen.liblibrary.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;

public class RvItemHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Set by onMove and cleared in getMovementFlags; clearView reports a move only when it is
     * true.
     */
    private boolean move;
    /**
     * Set when ItemTouchHelper asks for an animation duration, which happens as the item is
     * released; cleared by resetDragState.
     */
    private boolean dropAnimating;

    private DragListener dragListener;

    private OnItemTouchRemoveCallback removeCallback;
    private OnItemMoveCallback moveCallback;
    /**
     * Height of the band above the RecyclerView's bottom edge that counts as the delete zone;
     * resolved to pixels on every onChildDraw.
     */
    @DimenRes
    private int thresholdDimenRes = R.dimen.base1dp;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Log.e("hsjkkk", "getMovementFlags()");
        // Cleared here so that a drag with no onMove does not report a move left over from an
        // earlier gesture.
        move = false;
        int dragFlag;
        // A grid drags in all four directions, a horizontal list only left and right, and any
        // other layout only up and down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT
                    | ItemTouchHelper.DOWN;
        } else {
            if (recyclerView.getLayoutManager().canScrollHorizontally()) {
                dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }

        }
        // Swipe flags are 0, so onSwiped is never triggered.
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlag, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        Log.e("hsjkkk", "isLongPressDragEnabled()");
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Log.e("hsjkkk", "onMove()");
        move = true;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof RvBaseAdapter) {
            // The list is edited in place; getData returns the adapter's own list.
            ArrayList list = ((RvBaseAdapter) adapter).getData();
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Adapter positions count the headers; the data indices do not.
            int headers = ((RvBaseAdapter) adapter).getHeaderCount();


            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(list, i - headers, i + 1 - headers);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(list, i - headers, i - 1 - headers);
                }
            }
            // Notified with adapter positions, which include the headers, unlike the swaps above.
            adapter.notifyItemMoved(fromPosition, toPosition);
        }

        // Returns true even for other adapter types, where the list is left unchanged.
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The drag state is reset first, then the listener's clearView runs. The move callback
        // fires only if onMove ran. The remove callback fires at the end of every gesture, whether
        // or not an item was deleted.
        super.clearView(recyclerView, viewHolder);
        Log.e("hsjkkk", "clearView()");
        resetDragState();
        if (dragListener != null)
            dragListener.clearView();
        if (move) {
            if (moveCallback != null)
                moveCallback.onItemMoved(viewHolder);
        }
        if (removeCallback != null) {
            removeCallback.onItemRemoved(viewHolder);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag is reported as true; the end is reported through
        // resetDragState.
        if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
            if (dragListener != null)
                dragListener.onDragStateChanged(true);
        }
        super.onSelectedChanged(viewHolder, actionState);
        Log.e("hsjkkk", "onSelectedChanged()");
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // Any animation-duration request sets this flag; because swiping is off, here it marks the
        // release of a drag.
        dropAnimating = true;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // With no listener there is no delete zone, only normal drawing.
        if (dragListener == null) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }
        // dY is the drag offset. Example: RecyclerView height 1000, item bottom 600, threshold T
        // pixels: the zone starts once dY ≥ 400 − T, meaning the item's bottom is within T of the
        // list's bottom.
        if (dY >= recyclerView.getHeight() - viewHolder.itemView.getBottom()
                - ResourceUtils.getDimensionPixelSize(thresholdDimenRes)) {
            dragListener.onDeleteZone(true);
            // Released inside the zone: the item is hidden, deleted and the state reset. The
            // method returns without calling super, so the item is not drawn back into place.
            if (dropAnimating) {
                viewHolder.itemView.setVisibility(View.INVISIBLE);
                //移除item
                dragListener.delete(viewHolder.getAdapterPosition());
                resetDragState();
                return;
            }
        } else {
            // An item left invisible by an earlier delete reports the drag as ended when drawn
            // outside the zone.
            if (View.INVISIBLE == viewHolder.itemView.getVisibility())
                dragListener.onDragStateChanged(false);

            dragListener.onDeleteZone(false);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * Static helper that triggers VibratorHelper's short vibration; this class never calls it.
     */
    public static void vibrate(Activity activity) {
        VibratorHelper.vibrateShort(activity);
    }

    public void setThresholdDimenRes(@DimenRes int thresholdDimenRes) {
        this.thresholdDimenRes = thresholdDimenRes;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setMoveCallback(OnItemMoveCallback moveCallback) {
        this.moveCallback = moveCallback;
    }

    public void setRemoveCallback(OnItemTouchRemoveCallback removeCallback) {
        this.removeCallback = removeCallback;
    }

    public interface OnItemMoveCallback {
        void onItemMoved(RecyclerView.ViewHolder targetView);
    }

    public interface OnItemTouchRemoveCallback {
        void onItemRemoved(RecyclerView.ViewHolder targetView);
    }

    /**
     * Calls arrive in this order: onDragStateChanged(true) when a drag starts, onDeleteZone during
     * drawing, delete on release inside the zone, then clearView when the gesture ends.
     */
    public interface DragListener {

        void onDragStateChanged(boolean drag);

        /**
         * 拖动区域
         */
        void onDeleteZone(boolean deleteZone);

        /**
         * ui 还原
         */
        void clearView();

        /**
         * Receives the adapter position, which includes any RvBaseAdapter headers.
         */
        void delete(int adapterPosition);


    }

    /**
     * Turns off the zone and drag state on the listener and clears dropAnimating. Called at the
     * end of every gesture and right after a delete.
     */
    private void resetDragState() {
        if (dragListener != null) {
            dragListener.onDeleteZone(false);
            dragListener.onDragStateChanged(false);
        }
        dropAnimating = false;
    }
}
