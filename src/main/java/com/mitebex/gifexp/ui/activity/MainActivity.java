/*
 * Home screen with three tabs (home, works, mine) shown as fragments in a view pager. The views
 * found in initView are used by initData, which builds the fragment list and selects tab 0, and by
 * onClick, which maps each tab id to its pager index through tabClick. Each time the screen
 * resumes it clears work directories through FileNameUtils. Back finishes the screen only when
 * AppManager allows it.
 */
package com.mitebex.gifexp.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.ui.fragment.MainFragment;
import com.mitebex.gifexp.ui.fragment.MyFragment;
import com.mitebex.gifexp.ui.fragment.WorkFragment;
import com.mitebex.gifexp.utils.FileNameUtils;
import com.syrifen.liblibrary.adapter.FmtBaseAdapter;
import com.syrifen.liblibrary.adapter.model.FmtModel;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.AppManager;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.ui.widget.LibViewPager;

import java.util.ArrayList;
import java.util.List;

@BindLayout(R.layout.activity_main)
@SuppressLint("NonConstantResourceId")
public class MainActivity extends BaseActivity {
    /**
     * Selected state is set only in tabClick, which gives it to exactly one tab.
     */
    private View flTabMain, flTabWork, flTabMy;
    private LibViewPager vpMain;

    /**
     * The index must match the fragment order in initData: 0 home, 1 works, 2 mine. Passing false
     * to setCurrentItem switches pages without the scroll animation.
     */
    private void tabClick(int index) {
        flTabMain.setSelected(index == 0);
        flTabWork.setSelected(index == 1);
        flTabMy.setSelected(index == 2);
        vpMain.setCurrentItem(index, false);
    }

    @Override
    protected void initClick() {
        setOnClickListener(flTabMain);
        setOnClickListener(flTabMy);
        setOnClickListener(flTabWork);
    }

    @Override
    protected void initData() {
        List<FmtModel> models = new ArrayList<>();
        models.add(new FmtModel(new MainFragment(),"首页"));
        models.add(new FmtModel(new WorkFragment(),"作品"));
        models.add(new FmtModel(new MyFragment(),"我的"));
        // The order of this list sets the pager indices that tabClick and onClick use.
        vpMain.setAdapter(new FmtBaseAdapter(getSupportFragmentManager(),models));
        tabClick(0);
    }

    @Override
    protected void initView() {
        flTabMain = findViewById(R.id.flTabMain);
        flTabMy = findViewById(R.id.flTabMy);
        flTabWork = findViewById(R.id.flTabWork);
        vpMain = findViewById(R.id.vpMain);
        // Scrolling on the pager is turned off, so the tab bar is how pages change.
        vpMain.setScroll(false);
    }

    @Override
    public void onBackPressed() {
        // When shouldExit returns false, the press is used up and the screen stays open.
        if (AppManager.getInstance().shouldExit()){
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.flTabMain:
                tabClick(0);
                break;
            case R.id.flTabWork:
                tabClick(1);
                break;
            case R.id.flTabMy:
                tabClick(2);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including when the user returns from other screens, so the work
        // directories are cleared each time this screen comes back to the front.
        FileNameUtils.deleteWorkDirs();
    }
}
