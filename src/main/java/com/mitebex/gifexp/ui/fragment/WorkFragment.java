/*
 * Works tab that lists the rows of the works table in a vertical RecyclerView and opens the tapped
 * work's path in ImageShowActivity. initView builds the list, subscribes to Integer events on the
 * RxBus with this fragment as owner, and loads once. loadWorks reads the whole table again from
 * the DbHelper singleton on each reload.
 */
package com.mitebex.gifexp.ui.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.db.DbHelper;
import com.mitebex.gifexp.db.EditBean;
import com.mitebex.gifexp.helper.RxBusHelper;
import com.mitebex.gifexp.ui.activity.ImageShowActivity;
import com.mitebex.gifexp.ui.adapter.WorkAdapter;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.http.rx.RxBusCallback;
import com.syrifen.liblibrary.http.rx.RxBusInit;
import com.syrifen.liblibrary.ui.fmt.BaseFragment;

/**
 * The works tab: every GIF made, newest first. It reloads when a make flow, a delete or an
 * export posts the default event code.
 */
@BindLayout(R.layout.fragment_work)
@SuppressLint("NonConstantResourceId")
public class WorkFragment extends BaseFragment {
    private WorkAdapter workAdapter;

    @Override
    protected void initView() {
        RecyclerView rvWork = findViewById(R.id.rvWork);
        rvWork.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter's dialogs need an Activity, not the application context.
        workAdapter = new WorkAdapter(getActivity(), new OnItemClickListener<EditBean>() {
            @Override
            public void itemClick(EditBean data, int position, View view, RvBaseAdapter<EditBean> adapter) {
                UiHelper.forFragment(WorkFragment.this).putExtra("path", data.path).startActivity(ImageShowActivity.class);
            }
        });
        rvWork.setAdapter(workAdapter);
        new RxBusInit<Integer>(Integer.class, this, new RxBusCallback<Integer>() {
            @Override
            public void onEvent(Integer code) {
                // Any other integer code is ignored.
                if (code == RxBusHelper.EVENT_CODE_DEFAULT) {
                    loadWorks();
                }
            }
        });
        loadWorks();
    }

    private void loadWorks() {
        // findAll runs synchronously within this call, and its result replaces the adapter's whole
        // list in the order findAll returns it.
        workAdapter.setItems(DbHelper.getInstance().findAll());
    }
}
