/*
 * RecyclerView adapter backed by a Cursor with an "_id" column, which supplies stable item ids.
 * Binding, id lookup and view-type queries all move the one shared cursor to the requested
 * position before reading, so it is repositioned on every call. swapCursor replaces or clears it,
 * and a null or closed cursor gives zero items. Subclasses create holders in createHolder and fill
 * them in RvBaseCursorHolder.bindCursor.
 */
package com.syrifen.liblibrary.adapter.recycler;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrifen.liblibrary.crash.LibCrashHelper;
import com.syrifen.liblibrary.utils.LibUtils;

public abstract class RvBaseCursorAdapter extends RecyclerView.Adapter<RvBaseCursorHolder> {
    private Cursor cursor;
    protected Context context;
    private LayoutInflater inflater;
    private int idColumn;

    public RvBaseCursorAdapter(Context context, Cursor cursor) {
        // Stable ids must be set while no observer is registered, which holds during the
        // constructor.
        setHasStableIds(true);
        swapCursor(cursor);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void onBindViewHolder(@NonNull RvBaseCursorHolder holder, int position) {
        try {
            // A null or closed cursor, or a position the cursor can't move to, throws. Debug
            // builds rethrow it; other builds only report it.
            if (!isCursorValid(cursor)) {
                throw new IllegalStateException("Cannot bind view holder when cursor is in " +
                        "invalid state.");
            }

            if (!cursor.moveToPosition(position)) {
                throw new IllegalStateException("Could not move cursor to position " + position
                        + " when trying to bind view holder");
            }
            holder.bindCursor(cursor, this, position);
        } catch (Exception e) {
            if (LibUtils.isDebugEnabled())
                throw e;
            LibCrashHelper.reportCrash(e);
        }
    }

    public void swapCursor(Cursor cursor) {
        // The same cursor again does nothing. The previous cursor is not closed here, so its owner
        // must close it.
        if (cursor == this.cursor) {
            return;
        }
        if (cursor != null) {
            this.cursor = cursor;
            // getColumnIndexOrThrow throws IllegalArgumentException when there is no "_id" column,
            // before any state is notified.
            idColumn = cursor.getColumnIndexOrThrow("_id");
            notifyDataSetChanged();
        } else {
            // The removal is reported while the old cursor is still set, so getItemCount gives its
            // row count, or 0 if it is already closed.
            notifyItemRangeRemoved(0, getItemCount());
            this.cursor = null;
            idColumn = -1;
        }
    }

    @NonNull
    @Override
    public RvBaseCursorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public int getItemCount() {
        if (isCursorValid(cursor)) {
            return cursor.getCount();
        } else {
            return 0;
        }

    }

    @Override
    public long getItemId(int position) {
        if (!isCursorValid(cursor)) {
            throw new IllegalStateException("Cannot lookup item id when cursor is in " +
                    "invalid state.");
        }

        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position +
                    " when trying to get an item id");
        }

        // The stable id is the row's "_id" value read as a long.
        return cursor.getLong(idColumn);
    }

    @Override
    public int getItemViewType(int position) {
        // Moves the shared cursor to the row so the subclass can read its columns.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position
                    + " when trying to get item view type.");
        }

        return getCursorViewType(position, cursor);
    }

    private boolean isCursorValid(Cursor cursor) {
        return cursor != null && !cursor.isClosed();
    }

    /**
     * @param forPosition 位置
     * @param cursor      数据
     * @return 用于ViewHolder缓存池复用的key
     */
    protected int getCursorViewType(int forPosition, Cursor cursor) {
        return 0;
    }

    protected View inflateView(int layoutId, ViewGroup parent) {
        return inflater.inflate(layoutId, parent, false);
    }

    /**
     * Called for every new holder with the type from getCursorViewType.
     */
    protected abstract RvBaseCursorHolder createHolder(ViewGroup parent, int viewType);
}
