/*
 * Base view for one tab in CleanTab: a FrameLayout that holds its position, an index tag, a label
 * and a color-change flag, and leaves drawing the selected state to subclasses through setSelect.
 * CleanTab gives positions from the list order only to tabs whose position was not set explicitly.
 * It then compares positions or index tags to decide which tab is drawn selected.
 */
package com.syrifen.liblibrary.tab;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class CleanBaseTable extends FrameLayout {

    /**
     * Marker for a position never assigned. CleanTab checks positionSet, not this value, when it
     * decides whether to assign one.
     */
    public static final int NO_POSITION = -9999;
    protected int position = NO_POSITION;
    private boolean positionSet;
    private boolean needChangeColor = true;
    private boolean nowSelect;
    private String txt;
    private int indexTag;

    public CleanBaseTable(Context context) {
        this(context, null);
    }

    public CleanBaseTable(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanBaseTable(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called by CleanTab every time selection changes, including once for each tab while the tabs
     * are added, so it must only update visuals.
     */
    protected abstract void setSelect(boolean select);

    protected void setTxt(String txt) {
        this.txt = txt;
    }

    public boolean isPositionSet() {
        return positionSet;
    }

    public boolean isNeedChangeColor() {
        return needChangeColor;
    }

    public void setNeedChangeColor(boolean changeColor) {
        this.needChangeColor = changeColor;
    }

    public boolean isNowSelect() {
        return nowSelect;
    }

    public void setNowSelect(boolean nowSelect) {
        this.nowSelect = nowSelect;
    }

    /**
     * Marks the position as explicit, so CleanTab's add methods keep it instead of overwriting it
     * with the list index.
     */
    public void setPosition(int position) {
        this.position = position;
        positionSet = true;
    }

    public int getIndexTag() {
        return indexTag;
    }

    public void setIndexTag(int indexTag) {
        this.indexTag = indexTag;
    }

    public int getPosition() {
        return position;
    }

    public String getTxt() {
        return txt;
    }
}
