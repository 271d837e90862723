/*
 * Serves a FragmentPagerAdapter from a list of FmtModel entries, each holding a ready fragment, a
 * page title and an optional argument Bundle. getCount and getPageTitle read the list directly,
 * and getItem hands the model's bundle to its fragment as arguments before returning that same
 * fragment instance.
 */
package com.syrifen.liblibrary.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syrifen.liblibrary.adapter.model.FmtModel;
import com.syrifen.liblibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FmtBaseAdapter extends FragmentPagerAdapter {
    private List<FmtModel> models = null;

    public FmtBaseAdapter(FragmentManager fm, List<FmtModel> models) {
        super(fm);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (models == null)
            models = new ArrayList<>();
        this.models = models;
        LogUtils.debug("FmtBaseAdapter ==> create");
    }


    @Override
    public int getCount() {
        LogUtils.debug("FmtBaseAdapter ==> getCount" + models.size());
        return models.size();
    }

    @Override
    public Fragment getItem(int position) {
        FmtModel model = models.get(position);
        Fragment fragment = model.fragment;
        Bundle bundle = model.bundle;
        // A model with no bundle leaves whatever arguments the fragment already has.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        LogUtils.debug("FmtBaseAdapter ==> getItem");
        return fragment;
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return models.get(position).title;
    }
}
