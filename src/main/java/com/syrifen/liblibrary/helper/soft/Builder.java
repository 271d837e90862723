/*
 * Collects InputFilters for one EditText and installs them with a single apply call. The EditText
 * is held weakly, so the builder does not keep the view alive. Each add method appends to the list
 * and returns the builder for chaining. apply converts the list to an array and passes it to
 * setFilters.
 */
package com.syrifen.liblibrary.helper.soft;

import android.app.Activity;
import android.text.InputFilter;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 简述 : Filter Builder Helper
 */

public class Builder {

    private WeakReference<EditText> editText;

    private List<InputFilter> filters = new ArrayList<>();

    Builder(EditText editText) {
        this.editText = new WeakReference<>(editText);
    }

    /**
     * add filters to editText
     */
    public void apply() {
        EditText editText = this.editText.get();
        // If the view was collected, or its Activity is finishing, the collected filters are
        // dropped and nothing is applied.
        if (editText == null) {
            filters.clear();
            return;
        }
        if (editText.getContext() instanceof Activity && ((Activity) editText.getContext()).isFinishing()) {
            filters.clear();
            return;
        }
        // setFilters replaces any filters already on the view; the list is kept afterwards, so a
        // second apply reinstalls the same filters plus any added since.
        InputFilter[] filterArray = new InputFilter[filters.size()];
        filters.toArray(filterArray);
        editText.setFilters(filterArray);
    }

    /**
     * Set Filter，LengthFilter
     * 设置长度过滤器: filter
     * @param length int legth 长度
     */
    public Builder setMaxLength(int length) {
        // A negative length is ignored rather than added; zero adds a filter that accepts no
        // characters at all.
        if (length >= 0) {
            InputFilter.LengthFilter filter = new InputFilter.LengthFilter(length);
            this.filters.add(filter);
        }
        return this;
    }

    /**
     * add filter,FILTER_ONE
     * @return Builder
     */
    public Builder addFilterOne() {
        this.filters.add(SoftInputHelper.FILTER_ONE);
        return this;
    }

    /**
     * add FILTER_TWO
     * @return Builder
     */
    public Builder addFilterTwo() {
        this.filters.add(SoftInputHelper.FILTER_TWO);
        return this;
    }

    /**
     * add FILTER_THREE
     * @return Builder
     */
    public Builder addFilterThree() {
        this.filters.add(SoftInputHelper.FILTER_THREE);
        return this;
    }

    /**
     * add FILTER_FOUR
     * @return Builder
     */
    public Builder addFilterFour() {
        this.filters.add(SoftInputHelper.FILTER_FOUR);
        return this;
    }

    /**
     * add FILTER_FIVE
     * @return Builder
     */
    public Builder addFilterFive() {
        this.filters.add(SoftInputHelper.FILTER_FIVE);
        return this;
    }
}
