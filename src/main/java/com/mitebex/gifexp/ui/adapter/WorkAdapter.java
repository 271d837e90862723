/*
 * Lists saved GIF works with a thumbnail, title, save date and file size, plus per-row actions.
 * Each bind looks up the file's name through FileUtils.getFileUri(3, name). If a uri is found, the
 * row offers delete and share; otherwise it offers only export. Export may first go through
 * VipManager's pay dialog. When export proceeds, it copies the file to a new uri, updates the
 * database record and posts an RxBus event.
 */
package com.mitebex.gifexp.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.db.DbHelper;
import com.mitebex.gifexp.db.EditBean;
import com.mitebex.gifexp.helper.RxBusHelper;
import com.mitebex.gifexp.ui.dialog.DelDialog;
import com.syrifen.imageloader.ImageLoader;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;
import com.syrifen.liblibrary.utils.file.FileUtils;
import com.lib.pay.ShareUtils;
import com.login.UserManager;
import com.login.VipManager;
import com.login.dialog.ShiYongCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WorkAdapter extends RvBaseAdapter<EditBean> {
    /**
     * Picks the largest 1024-based unit the byte count reaches. MB and KB values above 100 drop
     * the decimal. Examples: 5242880 gives 5.0 MB, 157286400 gives 150 MB and 512 gives 512 B.
     */
    private String formatSize(long size){
        if (size>=1073741824L){
            return String.format("%.1f GB",size/1073741824F);
        }else if (size>=1048576L){
            float sizeF = size / 1048576F;
            String format = sizeF > 100 ? "%.0f MB" : "%.1f MB";
            return String.format(format,sizeF);
        }else if (size>=1024L){
            float sizeF = size / 1024F;
            String format = sizeF > 100 ? "%.0f KB" : "%.1f KB";
            return String.format(format,sizeF);
        } else {
            return String.format("%d B",size);
        }
    }
    /**
     * Turns a millisecond timestamp into a yyyy-MM-dd date in the default time zone, placed after
     * the save-time label.
     */
    private String formatTime(long time){
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return "保存时间："+formatter.format(date);
    }

    public WorkAdapter(Context context, OnItemClickListener<EditBean> listener) {
        super(context, listener);
    }

    @Override
    protected RvBaseHolder<EditBean> createHolder(ViewGroup parent, int viewType) {
        return new RvBaseHolder<EditBean>(R.layout.item_work,parent) {
            ImageView picImage;
            TextView nameText, timeText, sizeText,exportText;
            View deleteView,shareView;

            private void exportFile(){
                // The target uri is created from the source file's name with the image/gif type,
                // and the bytes are copied into it. Then the record is updated, 1 is posted on
                // RxBus, and UserManager.markTestOk is called last.
                File inFile = new File(data.path);
                Uri uri = FileUtils.getFileUri(3,inFile.getName(),"image/gif");
                FileUtils.copyFileToUri(new File(data.path),uri);
                DbHelper.getInstance().update(data);
                RxBusHelper.post(1);

                UserManager.getInstance().markTestOk();
            }

            @Override
            public void initView() {
                picImage = findView(R.id.iv_pic);
                nameText = findView(R.id.tv_name);
                timeText = findView(R.id.tv_time);
                sizeText = findView(R.id.tv_size);
                exportText = findView(R.id.tvDaoChu);
                deleteView = findView(R.id.iv_del);
                shareView = findView(R.id.iv_share);
                // Taps on these three views arrive in onClick below, which tells them apart by
                // view id.
                setClickListener(shareView);
                setClickListener(deleteView);
                setClickListener(exportText);
            }

            @Override
            public void bindData(EditBean editBean, RvBaseAdapter<EditBean> adapter, int position) {
                ImageLoader.with(picImage).loadUrl(editBean.path);
                nameText.setText(editBean.title);
                timeText.setText(formatTime(editBean.updateTime));
                sizeText.setText(formatSize(new File(editBean.path).length()));
                // A non-null uri for the name switches the row to delete and share; a null uri
                // shows only the export button.
                if(FileUtils.getFileUri(3, new File(data.path).getName())!=null){
                    deleteView.setVisibility(View.VISIBLE);
                    shareView.setVisibility(View.VISIBLE);
                    exportText.setVisibility(View.GONE);
                }else{
                    deleteView.setVisibility(View.GONE);
                    shareView.setVisibility(View.GONE);
                    exportText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.iv_del:
                        // Deletion is left to DelDialog, which receives the record.
                        DelDialog dialog = new DelDialog(context);
                        dialog.setEditBean(data);
                        dialog.show();
                        break;
                    case R.id.iv_share:
                        ShareUtils.shareToSocialApps(context,new File(data.path),"image/*");
                        break;
                    case R.id.tvDaoChu:
                        // When showPayDialog returns true, the click ends here and export runs
                        // only if onUsage is called back. When it returns false, export runs at
                        // once.
                        if(VipManager.getInstance().showPayDialog(context, new ShiYongCallback() {
                            @Override
                            public void onUsage() {
                                exportFile();
                            }
                        })) return;
                        exportFile();
                        break;
                }
            }
        };
    }
}
