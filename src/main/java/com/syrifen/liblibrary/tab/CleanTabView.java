/*
 * Concrete tab that inflates R.layout.view_tab and switches its icon, title color and underline
 * between selected and unselected resources. The resource ids come from setIcons or
 * setIconsAndLine plus the two color setters, and setSelect is the only place that applies them. A
 * resource id of 0 means that part is left unchanged. Values set after CleanTab has added the tab
 * only show at the next selection change, because the add methods call setSelect straight away.
 */
package com.syrifen.liblibrary.tab;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.utils.ResourceUtils;

public class CleanTabView extends CleanBaseTable {

    @DrawableRes
    private int selectedIconRes;
    @DrawableRes
    private int unselectedIconRes;
    @ColorRes
    private int selectedTxtColorRes;
    @ColorRes
    private int unselectedTxtColorRes;
    private int     lineRes;
    private ImageView icon;
    private TextView  title;
    private View line;

    public CleanTabView(Context context) {
        this(context, null);
    }

    public CleanTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the inflated layout to this FrameLayout, so the icon, title and line views
        // found below are children of this tab.
        inflater.inflate(R.layout.view_tab, this, true);

        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
        line = findViewById(R.id.line);
    }

    public void setIcons(@DrawableRes int selectedIconRes, @DrawableRes int unselectedIconRes, String titleTxt) {
        this.selectedIconRes = selectedIconRes;
        this.unselectedIconRes = unselectedIconRes;
        // The icon is hidden only when both ids are 0, and neither setter makes it visible again.
        if (selectedIconRes == 0 && unselectedIconRes == 0) {
            icon.setVisibility(View.GONE);
        }
        // setTxt keeps the label on the base class for getTxt, separately from the TextView's
        // text.
        setTxt(titleTxt);
        this.title.setText(titleTxt);
    }


    public void setIconsAndLine(@DrawableRes int selectedIconRes, @DrawableRes int unselectedIconRes, String titleTxt,
                                @DrawableRes int lineRes) {
        this.selectedIconRes = selectedIconRes;
        this.unselectedIconRes = unselectedIconRes;
        if (selectedIconRes == 0 && unselectedIconRes == 0) {
            icon.setVisibility(View.GONE);
        }

        // The background is set only for a non-zero id. lineRes is stored either way and decides
        // in setSelect whether the line is shown.
        if (lineRes != 0) {
            line.setBackgroundResource(lineRes);
        }
        this.lineRes = lineRes;
        setTxt(titleTxt);
        this.title.setText(titleTxt);
    }

    @Override
    public void setSelect(boolean select) {
        if (select) {
            // ResourceUtils.getColor turns the color resource id into a color. An id of 0 keeps
            // the current text color.
            if (selectedTxtColorRes != 0)
                title.setTextColor(ResourceUtils.getColor(selectedTxtColorRes));
            if (selectedIconRes != 0)
                icon.setImageResource(selectedIconRes);

            // With lineRes 0 the line keeps its current visibility, so once the tab has been
            // unselected its line stays gone.
            if (lineRes != 0){
                line.setVisibility(View.VISIBLE);
            }
        } else {
            if (unselectedTxtColorRes != 0)
                title.setTextColor(ResourceUtils.getColor(unselectedTxtColorRes));
            if (unselectedIconRes != 0)
                icon.setImageResource(unselectedIconRes);

            line.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a color resource id, not a color value. It is applied the next time setSelect runs.
     */
    public void setSelectTxtColor(@ColorRes int color) {
        this.selectedTxtColorRes = color;
    }

    public void setUnSelectTxtColor(@ColorRes int color) {
        this.unselectedTxtColorRes = color;
    }

}
