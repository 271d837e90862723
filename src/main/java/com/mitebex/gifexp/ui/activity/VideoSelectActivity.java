/*
 * Lets the user pick local videos and/or images from one folder-like bucket at a time and hands
 * the chosen file paths to the next step. initView reads the intent and creates one or three
 * MediaSelectFragment instances. initData gives all of them the same selection list and limit,
 * then loads the buckets and shows the first one. Only after that does it build the tabbed pager.
 * Picking a bucket in the side list refills the three bucket lists and pushes them to the
 * fragments. The tvNext handler then opens a cut screen, opens a sort screen or returns the paths,
 * depending on the intent's type.
 */
package com.mitebex.gifexp.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.ui.activity.gifphoto.GifPhotoSortActivity;
import com.mitebex.gifexp.ui.activity.gifvideo.GifVideoCutActivity;
import com.mitebex.gifexp.ui.adapter.VideoPhotoFAdapter;
import com.mitebex.gifexp.ui.fragment.MediaSelectFragment;
import com.syrifen.liblibrary.adapter.FmtBaseAdapter;
import com.syrifen.liblibrary.adapter.model.FmtModel;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.anotate.BindPermissionManifest;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.syrifen.liblibrary.utils.media.BucketBean;
import com.syrifen.liblibrary.utils.media.LocalBucketCallback;
import com.syrifen.liblibrary.utils.media.MediaData;
import com.syrifen.liblibrary.utils.media.MediaBucketUtils;
import com.syrifen.liblibrary.utils.media.MediaType;

import java.util.ArrayList;
import java.util.List;

@BindLayout(R.layout.activity_video_select)
@BindPermissionManifest({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
@SuppressLint("NonConstantResourceId")
public class VideoSelectActivity extends BaseActivity {

    private TabLayout tab_title;
    private ViewPager vp_select;
    private RelativeLayout rlSelectF;
    private VideoPhotoFAdapter videoPhotoFAdapter;
    private MediaSelectFragment photoFragment;
    private MediaSelectFragment videoFragment;
    private MediaSelectFragment videoPhotoFragment;
    // Read from the "type" extra, default 1; tvNext uses it to choose its action: 1 cuts the first
    // selected item, 2 sorts all selected paths, 3 returns them to the caller.
    private int type;
    // Read from the "mediaType" extra; it decides which fragments exist and is passed to the
    // bucket loader.
    private int mediaType;

    // The three bucket lists are cleared and refilled in place by setMedia rather than replaced,
    // and the fragments are given them again after every bucket switch.
    private final List<MediaData> bucketMedia = new ArrayList<>();
    private final List<MediaData> bucketVideos = new ArrayList<>();
    private final List<MediaData> bucketPhotos = new ArrayList<>();
    // The same instance is handed to every fragment in initData, so the selection is common to all
    // tabs; tvNext reads it in selection order.
    private final List<MediaData> selectMediaData = new ArrayList<>();
    private TextView batch_action_title;

    //初始化数据
    private void initViewData(){
        // Only fragments created in initView get a tab, in the order video, image, all; with a
        // single media type there is one tab and the tab bar is hidden.
        List<FmtModel> fragments = new ArrayList<>();
        if (videoFragment != null )fragments.add(new FmtModel(videoFragment,"视频"));
        if (photoFragment != null )fragments.add(new FmtModel(photoFragment,"图片"));
        if (videoPhotoFragment != null )fragments.add(new FmtModel(videoPhotoFragment,"全部"));

        // Runs each time a non-empty bucket load arrives, and each run installs a new adapter on
        // the pager.
        tab_title.setupWithViewPager(vp_select,false);
        FmtBaseAdapter fmtBaseAdapter = new FmtBaseAdapter(getSupportFragmentManager(), fragments);
        vp_select.setAdapter(fmtBaseAdapter);


    }

    /**
     * 点击 批量操作 弹出与隐藏
     * @param isShow 是否可见
     */
    private void showBucketList(boolean isShow){
        if (isShow){
            rlSelectF.setVisibility(View.VISIBLE);
        }else {
            rlSelectF.setVisibility(View.GONE);
        }
        // The title's selected state mirrors the panel's visibility; onClick and leftClick read it
        // to know whether the panel is open.
        batch_action_title.setSelected(isShow);
    }

    //设置显示的媒体
    private void setMedia(BucketBean bean) {
        // Buckets are compared by name against the current title, so choosing a bucket whose name
        // is already shown leaves the lists unchanged.
        if (TextUtils.equals(batch_action_title.getText(),bean.getBucketName())){
            return;
        }
        bucketVideos.clear();
        bucketPhotos.clear();
        bucketMedia.clear();
        batch_action_title.setText(bean.getBucketName());
        // Items that are neither VIDEO nor IMAGE are dropped; for example items [V1, I1, V2] give
        // media [V1, I1, V2], videos [V1, V2] and photos [I1].
        for (MediaData item : bean.getItems()) {
            if (item.getType() == MediaType.VIDEO){
                bucketMedia.add(item);
                bucketVideos.add(item);
            }else if (item.getType() == MediaType.IMAGE){
                bucketMedia.add(item);
                bucketPhotos.add(item);
            }
        }
    }

    @Override
    protected void initClick() {
        setOnClickListener(R.id.tvNext);
        setOnClickListener(R.id.batch_action_back);
        setOnClickListener(batch_action_title);
        // Each fragment loads its own list once it reports it is ready. When its selection changes
        // it refreshes the other two, because all three show marks from the one shared selection
        // list. A fragment still null here gets no callback.
        if (videoPhotoFragment != null){
            videoPhotoFragment.setFragmentIniCallback(new MediaSelectFragment.MediaFragmentCallback() {
                @Override
                public void onFragmentInit() {
                    if (videoPhotoFragment != null)videoPhotoFragment.setAdapterList(bucketMedia);
                }

                @Override
                public void onSelectionChanged() {
                    if (videoFragment != null)videoFragment.refreshAdapter();
                    if (photoFragment != null)photoFragment.refreshAdapter();
                }
            });
        }

        if (videoFragment != null) videoFragment.setFragmentIniCallback(new MediaSelectFragment.MediaFragmentCallback() {
            @Override
            public void onFragmentInit() {
                if (videoFragment != null)videoFragment.setAdapterList(bucketVideos);
            }

            @Override
            public void onSelectionChanged() {
                if (videoPhotoFragment != null)videoPhotoFragment.refreshAdapter();
                if (photoFragment != null)photoFragment.refreshAdapter();
            }
        });

        if (photoFragment != null) photoFragment.setFragmentIniCallback(new MediaSelectFragment.MediaFragmentCallback() {
            @Override
            public void onFragmentInit() {
                if (photoFragment != null)photoFragment.setAdapterList(bucketPhotos);
            }

            @Override
            public void onSelectionChanged() {
                if (videoPhotoFragment != null)videoPhotoFragment.refreshAdapter();
                if (videoFragment != null)videoFragment.refreshAdapter();
            }
        });

    }

    @Override
    protected void initData() {
        // With no extra the limit is Integer.MAX_VALUE, which in effect means no limit.
        int maxSelectCount = getIntent().getIntExtra("maxSelectCount", Integer.MAX_VALUE);
        selectMediaData.clear();
        // Every call is guarded because initView creates only the fragments needed for mediaType.
        if (videoPhotoFragment != null)videoPhotoFragment.setSelectMedia(selectMediaData);
        if (videoFragment != null)videoFragment.setSelectMedia(selectMediaData);
        if (photoFragment != null)photoFragment.setSelectMedia(selectMediaData);
        if (videoPhotoFragment != null)videoPhotoFragment.setMaxSelectCount(maxSelectCount);
        if (videoFragment != null)videoFragment.setMaxSelectCount(maxSelectCount);
        if (photoFragment != null)photoFragment.setMaxSelectCount(maxSelectCount);
        // The indicator is dismissed only inside the callback after a non-empty result. With no
        // buckets the callback returns first, so no tabs are built.
        getLoading().show(null);
        MediaBucketUtils.loadBuckets(this, mediaType,new LocalBucketCallback() {
            @Override
            public void onBucketsLoaded(List<BucketBean> data) {
                if (!(data.size() > 0)) return;
                // Copied so the adapter holds its own list rather than the loader's.
                List<BucketBean> buckets = new ArrayList<>(data);
                videoPhotoFAdapter.setItems(buckets);
                // The first bucket is shown by default. The lists are filled before initViewData,
                // so fragments that come up through the pager find data in onFragmentInit.
                setMedia(buckets.get(0));
                getLoading().dismiss(null);
                initViewData();
            }
        });
    }

    @Override
    protected void initView() {
        // Defaults are MediaType.ALL_MEDIA, giving three tabs, and type 1.
        mediaType = getIntent().getIntExtra("mediaType", MediaType.ALL_MEDIA);
        type  = getIntent().getIntExtra("type", 1);
        tab_title = findViewById(R.id.tab_title);
        vp_select = findViewById(R.id.vp_select);
        rlSelectF = findViewById(R.id.rlSelectF);
        RecyclerView rvSelectF = findViewById(R.id.rvSelectF);
        batch_action_title = findViewById(R.id.batch_action_title);
        rvSelectF.setLayoutManager( new LinearLayoutManager(this));
        // A bucket click closes the panel, switches the bucket and pushes the refilled lists to
        // each existing fragment. If setMedia returned early, the same contents are pushed again.
        rvSelectF.setAdapter(videoPhotoFAdapter = new VideoPhotoFAdapter(this, new OnItemClickListener<BucketBean>() {
            @Override
            public void itemClick(BucketBean item, int position, View view, RvBaseAdapter<BucketBean> adapter) {
                showBucketList(false);
                setMedia(item);
                if (videoFragment != null)videoFragment.setAdapterList(bucketVideos);
                if (photoFragment != null)photoFragment.setAdapterList(bucketPhotos);
                if (videoPhotoFragment != null)videoPhotoFragment.setAdapterList(bucketMedia);
            }
        }));
        // VIDEO creates only the video fragment and sets a title; IMAGE creates only the photo
        // fragment. Any other value creates all three and shows the tabs.
        switch (mediaType) {
            case MediaType.VIDEO:
                videoFragment = new MediaSelectFragment();
                tab_title.setVisibility(View.GONE);
                setActionTitle("视频选择");
                break;
            case MediaType.IMAGE:
                photoFragment = new MediaSelectFragment();
                tab_title.setVisibility(View.GONE);
                break;
            default:
                tab_title.setVisibility(View.VISIBLE);
                videoPhotoFragment = new MediaSelectFragment();
                videoFragment = new MediaSelectFragment();
                photoFragment = new MediaSelectFragment();
                break;
        }
    }

    @Override
    protected void leftClick() {
        // Back first closes an open bucket panel; only when it is closed does it fall through to
        // the base behavior.
        if (batch_action_title.isSelected()){
            showBucketList(false);
            return;
        }
        super.leftClick();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key goes through the same panel check as the toolbar back button.
        leftClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. For request 200 the returned extras are passed on as this
        // activity's own result; for 201 a result is set without extras. Other codes are ignored.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {

            case 200:
                UiHelper.forActivity(VideoSelectActivity.this)
                        .putExtras(data.getExtras())
                        .setFinishOnStart()
                        .setResult();
                break;
            case 201:
                UiHelper.forActivity(VideoSelectActivity.this)
                        .setFinishOnStart()
                        .setResult();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.batch_action_back:
                leftClick();
                break;
            case R.id.batch_action_title:
                // Toggles from the view's own selected state, which showBucketList keeps in step
                // with the panel.
                showBucketList(!v.isSelected());
                break;
            case R.id.tvNext: {
                // An empty selection shows a toast and nothing is started.
                if (selectMediaData.isEmpty()){
                    ToastUtils.showShortText("选择为空");
                    return;
                }
                switch (type){
                    case 1: {
                        // Only the first selected item is used, even if the limit allowed more,
                        // and it is passed under "path".
                        MediaData media = selectMediaData.get(0);
                        Bundle bundle = new Bundle();
                        bundle.putString("path", media.getPath());
                        UiHelper.forActivity(this).putExtras(bundle).startActivity(GifVideoCutActivity.class);
                    }
                    break;
                    case 2:
                    case 3: {
                        // Types 2 and 3 share this list of every selected path, kept in selection
                        // order, under the key "paths".
                        ArrayList<String> paths = new ArrayList<>();
                        for (MediaData media : selectMediaData) {
                            paths.add(media.getPath());
                        }
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("paths", paths);
                        switch (type) {

                            case 2:
                                // Type 2 opens the photo sort screen with the paths.
                                UiHelper.forActivity(this).putExtras(bundle).startActivity(GifPhotoSortActivity.class);
                                break;
                            case 3:

                                // Type 3 returns the paths to the caller as this activity's result
                                // instead of opening another screen.
                                UiHelper.forActivity(this)
                                        .putExtras(bundle)
                                        .setFinishOnStart()
                                        .setResult();
                                break;
                        }
                    }
                    break;
                }
            }
            break;
        }
    }
}
