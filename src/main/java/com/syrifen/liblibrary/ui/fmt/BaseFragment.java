/*
 * onCreateView inflates the @BindLayout into rootView, and onViewCreated binds fields against that
 * view, runs the init hooks in order, then tells the FragmentIniCallback. The fragment's own
 * findViewById and the id form of setOnClickListener both search rootView. Permission requests go
 * through the host activity.
 */
package com.syrifen.liblibrary.ui.fmt;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrifen.liblibrary.anotate.AnotateHelper;
import com.syrifen.liblibrary.click.LibClickHelper;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.ui.permission.PermissonView;

/**
 * Base fragment: inflates its @BindLayout, runs initView, initData and initClick, then tells the
 * FragmentIniCallback.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach; null before the fragment is attached.
     */
    protected Context mContext;
    private View rootView;
    private FragmentIniCallback fragmentIniCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = AnotateHelper.getLayoutRes(getClass());
        // A layout of 0 gives a null view, and then onViewCreated is not called, so no hooks run.
        rootView = layout == 0 ? null : inflater.inflate(layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding searches the given view, since the fragment has no content view of its own.
        AnotateHelper.bindViewsIn(this, view);
        initView();
        initData();
        initClick();
        // A callback set after the view was created is never told.
        if (fragmentIniCallback != null) {
            fragmentIniCallback.onFragmentInit();
        }
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initClick() {
    }

    @Override
    public void onClick(View v) {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int id) {
        // Null before onCreateView, with no layout, or when the id is not in the view.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public void setOnClickListener(View... views) {
        LibClickHelper.setOnClickListener(this, views);
    }

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            // Each id goes through findViewById above, so a missing id passes null on.
            LibClickHelper.setOnClickListener(this, findViewById(id));
        }
    }

    public void setFragmentIniCallback(FragmentIniCallback callback) {
        this.fragmentIniCallback = callback;
    }

    /**
     * Permission results arrive in the Activity, so the host BaseActivity's view is used.
     */
    public PermissonView getPermision() {
        // The host must be a BaseActivity, otherwise the cast throws; that activity forwards
        // permission results to the returned view.
        return ((BaseActivity) getActivity()).getPermision();
    }
}
