/*
 * Each screen is pushed onto AppManager in onCreate and popped in onDestroy. The order in onCreate
 * matters: the ActivityCommentInit pre-hook runs before any content view exists, views are bound
 * and clicks wired only after setContentView, and the subclass hooks run after binding so they can
 * use the bound fields. Permission and activity results reach the permission view only once
 * getPermision has made it, and a BaseViewModel's loaddingState can drive the loading view.
 */
package com.syrifen.liblibrary.ui.act;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.anotate.AnotateHelper;
import com.syrifen.liblibrary.click.LibClickHelper;
import com.syrifen.liblibrary.mvvm.BaseViewModel;
import com.syrifen.liblibrary.ui.AppManager;
import com.syrifen.liblibrary.ui.loading.LoadingDialogView;
import com.syrifen.liblibrary.ui.permission.PermissonView;
import com.syrifen.liblibrary.ui.widget.action.ActionConfig;
import com.syrifen.liblibrary.ui.widget.action.LibActionBar;
import com.syrifen.liblibrary.utils.LibUtils;

/**
 * Base screen: layout from @BindLayout or getLayout(), an optional LibActionBar from @BindAction,
 * then beforInit, initView, initData and initClick. Loading and permission views are made on first
 * use from @BindLoading and @BindPermission.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private LibActionBar actionBar;
    /**
     * Both views stay null until their getter is first called.
     */
    private LoadingDialogView loadingView;
    private PermissonView permissonView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The library must be ready before any screen reads prefs, toasts or resources.
        LibUtils.init(this);
        super.onCreate(savedInstanceState);
        // Pushed before any hook runs; onDestroy pops it.
        AppManager.getInstance().pushActivity(this);
        // Null when the class has no @BindActivityInit, so both hook calls are guarded.
        ActivityCommentInit activityInit = AnotateHelper.getActivityInit(getClass());
        if (activityInit != null) {
            activityInit.preInit(this);
        }
        // A layout of 0 means none: with a title bar only the bar is shown, without one no content
        // view is set here.
        int layout = getLayout();
        ActionConfig config = AnotateHelper.getActionConfig(getClass());
        // With a title bar, a vertical LinearLayout holds the bar on top and the content below it.
        if (config.enabled) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            actionBar = new LibActionBar(this);
            actionBar.setActionBack(config.backgroundColor);
            actionBar.setBackImage(config.backIconRes);
            actionBar.setActionTitle(config.titleRes);
            actionBar.setActionTitleColor(config.titleColor);
            actionBar.setRightTxtWithColor(config.rightTextRes, config.rightTextColor);
            // A resource of 0 means no right icon, so the bar's image is left untouched.
            if (config.rightIconRes != 0) {
                actionBar.setRightImage(config.rightIconRes);
            }
            actionBar.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftClick();
                }
            });
            actionBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightClick();
                }
            });
            root.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (layout != 0) {
                // Inflating against root but not attaching lets the layout's own attributes be
                // read; addView below then places it with its own params.
                View content = getLayoutInflater().inflate(layout, root, false);
                // Height 0 with weight 1 makes the content fill all the height left below the bar.
                root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            setContentView(root);
        } else if (layout != 0) {
            setContentView(layout);
        }
        // Binding must follow setContentView so the views it looks up already exist.
        AnotateHelper.bindViews(this);
        AnotateHelper.bindClick(this, this);
        beforInit();
        initView();
        initData();
        initClick();
        // Runs last, after every subclass hook, so it sees the finished screen.
        if (activityInit != null) {
            activityInit.postInit(this);
        }
    }

    protected int getLayout() {
        return AnotateHelper.getLayoutRes(getClass());
    }

    protected void beforInit() {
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

    /**
     * The title bar's back button; it finishes the screen (not onBackPressed, which subclasses
     * route back here).
     */
    protected void leftClick() {
        finish();
    }

    protected void rightClick() {
    }

    public void setOnClickListener(View... views) {
        LibClickHelper.setOnClickListener(this, views);
    }

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            // Each id is looked up in the current content; an id not in the layout passes null on
            // to LibClickHelper.
            LibClickHelper.setOnClickListener(this, findViewById(id));
        }
    }

    /**
     * Without a title bar the layout's own batch_action_title, if any, gets the text.
     */
    public void setActionTitle(String title) {
        if (actionBar != null) {
            actionBar.setActionTitle(title);
        } else {
            View view = findViewById(R.id.batch_action_title);
            if (view instanceof TextView) {
                ((TextView) view).setText(title);
            }
        }
    }

    public void setActionRightTxt(String txt) {
        if (actionBar != null) {
            actionBar.setRightTxtWithColor(txt, 0);
        }
    }

    public LoadingDialogView getLoading() {
        if (loadingView == null) {
            loadingView = AnotateHelper.getLoadingView(getClass());
            loadingView.attachContext(null, this);
        }
        return loadingView;
    }

    public PermissonView getPermision() {
        if (permissonView == null) {
            // Made from @BindPermission and attached on first use; the result forwarding below
            // needs this instance to exist.
            permissonView = AnotateHelper.getPermissionView(getClass());
            permissonView.attachActivity(this);
        }
        return permissonView;
    }

    /**
     * Shows the loading view while the model's loaddingState is true.
     */
    public void registerLoadingViewModel(BaseViewModel viewModel) {
        // Observing with this screen as owner stops updates once it is destroyed.
        viewModel.loaddingState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                // A null value counts as not loading, so the view is dismissed.
                if (loading != null && loading) {
                    getLoading().show(null);
                } else {
                    getLoading().dismiss(null);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Skipped when getPermision was never called, as no request could have been made through
        // it.
        if (permissonView != null) {
            permissonView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (permissonView != null) {
            permissonView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Popped before super.onDestroy, so AppManager drops the screen as destruction begins.
        AppManager.getInstance().popActivity(this);
        super.onDestroy();
    }
}
