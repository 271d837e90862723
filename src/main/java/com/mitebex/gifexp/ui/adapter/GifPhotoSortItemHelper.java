/*
 * Drives drag-to-reorder and drag-to-delete for the photo sort list through ItemTouchHelper.
 * onMove swaps entries in the adapter's data list one step at a time and keeps the add entry last.
 * onChildDraw checks whether the dragged row has reached a band of height deleteAreaRes at the
 * bottom of the RecyclerView. If the drag is released there, it hides the row and asks the
 * listener to delete that position. The dragging flag is set when the release animation duration
 * is requested and cleared by resetDragState; it separates a row hovering over the zone from one
 * dropped in it.
 */
package com.mitebex.gifexp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.annotation.DimenRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;

import com.mitebex.gifexp.ui.bean.Item;
import com.syrifen.liblibrary.adapter.effect.RvItemHelperCallback;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.utils.ResourceUtils;

import java.util.Collections;
import java.util.List;

public class GifPhotoSortItemHelper extends ItemTouchHelper.Callback{
    private @DimenRes int deleteAreaRes;
    private RvItemHelperCallback.DragListener dragListener;

    /**
     * False while the finger still holds the row, and true from the release until resetDragState.
     * onChildDraw uses it to choose between only signalling the zone and deleting.
     */
    private boolean dragging;

    /**
     * Clears the zone highlight, then reports the drag as ended. It leaves dragging false so a
     * later frame in the zone does not delete again.
     */
    private void resetDragState(){
        if (dragListener!=null) {
            dragListener.onDeleteZone(false);
            dragListener.onDragStateChanged(false);
        }
        dragging =false;
    }

    /**
     * Vibrates for 70 ms and does nothing if the service is unavailable.
     */
    public static void vibrate(Activity activity){
        Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator!=null)
            vibrator.vibrate(70);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        Log.e("hsjkkk","isLongPressDragEnabled()");
        // A long press does not start a drag on its own; drags begin only through
        // ItemTouchHelper.startDrag.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        RecyclerView.Adapter tmp = recyclerView.getAdapter();
        if (tmp instanceof RvBaseAdapter){
            RvBaseAdapter adapter = (RvBaseAdapter) tmp;
            List data = adapter.getData();
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // the trailing "add" item stays last
            if (((Item)data.get(toPosition)).id==-10086){
                // Example: with photos at 0 to 3 and the add entry at 4, dropping photo 1 onto 4
                // moves it to 3 through the swaps (1,2) and (2,3).
                toPosition--;
            }
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(data, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(data, i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition,toPosition);
        }
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (ItemTouchHelper.ACTION_STATE_DRAG == actionState){
            if (dragListener!=null) {
                dragListener.onDragStateChanged(true);
            }
        }
        // A row in any non-idle state turns light gray until clearView sets it back to
        // transparent.
        super.onSelectedChanged(viewHolder, actionState);
        Log.e("hsjkkk","onSelectedChanged()");
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        Log.e("hsjkkk","clearView()");
        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        // A row hidden on a drop in the delete zone is shown again before it holds another photo.
        viewHolder.itemView.setVisibility(View.VISIBLE);
        resetDragState();
        if (dragListener!=null) {
            dragListener.clearView();
        }
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float startDx, float startDy) {
        // ItemTouchHelper asks for this duration when a released row animates back. From that
        // point, being in the delete zone counts as a drop.
        dragging = true;
        return super.getAnimationDuration(recyclerView, animationType, startDx, startDy);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Log.e("hsjkkk","getMovementFlags()");
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Swipe flags are 0 in both cases, so no swipe reaches onSwiped. A grid can drag in
            // all four directions; other layouts drag only vertically.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }else{
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
    }


    public void setDeleteAreaRes(@DimenRes int deleteAreaRes) {
        this.deleteAreaRes = deleteAreaRes;
    }

    public void setDragListener(RvItemHelperCallback.DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public interface DragListener{
        /**
         * 拖动状态发生改变是调用
         */
        void onDragStateChanged(boolean dragging);

        void onDeleteZone(boolean deleteZone);

        void clearView();

        void delete(int pos);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (dragListener==null)
            return;

        // The zone starts where the row's vertical offset brings its bottom within the delete area
        // of the list's bottom. Example: a list height of 1000 px, a row bottom of 600 px and an
        // area of 150 px give 250, so a drag of 250 px or more downward is in the zone.
        if (dY>=recyclerView.getHeight()-viewHolder.itemView.getBottom()-ResourceUtils.getDimensionPixelSize(deleteAreaRes)){
            dragListener.onDeleteZone(true);
            if (dragging) {
                viewHolder.itemView.setVisibility(View.INVISIBLE);
                dragListener.delete(viewHolder.getAdapterPosition());
                resetDragState();
                return;
            }
        }else {
            // A hidden row leaving the zone reports the drag as ended.
            if (View.INVISIBLE == viewHolder.itemView.getVisibility()) {
                dragListener.onDragStateChanged(false);
            }
            dragListener.onDeleteZone(false);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        Log.e("hsjkkk","拖拽完成 方向" + direction);
    }
}
