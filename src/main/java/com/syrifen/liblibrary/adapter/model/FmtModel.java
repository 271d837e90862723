/*
 * Describes one page for FmtBaseAdapter: the fragment shown, the title returned by getPageTitle,
 * and an optional Bundle set as the fragment's arguments in getItem.
 */
package com.syrifen.liblibrary.adapter.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.Serializable;

public class FmtModel implements Serializable {

    public Fragment fragment;
    public String title;
    public Bundle bundle;

    public FmtModel(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;

    }

    public FmtModel(Fragment fragment, String title, Bundle bundle) {
        this(fragment, title);
        this.bundle = bundle;
    }

}
