/*
 * Lets the user place text stickers over a playing video, then saves them as an image and burns
 * that image into the video. The source path comes from the "path" extra. On the player's first
 * prepare, a delayed step gives the sticker canvas a blank ARGB bitmap of the video's size and
 * sets margins so the canvas covers the on-screen video rectangle. Picking a sticker loads its
 * text, orientation and colour into the controls and sends later edits to it; dismissing it resets
 * the controls for a new sticker. On confirm, the rendered canvas is saved as an image and merged
 * with the source video, and the output path is returned as the activity result.
 */
package com.mitebex.gifexp.ui.activity.gifvideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.ui.dialog.GifMsgDialog;
import com.mitebex.gifexp.utils.FileNameUtils;
import com.mitebex.gifexp.utils.FileUtils;
import com.mitebex.gifexp.utils.SoftUtils;
import com.mitebex.gifexp.utils.ffmpeg.FunctionResultListener;
import com.mitebex.gifexp.utils.ffmpeg.FunctionWrapper;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.anotate.BindLoading;
import com.syrifen.liblibrary.ui.loading.DialogHelper;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.syrifen.liblibrary.utils.ResourceUtils;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.gif.player.IMediaOnVideoState;

import java.io.File;

import me.alnerix.imaging.core.IMGText;
import me.alnerix.imaging.view.IMGColorGroup;
import me.alnerix.imaging.view.IMGStickerTextView;
import me.alnerix.imaging.view.IMGView;
import me.alnerix.imaging.view.NoEmojiEditText;

/**
 * 给视频添加文字水印
 */
@SuppressLint("NonConstantResourceId")
@BindLayout(R.layout.activity_editor_txt_water)
@BindLoading(DialogHelper.class)
public class GifVideoEditorTxtWaterActivity extends BaseVideoActivity {

    /**
     * 画板
     */
    private IMGView path_view;
    /**
     * 文字编辑
     */
    private NoEmojiEditText et_water_txt;
    /**
     * 添加文字按钮
     */
    private TextView tv_add_txt;
    /**
     * The selected states of these two icons hold the orientation for the next new sticker:
     * iv_s_select selected means vertical text, iv_h_select selected means horizontal.
     */
    private ImageView iv_h_select;
    private ImageView iv_s_select;
    private IMGColorGroup cgColors;

    /**
     * 当前选中水印view
     */
    private IMGStickerTextView selectSticker;
    private RelativeLayout mTopContainer;

    private String mVideoPath;

    /**
     * Passed to addTextSticker for each new sticker and then incremented; this class never resets
     * or lowers it.
     */
    private int index;

    /**
     * Cleared on the first onPrepared, so the canvas is sized and positioned only once and later
     * prepare callbacks leave the layout alone.
     */
    private boolean needAdjust = true;

    /**
     * Colour for the next new sticker. It starts black, returns to black on dismiss, follows the
     * colour group and takes a picked sticker's colour in setUi.
     */
    private int currentColor = ResourceUtils.getColor(R.color.image_color_black);
    /**
     * Read from the intent, with -1 when absent; only the value 1 swaps width and height when the
     * canvas bitmap is created.
     */
    private int cameraSwitch;

    @Override
    protected void initView() {
        mTopContainer = findViewById(R.id.mTopContainer);

        path_view = findViewById(R.id.path_view);
        et_water_txt = findViewById(R.id.et_water_txt);
        tv_add_txt = findViewById(R.id.tv_add_txt);
        iv_h_select = findViewById(R.id.iv_h_select);
        iv_s_select = findViewById(R.id.iv_s_select);
        cgColors = findViewById(R.id.cg_colors);
    }

    @Override
    protected void initClick() {
        setOnClickListener(tv_add_txt);
        setOnClickListener(R.id.ll_h_select);
        setOnClickListener(R.id.ll_s_select);
        setOnClickListener(R.id.tv_gif_ok);
        setOnClickListener(R.id.iv_gif_back);
    }

    @Override
    protected void initData() {
        iv_h_select.setSelected(true);
        iv_s_select.setSelected(false);

        path_view.setOnClickCallback(new IMGStickerTextView.OnClickCallback() {
            @Override
            public void onPicked(IMGStickerTextView sticker) {
                // Keeping the picked sticker here makes the add button, orientation toggles and
                // colour group edit it instead of creating a new one.
                selectSticker = sticker;
                IMGText text = sticker.getText();
                setUi(text);
            }

            @Override
            public void onDismiss() {
                selectSticker = null;

                et_water_txt.setText("");

                iv_s_select.setSelected(false);
                iv_h_select.setSelected(true);
                tv_add_txt.setText("添加");
                // The assignment inside the argument resets both the stored colour and the checked
                // swatch to black in one step.
                cgColors.setCheckColor(currentColor = ResourceUtils.getColor(R.color.image_color_black));
            }
        });

        cgColors.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A colour change always updates currentColor, and it also recolours the picked
                // sticker at once if there is one.
                currentColor = cgColors.getCheckColor();
                if (selectSticker != null) {
                    selectSticker.getText().setColor(currentColor);
                    selectSticker.refreshText();
                }
            }
        });
        mVideoPath = getIntent().getStringExtra("path");
        cameraSwitch = getIntent().getIntExtra("cameraSwitch", -1);
        mVideoView.setVideoStateListener(new IMediaOnVideoState() {
            @Override
            public void onPrepared() {
                if (!needAdjust) {
                    return;
                }

                needAdjust = false;

                // The canvas is sized 200 ms after the first prepare rather than inside the
                // callback itself.
                HanderUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustCanvasImgView();
                    }
                }, 200);
            }
        });

        startVideo(mVideoPath);
    }

    /**
     * 调整path_view大小和位置。使path_view和图片大小位置完全
     * 一致，这样生成的带透明底的水印，再加到图片上可以完全对齐。
     */
    private void adjustCanvasImgView() {
        // With cameraSwitch 1 the bitmap is videoSize[1] wide and videoSize[0] high, so a reported
        // 1280x720 gives a 720x1280 canvas; any other value keeps the reported order.
        if (cameraSwitch == 1) {
            int[] videoSize = mVideoView.getVideoWidthHeight();
            path_view.setImageBitmap(Bitmap.createBitmap(videoSize[1], videoSize[0], Bitmap.Config.ARGB_8888));
        } else {
            int[] videoSize = mVideoView.getVideoWidthHeight();
            path_view.setImageBitmap(Bitmap.createBitmap(videoSize[0], videoSize[1], Bitmap.Config.ARGB_8888));
        }

        Rect videoRect = mVideoView.getVideoRect(mTopContainer.getHeight());

        // 容器在屏幕上的位置
        int[] xy = new int[2];
        mTopContainer.getLocationOnScreen(xy);


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) path_view.getLayoutParams();
        //margin
        int left = videoRect.left - xy[0];
        int right = (xy[0] + mTopContainer.getMeasuredWidth()) - videoRect.right;
        int top = videoRect.top - xy[1];
        int bottom = (xy[1] + mTopContainer.getMeasuredHeight()) - videoRect.bottom;

        // If the two side gaps differ, the right margin is forced to equal the left one, so the
        // canvas stays symmetric horizontally; the top and bottom gaps are used as computed.
        if (left != right) {
            right = left;
        }

        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.rightMargin = right;
        layoutParams.bottomMargin = bottom;
        path_view.setLayoutParams(layoutParams);
    }

    /**
     * 点击的事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_txt:
                // The keyboard is toggled before validation, so it toggles even when the text is
                // empty and nothing is added.
                SoftUtils.toggleSoftInput(et_water_txt);

                String txt = et_water_txt.getText().toString().trim();
                if (TextUtils.isEmpty(txt)) {
                    ToastUtils.showShortText("文字内容不能为空");
                    return;
                }

                // A picked sticker only gets its text replaced here, because its colour and
                // orientation were already applied when those controls changed.
                if (selectSticker != null) {
                    selectSticker.getText().setText(txt);
                    selectSticker.refreshText();
                } else {
                    boolean vertical = iv_s_select.isSelected();
                    // A new sticker takes the orientation from the icon state and the colour
                    // currently held in currentColor.
                    IMGText imgText = new IMGText(txt, currentColor, vertical);
                    path_view.addTextSticker(index++, imgText);
                }

                break;
            case R.id.tv_gif_ok:
                if (path_view.hasNoEdits()) {
                    ToastUtils.showShortText("当前暂未添加水印");
                    return;
                }
                Bitmap bitmap = path_view.renderBitmap();
                if (bitmap != null) {
                    Log.d("watersize", "bitmap  width:" + bitmap.getWidth() + "    height:" + bitmap.getHeight());
                    Log.d("watersize",
                        "video  width:" + mVideoView.getVideoWidthHeight()[0] + "    height:" + mVideoView.getVideoWidthHeight()[1]);

                    // The watermark image goes to the photo directory under a new picture name,
                    // and the merged video goes to the watermark directory.
                    File pngFile = new File(FileNameUtils.getPhotoSortDir(), getPicName());
                    String imageFile = pngFile.getAbsolutePath();
                    if (FileUtils.saveBitmap(bitmap, imageFile)) {
                        getLoading().show(DialogHelper.progressStyle());
                        File outFile = new File(FileNameUtils.getWaterDir(), getNewMp4Name());
                        FunctionWrapper.addImageWatermark(mVideoPath, imageFile, outFile.getAbsolutePath(),
                            new FunctionResultListener() {
                                @Override
                                public void onSuccess(String outFilePath) {
                                    getLoading().dismiss(null);
                                    Intent intent = new Intent();
                                    intent.putExtra("path", outFilePath);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }

                                @Override
                                public void onFailure(String message) {
                                    // On failure the dialog is only closed and the activity stays
                                    // open, so the user can try again.
                                    getLoading().dismiss(null);
                                }

                                @Override
                                public void onProgress(int progress, String message) {
                                    // Progress arrives through onProgress, which is used here only to
                                    // update the dialog.
                                    getLoading().updateProgress(null, progress);
                                }
                            });
                        // Returning here skips the error toast below; that toast is reached only
                        // when rendering gives null or saving the bitmap fails.
                        return;
                    }
                }

                ToastUtils.showShortText("水印生成异常");
                break;
            case R.id.ll_h_select:
                if (selectSticker != null) {
                    // With a picked sticker that is already horizontal, nothing changes and the
                    // icons are left as setUi set them. With no sticker picked, only the icons
                    // change, which affects the next new sticker.
                    if (!selectSticker.getText().isVertical()) {
                        return;
                    }

                    selectSticker.getText().setVertical(false);

                    selectSticker.refreshText();
                }


                iv_s_select.setSelected(false);
                iv_h_select.setSelected(true);
                break;
            case R.id.ll_s_select:
                if (selectSticker != null) {
                    // Mirror of the horizontal case: it returns early if the picked sticker is
                    // already vertical and otherwise switches the sticker and icons to vertical.
                    if (selectSticker.getText().isVertical()) {
                        return;
                    }

                    selectSticker.getText().setVertical(true);
                    selectSticker.refreshText();
                }


                iv_s_select.setSelected(true);
                iv_h_select.setSelected(false);
                break;
            case R.id.iv_gif_back:
                back();
                break;
        }
    }

    private void back() {
        // Without edits the screen closes at once; otherwise a dialog asks whether to discard the
        // unsaved stickers.
        if (path_view.hasNoEdits()) {
            super.onBackPressed();
            return;
        }

        GifMsgDialog gifMsgDialog = new GifMsgDialog(this);
        gifMsgDialog.setTitle("提示");
        gifMsgDialog.setMsg("尚未保存，是否退出？");
        gifMsgDialog.setLeftMsg("退出编辑");
        gifMsgDialog.setRightMsg("继续编辑");
        gifMsgDialog.setLeftClick(v -> {
            gifMsgDialog.dismiss();
            // super.onBackPressed is called directly because this class's onBackPressed would only
            // open the dialog again.
            super.onBackPressed();
        });
        gifMsgDialog.setRightClick(v -> gifMsgDialog.dismiss());
        gifMsgDialog.show();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * 设置UI 根据选中的文字水印控件
     */
    private void setUi(IMGText text) {
        et_water_txt.setText(text.getText());
        // Puts the cursor after the loaded text so typing continues at its end.
        et_water_txt.setSelection(et_water_txt.length());

        iv_s_select.setSelected(text.isVertical());
        iv_h_select.setSelected(!text.isVertical());

        tv_add_txt.setText("修改");

        // The picked sticker's colour also becomes currentColor, so it remains the default for new
        // stickers until a dismiss resets it to black.
        cgColors.setCheckColor(currentColor = text.getColor());
    }
}
