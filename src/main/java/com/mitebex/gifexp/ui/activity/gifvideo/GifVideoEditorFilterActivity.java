/*
 * Plays the incoming video in a GL player and lets the user pick a filter from a horizontal list.
 * It then renders the chosen filter into a new MP4 with Mp4Composer and returns that file's path
 * as the "path" result. itemClick records the position, sets the filter type on the shared
 * ConfigUtils instance and applies the factory's filter to the preview. ok() then exports using
 * the preview's current filter. The composer callbacks post their work through HanderUtils before
 * touching the loading dialog or finishing, and the lifecycle overrides pause, resume and release
 * the player.
 */
package com.mitebex.gifexp.ui.activity.gifvideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.ui.adapter.GifFilterAdapter;
import com.mitebex.gifexp.ui.bean.GifFilterBean;
import com.mitebex.gifexp.utils.FileNameUtils;
import com.mitebex.gifexp.utils.FilterUtils;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.anotate.BindLoading;
import com.syrifen.liblibrary.ui.loading.DialogHelper;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.marvhong.videoeffect.GlPlayerView;
import com.marvhong.videoeffect.composer.Mp4Composer;
import com.marvhong.videoeffect.helper.MagicFilterFactory;
import com.marvhong.videoeffect.utils.ConfigUtils;

import java.io.File;

@BindLayout(R.layout.activity_editor_filter)
@BindLoading(DialogHelper.class)
@SuppressLint("NonConstantResourceId")
public class GifVideoEditorFilterActivity extends BaseVideoActivity implements OnItemClickListener<GifFilterBean> {


    /**
     * Index of the last tapped filter. ok() treats 0, which is also the initial value, as no
     * filter chosen.
     */
    private int selectPosition;

    private GlPlayerView player_view_mp;
    private RecyclerView rv_filter;

    private String mVideoPath;

    @Override
    protected void initView() {
        rv_filter = findViewById(R.id.rv_filter);
        player_view_mp = findViewById(R.id.player_view_mp);

    }

    @Override
    protected void initData() {

        String path = getIntent().getStringExtra("path");
        mVideoPath = path;
        player_view_mp.setPath(path);
        player_view_mp.setPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The filter list appears only after the player has prepared.
                rv_filter.setVisibility(View.VISIBLE);
            }
        });
        player_view_mp.start();

        RvBaseAdapter<GifFilterBean> adapter = new GifFilterAdapter(this, this);
        rv_filter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_filter.setAdapter(adapter);
        adapter.setItems(FilterUtils.getGifFilters());

    }

    @Override
    protected void initClick() {
        setOnClickListener(R.id.tv_gif_ok);
        setOnClickListener(R.id.iv_gif_back);
    }

    @Override
    public void itemClick(GifFilterBean data, int position, View v, RvBaseAdapter<GifFilterBean> adapter) {
        selectPosition = position;
        // The type is set on the ConfigUtils singleton first, and the factory is then called with
        // no argument to get the filter to preview.
        ConfigUtils.getInstance().setMagicFilterType(FilterUtils.getFilterType(position));
        player_view_mp.setFilter(MagicFilterFactory.getFilter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_gif_ok: {
                ok();
                break;
            }
            case R.id.iv_gif_back: {
                finish();
                break;
            }

        }
    }

    private void ok() {
        // Position 0 is refused whether it was never tapped or was tapped on purpose.
        if (selectPosition == 0) {
            ToastUtils.show("请选择要添加的滤镜");
            return;
        }

        getLoading().show(DialogHelper.progressStyle());

        player_view_mp.pause();

        File file = new File(FileNameUtils.getFilterDir(), getNewMp4Name());

        Mp4Composer mp4Composer = new Mp4Composer(mVideoPath, file.getAbsolutePath());
        // Exports with the filter the preview currently holds, so the output matches the last
        // tapped item.
        mp4Composer.filter(player_view_mp.getFilter()).listener(new Mp4Composer.Listener() {
            @Override
            public void onProgress(final double progress) {
                // Progress comes as a fraction; for example, 0.375 becomes 37 after the int cast.
                HanderUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        int percent = (int) (progress * 100);
                        getLoading().updateProgress(null, percent);
                    }
                });
            }

            @Override
            public void onCompleted(final String path) {
                // The composer's output path is returned directly as the result, without a preview
                // step.
                HanderUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        getLoading().dismiss(null);
                        Intent intent = new Intent();
                        intent.putExtra("path", path);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });


            }

            @Override
            public void onFailed(Exception e) {
                HanderUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the preview resumes and the screen stays open for another
                        // try.
                        player_view_mp.resume();
                        getLoading().dismiss(null);
                        ToastUtils.show("生成视频失败");
                    }
                });


            }

            @Override
            public void onCanceled() {
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The GL player is released after the base class has handled destruction.
        player_view_mp.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the preview from playing while the activity is not in the foreground; onResume
        // restarts it.
        player_view_mp.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player_view_mp.resume();
    }

}
