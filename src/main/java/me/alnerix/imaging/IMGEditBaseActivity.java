/*
 * Runs a multi-page image editor: images chosen in a picker each become an IMGView page in a
 * ViewPager, and the tool bars below drive the current mode, pen and mosaic settings. Mode and
 * setting changes are applied to every page at once, and the TouchCallback methods copy each
 * sticker action from the page being touched onto all other pages, matching stickers by a shared
 * index taken from the static itemIndex counter. Saving renders every page to a JPEG and hands the
 * written paths to the subclass through onImagesSaved. Pages exist only after a REQUEST_ADD_PICS
 * result, and most handlers call getCurrentView, which needs at least one page in imageViews.
 */
package me.alnerix.imaging;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jayfeng.lesscode.core.$;
import com.jayfeng.lesscode.core.BitmapLess;
import com.jayfeng.lesscode.core.SharedPreferenceLess;
import com.jayfeng.lesscode.core.ToastLess;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.alnerix.imaging.core.DoodleMode;
import me.alnerix.imaging.core.IMGMode;
import me.alnerix.imaging.core.IMGText;
import me.alnerix.imaging.core.MosaicMode;
import me.alnerix.imaging.core.sticker.IMGSticker;
import me.alnerix.imaging.core.util.IMGUtils;
import me.alnerix.imaging.view.IMGColorGroup;
import me.alnerix.imaging.view.IMGStickerTextView;
import me.alnerix.imaging.view.IMGView;

/**
 * Subclasses supply showDiscardDialog, used when leaving with pages loaded, and onImagesSaved,
 * which receives the written file paths.
 */
public abstract class IMGEditBaseActivity extends Activity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        IMGView.TouchCallback {

    /**
     * A non-empty value under this key replaces Util.appDir in setupEditor, and that directory is
     * created before use.
     */
    public static final String EXTRA_SAVE_PATH = "IMAGE_SAVE_PATH";
    /**
     * Bounds for decodeSampledBitmap: a picked image larger than 1024 on either side is decoded
     * with a sample size taken from the larger overshoot.
     */
    private static final int MAX_DECODE_WIDTH = 1024;
    private static final int MAX_DECODE_HEIGHT = 1024;

    /**
     * Static, so the counter is shared by every instance and is not reset by this class; it starts
     * at 1. Each sticker added to the current page takes the current value, and the other pages
     * copy it under the same index, so later move, adjust, delete and text callbacks can find the
     * copies by index.
     */
    public static int itemIndex = 1;
    /**
     * Set to true only when tab 1 is accepted in the tab listener, and set back to false whenever
     * tab 0 becomes selected, including the programmatic reselects of tab 0.
     */
    public static boolean batchMode = false;

    /**
     * Request codes for startActivityForResult; onActivityResult tells picker results apart from
     * text-editor results by the result code before checking these.
     */
    public static final int REQUEST_ADD_PICS = 17;
    public static final int REQUEST_ADD_STICKER = 18;
    public static final int REQUEST_ADD_TEXT = 19;
    public static final int REQUEST_EDIT_TEXT = 20;
    /**
     * Indices into the children of doodleOptionLayout. The negative INDEX_NONE makes
     * showDoodleOption and showOptionPage hide their container.
     */
    public static final int INDEX_FIRST = 0;
    public static final int INDEX_SECOND = 1;
    public static final int INDEX_NONE = -1;
    public static final int INDEX_THIRD = 2;
    /**
     * Child positions inside optionLayout. The doodle page at position 2 has no constant;
     * updateToolSelection passes the literal 2.
     */
    public static final int PAGE_PIC_OPTION = 0;
    public static final int PAGE_TEXT_OPTION = 1;
    public static final int PAGE_MOSAIC_OPTION = 3;
    private RelativeLayout headLayout;
    private LinearLayout undoLayout;
    private LinearLayout readdLayout;
    private ImageView undoImage;
    private TextView undoText;
    private TabLayout tabLayout;
    protected ViewPager viewPager;
    private LinearLayout modesLayout;
    private TextView textButton;
    private TextView picButton;
    private TextView doodleButton;
    private TextView mosaicButton;
    private ImageView addPicStickerButton;
    private ImageView addPicButton;
    private RecyclerView picListView;
    private LinearLayoutManager picListLayoutManager;
    private CompressHelper compressHelper;
    private ImageView previewButton;
    protected ImagePicker imagePicker;
    private ImageView nextButton;
    private FrameLayout optionLayout;
    private TextView verticalTextButton;
    private TextView horizontalTextButton;
    private TextView doodleColorButton;
    private TextView doodleLineButton;
    private TextView doodleShapeButton;
    private ImageView doodleExitButton;
    private RadioGroup mosaicLineGroup;
    private RadioGroup mosaicShapeGroup;
    private FrameLayout doodleOptionLayout;
    private IMGColorGroup colorGroup;
    private RadioGroup doodleLineGroup;
    private RadioGroup doodleShapeGroup;

    /**
     * One view per pager page, in pager order. onActivityResult replaces the list with a new one,
     * and resetEditor clears it. While it is empty, getCurrentView and updateToolSelection throw
     * IndexOutOfBoundsException.
     */
    protected List<IMGView> imageViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must exist before setupEditor runs, because setupEditor attaches listeners and
        // adapters to the fields that findViews fills.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_edit_activity);

        $.getInstance().context(getApplicationContext()).build();

        findViews();

        setupEditor();
    }

    private void findViews() {
        viewPager = findViewById(R.id.viewPager);

        modesLayout = findViewById(R.id.rg_modes);
        optionLayout = findViewById(R.id.optionLayout);

        doodleButton = findViewById(R.id.btn_doodle);
        mosaicButton = findViewById(R.id.btn_mosaic);

        picButton = findViewById(R.id.btn_pic);
        textButton = findViewById(R.id.btn_text);

        addPicStickerButton = findViewById(R.id.btn_addpicsticker);
        picListView = findViewById(R.id.pic_listview);
        addPicButton = findViewById(R.id.btn_addpic);

        headLayout = findViewById(R.id.head_op_layout);
        undoLayout = findViewById(R.id.btn_undo);
        undoImage = findViewById(R.id.btn_undo_image);
        undoText = findViewById(R.id.btn_undo_text);
        readdLayout = findViewById(R.id.btn_readd);

        tabLayout = findViewById(R.id.tablayout);
        verticalTextButton = findViewById(R.id.btn_textVertical);
        horizontalTextButton = findViewById(R.id.btn_textHorizontal);
        doodleColorButton = findViewById(R.id.btn_doodleColor);
        doodleLineButton = findViewById(R.id.btn_doodleLine);
        doodleShapeButton = findViewById(R.id.btn_doodleShape);
        doodleExitButton = findViewById(R.id.btn_doodleexit);
        doodleOptionLayout = findViewById(R.id.doodleOptionLayout);

        colorGroup = findViewById(R.id.doodle_colors);
        doodleLineGroup = findViewById(R.id.doodleline_radiogroup);
        doodleShapeGroup = findViewById(R.id.doodleshape_radiogroup);
        mosaicLineGroup = findViewById(R.id.mosaicline_radiogroup);
        mosaicShapeGroup = findViewById(R.id.mosaicshape_radiogroup);

        previewButton = findViewById(R.id.btn_preview);
        nextButton = findViewById(R.id.btn_next);
    }

    /**
     * Shows saved sticker images as thumbnails. Each entry is a file name relative to
     * Util.picStickerDir, and the callback receives that bare name, not a full path.
     */
    class PicListAdapter extends RecyclerView.Adapter<PicHolder> {
        private List<String> picPaths;
        private PicListCallback callback;

        PicListAdapter(List<String> picPaths, PicListCallback callback) {
            this.picPaths = picPaths;
            this.callback = callback;
        }

        @Override
        public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because the RecyclerView attaches the item view itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_item_piclist,
                            parent, false);

            return new PicHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final PicHolder holder, int position) {
            // holder.getAdapterPosition() is read both at bind time and again at click time, so a
            // click resolves the path for the holder's current position, not the one it was bound at.
            final File file = new File(Util.picStickerDir + picPaths.get(holder.getAdapterPosition()));
            // Glide loads the file asynchronously, center-cropped to fill the thumbnail.
            Glide.with(IMGEditBaseActivity.this).load(file).centerCrop().into(holder.picView);
            holder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null callback makes thumbnail clicks do nothing.
                    if (callback != null) {
                        callback.onPicClicked(picPaths.get(holder.getAdapterPosition()));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return picPaths.size();
        }
    }

    /**
     * Receives the clicked file name, relative to Util.picStickerDir.
     */
    interface PicListCallback {
        void onPicClicked(String path);
    }


    class PicHolder extends RecyclerView.ViewHolder {
        View itemRoot;
        ImageView picView;

        PicHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            picView = itemView.findViewById(R.id.picview);
        }


    }

    /**
     * Clears the selected state of all three doodle tabs, then shows the chosen sub-panel. Indices
     * 0 to 2 hide the mode bar and show the exit button. INDEX_NONE restores the mode bar and
     * calls switchMode(DOODLE), which toggles: if the page is already in DOODLE mode it ends in
     * NONE. Any other index must be a valid child of doodleOptionLayout, or showDoodleOption
     * throws.
     */
    private void selectDoodleOption(int index) {
        doodleColorButton.setSelected(false);
        doodleLineButton.setSelected(false);
        doodleShapeButton.setSelected(false);

        doodleColorButton.setTextColor(getResources().getColor(R.color.image_colorSecondaryText));
        doodleLineButton.setTextColor(getResources().getColor(R.color.image_colorSecondaryText));
        doodleShapeButton.setTextColor(getResources().getColor(R.color.image_colorSecondaryText));

        showDoodleOption(index);

        switch (index) {
            case 0:
                modesLayout.setVisibility(View.GONE);
                doodleExitButton.setVisibility(View.VISIBLE);
                doodleColorButton.setSelected(true);
                doodleColorButton.setTextColor(getResources().getColor(R.color.image_color_white));
                break;
            case 1:
                modesLayout.setVisibility(View.GONE);
                doodleExitButton.setVisibility(View.VISIBLE);
                doodleLineButton.setSelected(true);
                doodleLineButton.setTextColor(getResources().getColor(R.color.image_color_white));
                break;
            case 2:
                modesLayout.setVisibility(View.GONE);
                doodleExitButton.setVisibility(View.VISIBLE);
                doodleShapeButton.setSelected(true);
                doodleShapeButton.setTextColor(getResources().getColor(R.color.image_color_white));
                break;
            case INDEX_NONE:
                modesLayout.setVisibility(View.VISIBLE);
                doodleExitButton.setVisibility(View.GONE);
                switchMode(IMGMode.DOODLE);
                break;
        }
    }

    /**
     * Works as a toggle, compared against the current page only. Example: tapping the pic button
     * while in PIC mode sets NONE, and tapping it again sets PIC. The chosen mode is pushed to
     * every page so all pages stay in the same mode, which lets updateToolSelection read page 0.
     */
    private void switchMode(IMGMode mode) {
        if (getCurrentView().getMode() == mode)
            mode = IMGMode.NONE;

        for (IMGView imgView : imageViews)
            imgView.setMode(mode);

        updateToolSelection();

    }


    private void addBitmapItem(Bitmap bitmap) {
        // The index is used before it is incremented, so the next sticker gets a new one. Copies
        // on the other pages reuse this index through onPicStickerAdded.
        getCurrentView().addPicSticker(itemIndex, bitmap);
        itemIndex++;
    }

    private void addTextItem(IMGText text) {
        getCurrentView().addTextSticker(itemIndex, text);
        itemIndex++;
    }


    /**
     * Undo applies only in DOODLE or MOSAIC mode; in other modes the call does nothing. The undo
     * button reaches this only while enableUndo has its listener attached.
     */
    private void undo() {
        IMGMode imgMode = getCurrentView().getMode();
        if (imgMode == IMGMode.DOODLE) {
            getCurrentView().undoDoodle();
        } else if (imgMode == IMGMode.MOSAIC) {
            getCurrentView().undoMosaic();
        }
    }


    /**
     * Rebuilds the adapter from the current directory contents on each call. The order File.list
     * returns is reversed and cut to the first 20 names. Arrays.asList is backed by the array, so
     * the reverse happens in place and subList is a view of it. scrollToHead is used after a new
     * sticker file is saved.
     */
    private void refreshPicList(boolean scrollToHead) {
        File dir = new File(Util.picStickerDir);
        final String names[] = dir.list();
        List<String> shownNames = Arrays.asList(names);
        Collections.reverse(shownNames);
        if (shownNames.size() > 20) {
            shownNames = shownNames.subList(0, 20);
        }
        PicListAdapter adapter = new PicListAdapter(shownNames, new PicListCallback() {
            @Override
            public void onPicClicked(String path) {
                try {
                    // Decodes the full-size file from the sticker directory and adds it to the
                    // current page, which gets the next itemIndex.
                    Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(Util.picStickerDir + path));
                    addBitmapItem(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        picListView.setAdapter(adapter);
        if (scrollToHead) {
            picListLayoutManager.scrollToPosition(0);
        }
    }


    private void setupEditor() {
        Intent intent = getIntent();

        // With no extra, Util.appDir keeps its existing value.
        String savePath = intent.getStringExtra(EXTRA_SAVE_PATH);
        if (!TextUtils.isEmpty(savePath)) {
            Util.appDir = savePath;
            new File(savePath).mkdirs();
        }

        // The sticker directory is created before refreshPicList lists it below.
        File file = new File(Util.picStickerDir);
        file.mkdirs();

        configImagePicker();
        // Picked sticker images are compressed by this helper to PNG within 500 by 500 at quality
        // 100 before being stored under Util.picStickerDir.
        CompressHelper.Builder compressBuilder = new CompressHelper.Builder(this);
        compressBuilder.setCompressFormat(Bitmap.CompressFormat.PNG)
                .setMaxWidth(500)
                .setMaxHeight(500)
                .setQuality(100);
        compressHelper = compressBuilder.build();

        picListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        picListView.setLayoutManager(picListLayoutManager);
        refreshPicList(false);
        // Tab 1 is accepted only when the current page is in neither line doodle mode nor mosaic
        // mode. Otherwise the tab is switched back to 0, which fires this listener again with
        // position 0 and clears batchMode.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                if (pos == 0) {
                    batchMode = false;
                } else if (pos == 1) {
                    // line doodles and mosaics can't be applied to all images, so fall back to the first tab
                    if (getCurrentView().getMode() == IMGMode.DOODLE && getCurrentView().getDoodleMode() == DoodleMode.LINE) {
                        // A stored flag, true by default, limits the tip to once: it is written
                        // false after the first showing.
                        if ((boolean) SharedPreferenceLess.$get(Util.firstDoodleKey, true)) {
                            showDoodleLineTip();
                            SharedPreferenceLess.$put(Util.firstDoodleKey, false);
                        }
                        tabLayout.getTabAt(0).select();

                    } else if (getCurrentView().getMode() == IMGMode.MOSAIC) {
                        if ((boolean) SharedPreferenceLess.$get(Util.firstMosaicKey, true)) {
                            showMosaicTip();
                            SharedPreferenceLess.$put(Util.firstMosaicKey, false);
                        }
                        tabLayout.getTabAt(0).select();

                    } else {
                        // batchMode records that bulk mode is on. Selecting tab 0 clears it.
                        batchMode = true;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // One listener serves all five groups; onCheckedChanged tells them apart by group id.
        colorGroup.setOnCheckedChangeListener(this);
        doodleLineGroup.setOnCheckedChangeListener(this);
        doodleShapeGroup.setOnCheckedChangeListener(this);
        mosaicLineGroup.setOnCheckedChangeListener(this);
        mosaicShapeGroup.setOnCheckedChangeListener(this);
        // The undo layout is not registered here; enableUndo and disableUndo attach and detach it
        // according to the mode.
        addPicStickerButton.setOnClickListener(this);
        addPicButton.setOnClickListener(this);
        readdLayout.setOnClickListener(this);
        horizontalTextButton.setOnClickListener(this);
        verticalTextButton.setOnClickListener(this);
        doodleLineButton.setOnClickListener(this);
        doodleColorButton.setOnClickListener(this);
        doodleShapeButton.setOnClickListener(this);
        doodleExitButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
        doodleButton.setOnClickListener(this);
        mosaicButton.setOnClickListener(this);
    }

    /**
     * A negative pos hides the whole doodle option area. Otherwise every child is hidden first so
     * only the child at pos shows; pos must be below the child count.
     */
    private void showDoodleOption(int pos) {
        if (pos < 0) {
            doodleOptionLayout.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < doodleOptionLayout.getChildCount(); i++) {
                doodleOptionLayout.getChildAt(i).setVisibility(View.GONE);
            }

            doodleOptionLayout.getChildAt(pos).setVisibility(View.VISIBLE);
            doodleOptionLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same scheme as showDoodleOption, applied to optionLayout with the PAGE_* positions and the
     * literal 2.
     */
    private void showOptionPage(int pos) {
        if (pos < 0) {
            optionLayout.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < optionLayout.getChildCount(); i++) {
                optionLayout.getChildAt(i).setVisibility(View.GONE);
            }

            optionLayout.getChildAt(pos).setVisibility(View.VISIBLE);
            optionLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Non-cancelable dialog; its only button dismisses it. The tab listener shows it the first
     * time tab 1 is refused in line doodle mode.
     */
    private void showDoodleLineTip() {
        new BaseDia(IMGEditBaseActivity.this)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("画笔-曲线画笔模式下不支持批量操作。")
                .setButton("我知道了", -1, new BaseDia.ClickCallback() {
                    @Override
                    public void onClick(BaseDia dia) {
                        dia.dismiss();
                    }
                }).show();
    }

    /**
     * Same dialog form, shown the first time tab 1 is refused in mosaic mode.
     */
    private void showMosaicTip() {
        new BaseDia(IMGEditBaseActivity.this)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("马赛克模式下不支持批量操作。")
                .setButton("我知道了", -1, new BaseDia.ClickCallback() {
                    @Override
                    public void onClick(BaseDia dia) {
                        dia.dismiss();
                    }
                }).show();
    }


    /**
     * Removing the listener makes taps on the undo area do nothing, on top of the disabled look.
     */
    private void disableUndo() {
        undoText.setEnabled(false);
        undoImage.setImageDrawable(getResources().getDrawable(R.mipmap.image_ic_undo_disable));
        undoLayout.setOnClickListener(null);

    }

    /**
     * Reattaches this activity as the listener, so taps reach onClick under the btn_undo id and
     * call undo.
     */
    private void enableUndo() {
        undoText.setEnabled(true);
        undoImage.setImageDrawable(getResources().getDrawable(R.mipmap.image_ic_undo));
        undoLayout.setOnClickListener(this);
    }

    /**
     * Decodes in two passes. The first pass reads only the bounds, and the second decodes with the
     * chosen sample size. Example: a 3000 by 2000 image gives sw = round(2.93) = 3 and sh =
     * round(1.95) = 2, and the larger of IMGUtils.inSampleSize for each is used. An image within
     * 1024 on both sides keeps a sample size of 1. A path that does not exist returns null.
     */
    private Bitmap decodeSampledBitmap(String path) {
        if (new File(path).exists()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int sh, sw;
            if (opts.outWidth > MAX_DECODE_WIDTH) {
                sw = Math.round(opts.outWidth * 1.f / MAX_DECODE_WIDTH);
                opts.inSampleSize = IMGUtils.inSampleSize(sw);
            }

            if (opts.outHeight > MAX_DECODE_HEIGHT) {
                sh = Math.round(opts.outHeight * 1.f / MAX_DECODE_HEIGHT);
                opts.inSampleSize = Math.max(opts.inSampleSize, IMGUtils.inSampleSize(sh));
            }

            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, opts);
        }
        return null;
    }

    /**
     * Any id not listed falls back to LINE, including -1, which getCheckedRadioButtonId returns
     * when nothing in the group is checked.
     */
    private DoodleMode toDoodleMode(int id) {
        if (id == R.id.doodleshape_0) {
            return DoodleMode.LINE;
        }
        if (id == R.id.doodleshape_1) {
            return DoodleMode.SHAPE1;
        }
        if (id == R.id.doodleshape_2) {
            return DoodleMode.SHAPE2;
        }
        if (id == R.id.doodleshape_3) {
            return DoodleMode.SHAPE3;
        }
        if (id == R.id.doodleshape_4) {
            return DoodleMode.SHAPE4;
        }
        if (id == R.id.doodleshape_5) {
            return DoodleMode.SHAPE5;
        }
        if (id == R.id.doodleshape_6) {
            return DoodleMode.SHAPE6;
        }
        if (id == R.id.doodleshape_7) {
            return DoodleMode.SHAPE7;
        }
        return DoodleMode.LINE;
    }

    /**
     * Unknown ids, including -1, fall back to 20, the same width as lineradio_3.
     */
    private float toDoodleWidth(int id) {
        if (id == R.id.lineradio_1)
            return 5;

        if (id == R.id.lineradio_2)
            return 10;

        if (id == R.id.lineradio_3)
            return 20;

        if (id == R.id.lineradio_4)
            return 30;

        if (id == R.id.lineradio_5)
            return 40;

        return 20;
    }

    /**
     * Unknown ids, including -1, fall back to 50, the same width as mosaicradio_2.
     */
    private float toMosaicWidth(int id) {

        if (id == R.id.mosaicradio_1)
            return 30;

        if (id == R.id.mosaicradio_2)
            return 50;

        if (id == R.id.mosaicradio_3)
            return 70;

        if (id == R.id.mosaicradio_4)
            return 90;

        return 50;
    }

    /**
     * Final, so subclasses cannot change this routing. Each branch applies the new setting to
     * every page, which keeps all pages in step with the single set of controls.
     */
    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int id) {
        if (radioGroup.getId() == R.id.doodle_colors) {
            for (IMGView imgView : imageViews)
                imgView.setPenColor(colorGroup.getCheckColor());

        } else if (radioGroup.getId() == R.id.doodleline_radiogroup) {

            for (IMGView imgView : imageViews)
                imgView.setDoodleWidth(toDoodleWidth(id));

        } else if (radioGroup.getId() == R.id.mosaicline_radiogroup) {

            for (IMGView imgView : imageViews)
                imgView.setMosaicWidth(toMosaicWidth(id));

        } else if (radioGroup.getId() == R.id.mosaicshape_radiogroup) {
        } else if (radioGroup.getId() == R.id.doodleshape_radiogroup) {
            for (IMGView imgView : imageViews)
                imgView.setDoodleMode(toDoodleMode(id));

            // Undo is offered only for freehand line doodles, the same rule updateToolSelection
            // uses when the doodle mode is entered.
            if (toDoodleMode(id) == DoodleMode.LINE) {
                enableUndo();
            } else {
                disableUndo();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // When Util.isFastClick reports a rapid repeat, the click is dropped before any handling.
        if (Util.isFastClick()) return;
        int id = view.getId();

        if (id == R.id.btn_pic) {

            // The pager is visible only after pages have been loaded (showEditor), so this check
            // keeps switchMode from reading an empty page list.
            if (viewPager.getVisibility() == View.VISIBLE) {
                switchMode(IMGMode.PIC);
            }

        } else if (id == R.id.btn_doodle) {

            if (viewPager.getVisibility() == View.VISIBLE) {
                switchMode(IMGMode.DOODLE);
            }

        } else if (id == R.id.btn_text) {

            if (viewPager.getVisibility() == View.VISIBLE) {
                switchMode(IMGMode.TEXT);
            }

        } else if (id == R.id.btn_mosaic) {

            if (viewPager.getVisibility() == View.VISIBLE) {
                switchMode(IMGMode.MOSAIC);
            }

        } else if (id == R.id.btn_clip) {

            if (viewPager.getVisibility() == View.VISIBLE) {
                switchMode(IMGMode.CLIP);
            }

        } else if (id == R.id.tv_done) {
            if (viewPager.getVisibility() == View.VISIBLE) {
                saveImages();
            } else {
                ToastLess.$("您尚未添加图片");
            }


        } else if (id == R.id.tv_cancel) {
            onCancel();
        } else if (id == R.id.btn_addpicsticker) {

            // Sticker picking takes a single image; the result comes back as REQUEST_ADD_STICKER.
            imagePicker.setMultiMode(false);
            imagePicker.setSelectLimit(1);
            startActivityForResult(new Intent(this, ImageGridActivity.class),
                    REQUEST_ADD_STICKER);

        } else if (id == R.id.btn_addpic) {

            // Page picking allows up to 9 images. With at most 9 pages and an offscreen limit of
            // 9, every page stays attached to the pager.
            imagePicker.setMultiMode(true);
            imagePicker.setSelectLimit(9);
            startActivityForResult(new Intent(this, ImageGridActivity.class),
                    REQUEST_ADD_PICS);

        } else if (id == R.id.btn_undo) {

            undo();

        } else if (id == R.id.btn_readd) {
            imagePicker.setMultiMode(true);
            imagePicker.setSelectLimit(9);
            startActivityForResult(new Intent(this, ImageGridActivity.class),
                    REQUEST_ADD_PICS);
        } else if (id == R.id.btn_textVertical) {
            // The current page's tag holds the source image path set in onActivityResult. The
            // editor result returns as REQUEST_ADD_TEXT with the orientation given by isvertical.
            Intent intent = new Intent(this, IMGTextEditActivity.class);
            intent.putExtra("path", getCurrentView().getTag().toString());
            intent.putExtra("isvertical", true);
            startActivityForResult(intent,
                    REQUEST_ADD_TEXT);

        } else if (id == R.id.btn_textHorizontal) {
            Intent intent = new Intent(this, IMGTextEditActivity.class);
            intent.putExtra("path", getCurrentView().getTag().toString());
            intent.putExtra("isvertical", false);
            startActivityForResult(intent,
                    REQUEST_ADD_TEXT);

        } else if (id == R.id.btn_doodleColor) {
            selectDoodleOption(0);

        } else if (id == R.id.btn_doodleLine) {
            selectDoodleOption(1);

        } else if (id == R.id.btn_doodleShape) {
            selectDoodleOption(2);

        } else if (id == R.id.btn_doodleexit) {
            selectDoodleOption(INDEX_NONE);

        } else if (id == R.id.btn_preview) {
            // Moves one page back with animation; it stays put on the first page.
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);

            }

        } else if (id == R.id.btn_next) {
            // Moves one page forward; it stays put on the last page.
            if (viewPager.getCurrentItem() != imageViews.size() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);

            }

        }
    }


    public abstract void showDiscardDialog();

    public abstract void onImagesSaved(List<String> pathList);


    private void onCancel() {
        // With no pages there is nothing to lose, so the activity finishes; otherwise the subclass
        // decides through its discard dialog.
        if (imageViews.size() == 0) {
            finish();
        } else {
            showDiscardDialog();
        }
    }


    /**
     * Renders every page in pager order and writes each one as a JPEG at quality 100 under
     * Util.appDir. The suffix is path.size(), the number of files already recorded, so with the
     * first page skipped the second page gets _0. If the file cannot be opened, the finally block
     * still runs before continue. Only when at least one path is recorded does the subclass get
     * the list; otherwise a toast is shown.
     */
    private void saveImages() {
        List<String> path = new ArrayList<>();
        for (IMGView imgView : imageViews) {
            Bitmap bitmap = imgView.renderBitmap();
            // The file name is the current millisecond time and the page's place in the list.
            String savePath = Util.appDir + System.currentTimeMillis() + "_" + path.size() + ".jpg";
            FileOutputStream out = null;
            if (bitmap != null) {
                try {
                    out = new FileOutputStream(savePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    continue;
                } finally {
                    try {
                        if (out != null)
                            out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // A page whose file could not be opened is skipped above, so only written files
                // are recorded and counted as saved.
                path.add(savePath);
                // Each written file is registered with the media store right after it is recorded.
                Util.insertImageToMediaStore(this, savePath, 0L);
            }
        }
        if (path.size() > 0)
            onImagesSaved(path);
        else ToastLess.$("保存失败，请重试!");
    }

    /**
     * Switches the screen from the empty add-picture state to the editing state.
     */
    protected void showEditor() {
        viewPager.setVisibility(View.VISIBLE);
        addPicButton.setVisibility(View.GONE);
        headLayout.setVisibility(View.VISIBLE);
    }

    /**
     * selectDoodleOption(INDEX_NONE) calls switchMode, which needs a current view, so the views must still
     * be in the list when this runs. They are cleared last for that reason.
     */
    protected void resetEditor() {
        // Returns the screen to the empty add-picture state. Whatever the starting mode, the two
        // mode calls end in NONE. Example: from PIC, selectDoodleOption(INDEX_NONE) switches to
        // DOODLE, and switchMode(NONE) then sets NONE. From DOODLE, the first call already toggles
        // to NONE.
        viewPager.setVisibility(View.GONE);
        addPicButton.setVisibility(View.VISIBLE);
        headLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        previewButton.setVisibility(View.GONE);
        selectDoodleOption(INDEX_NONE);
        switchMode(IMGMode.NONE);
        for (IMGView imgView : imageViews) {
        }
        imageViews.clear();
    }

    /**
     * Reads the mode of page 0 rather than the current page, which works because switchMode gives
     * every page the same mode. Undo is enabled only for line doodles and line mosaics. Entering
     * PIC also reloads the sticker thumbnail list.
     */
    public void updateToolSelection() {
        picButton.setSelected(false);
        textButton.setSelected(false);
        mosaicButton.setSelected(false);
        doodleButton.setSelected(false);
        switch (imageViews.get(0).getMode()) {
            case PIC:
                disableUndo();
                refreshPicList(false);
                picButton.setSelected(true);
                showOptionPage(PAGE_PIC_OPTION);
                break;
            case TEXT:
                disableUndo();
                textButton.setSelected(true);
                showOptionPage(PAGE_TEXT_OPTION);
                break;
            case DOODLE:
                if (imageViews.get(0).getDoodleMode() == DoodleMode.LINE) {
                    enableUndo();
                } else {
                    disableUndo();
                }
                doodleButton.setSelected(true);
                showOptionPage(2);
                break;
            case MOSAIC:
                if (imageViews.get(0).getMosaicMode() == MosaicMode.LINE) {
                    enableUndo();
                } else {
                    disableUndo();
                }
                mosaicButton.setSelected(true);
                showOptionPage(PAGE_MOSAIC_OPTION);
                break;

            case NONE:
                disableUndo();
                showOptionPage(INDEX_NONE);
                break;
        }
    }

    /**
     * The pager position is used directly as the list index, so the list and the pager adapter
     * must describe the same pages.
     */
    public IMGView getCurrentView() {
        return imageViews.get(viewPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes the activity directly; onCancel decides.
        if (Util.isFastClick()) return;
        onCancel();
    }

    @Override
    public void onStrokeStarted() {
        // A freehand line stroke or a mosaic stroke is not copied to other pages, so starting one
        // while tab 1 is selected switches back to tab 0. That also clears batchMode through the
        // tab listener.
        if ((getCurrentView().getMode() == IMGMode.DOODLE && getCurrentView().getDoodleMode() == DoodleMode.LINE)
                || (getCurrentView().getMode() == IMGMode.MOSAIC)) {
            if (tabLayout.getSelectedTabPosition() == 1) {
                tabLayout.getTabAt(0).select();
            }
        }
    }

    /**
     * Copies the sticker with the same index onto every page except the current one, which already
     * holds it. Pages are compared by identity.
     */
    @Override
    public void onShapeStickerAdded(int index, Drawable drawable, int x, int y, int width, int height) {
        for (IMGView imgView : imageViews) {
            if (getCurrentView() != imgView) {
                imgView.addShapeSticker(index, drawable, x, y, width, height);
            }
        }
    }

    @Override
    public void onLineStickerAdded(int index, Drawable drawable, int x, int y, int width, int height) {
        for (IMGView imgView : imageViews) {
            if (getCurrentView() != imgView) {
                imgView.addLineSticker(index, drawable, x, y, width, height);
            }
        }
    }


    @Override
    public void onTextStickerAdded(int index, IMGText text) {
        for (IMGView imgView : imageViews) {
            if (getCurrentView() != imgView) {
                imgView.addTextSticker(index, text);
            }
        }
    }

    /**
     * Only text stickers with a matching index on the other pages get the new text. Null entries
     * and other sticker kinds are skipped.
     */
    @Override
    public void onStickerTextReplaced(int index, IMGText text) {
        for (IMGView imgView : imageViews) {
            if (getCurrentView() != imgView) {
                for (IMGSticker sticker : imgView.getStickers()) {
                    if (sticker != null && sticker.getIndex() == index) {
                        if (sticker instanceof IMGStickerTextView) {
                            ((IMGStickerTextView) sticker).setText(text);
                        }

                    }
                }

            }
        }
    }


    /**
     * Every other page receives the same Bitmap object under the same index.
     */
    @Override
    public void onPicStickerAdded(int index, Bitmap bitmap) {
        for (IMGView imgView : imageViews) {
            if (getCurrentView() != imgView) {
                imgView.addPicSticker(index, bitmap);
            }
        }
    }


    /**
     * Every sticker on the other pages with a matching index is removed, so duplicates of an index
     * are all removed.
     */
    @Override
    public void onStickerDeleted(int index) {
        for (IMGView imgView : imageViews) {
            if (getCurrentView() != imgView) {
                for (IMGSticker sticker : imgView.getStickers()) {
                    if (sticker != null && sticker.getIndex() == index) {
                        sticker.onRemove();
                    }
                }

            }
        }
    }

    @Override
    public void d() {

    }

    /**
     * The same MotionEvent from the current page is replayed on each matching sticker of the other
     * pages, so the copies follow the same touch coordinates.
     */
    @Override
    public void onStickerAdjusted(int index, MotionEvent event) {
        for (IMGView imgView : imageViews) {
            if (getCurrentView() != imgView) {
                for (IMGSticker sticker : imgView.getStickers()) {
                    if (sticker != null && sticker.getIndex() == index) {
                        sticker.onAdjustTouch(event);
                    }
                }

            }
        }
    }

    /**
     * Forwards moves the same way as onStickerAdjusted, keeping copies at the same position on
     * every page.
     */
    @Override
    public void onStickerMoved(int index, MotionEvent event) {
        for (IMGView imgView : imageViews) {
            if (getCurrentView() != imgView) {
                for (IMGSticker sticker : imgView.getStickers()) {
                    if (sticker != null && sticker.getIndex() == index) {
                        sticker.onMove(event);
                    }
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports its items with its own result code; RESULT_OK below covers the text
        // editor.
        if (resultCode == ImageGridActivity.RESULT_CODE_ITEMS) {
            if (requestCode == REQUEST_ADD_PICS) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

                // The new pages are gathered in their own list, which replaces imageViews (rather
                // than clearing it) only when it holds a page, so a batch with none keeps the
                // earlier pages and their pager. The pager adapter below reads the field, so it
                // always sees the new list.
                List<IMGView> views = new ArrayList<>();
                // The loop stops at the first null item or at the first image that fails to
                // decode; pages already built are kept.
                for (ImageItem item : images) {

                    if (item != null) {
                        Bitmap bitmap = decodeSampledBitmap(item.path);
                        bitmap = Util.fixOrientation(item.path, bitmap);
                        if (bitmap == null) {
                            ToastLess.$("图片加载失败，请重新选择");
                            break;
                        }
                        // Images that are too small are skipped. Example: 250 by 500 sums to 750,
                        // under 800, so it is dropped. 400 by 400 sums to 800, has width at least
                        // 200 and height at least 300, so it is kept.
                        if ((bitmap.getHeight() + bitmap.getWidth() < 800
                                || bitmap.getWidth() < 200 ||
                                bitmap.getHeight() < 300
                        )) {
                            continue;
                        } else {
                            IMGView imgView = new IMGView(this);
                            imgView.setImageBitmap(bitmap);
                            imgView.setBackgroundColor(getResources().getColor(R.color.image_bg_image));
                            // The source path is stored as the tag; the text buttons later pass it
                            // to the text editor.
                            imgView.setTag(item.path);
                            imgView.setTouchCallback(this);
                            views.add(imgView);
                        }
                    } else {
                        break;
                    }

                }

                // Any difference between picked items and built pages shows the toast, whatever
                // the cause.
                if (views.size() != images.size()) {
                    ToastLess.$("部分图片尺寸太小，添加失败");
                }
                if (views.size() == 0)
                    return;
                imageViews = views;

                // New pages take the settings currently checked in the groups, so they match the
                // controls without any new check event.
                for (IMGView imgView : imageViews) {
                    imgView.setPenColor(colorGroup.getCheckColor());
                    imgView.setDoodleWidth(toDoodleWidth(doodleLineGroup.getCheckedRadioButtonId()));
                    imgView.setMosaicWidth(toMosaicWidth(mosaicLineGroup.getCheckedRadioButtonId()));
                    imgView.setDoodleMode(toDoodleMode(doodleShapeGroup.getCheckedRadioButtonId()));
                }
                // A new adapter replaces any earlier one. instantiateItem adds the page view
                // itself to the container and returns it as the key, which isViewFromObject
                // matches by identity.
                viewPager.setAdapter(new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return imageViews.size();
                    }

                    @Override
                    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                        return view == o;
                    }

                    @NonNull
                    @Override
                    public Object instantiateItem(@NonNull ViewGroup container, int position) {
                        container.addView(imageViews.get(position));
                        return imageViews.get(position);
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                    }
                });
                viewPager.setOffscreenPageLimit(9);
                showEditor();
                // Previous and next buttons appear only when there is more than one page to move
                // between.
                if (imageViews.size() > 1) {
                    previewButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == REQUEST_ADD_STICKER) {
                List<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

                // Only the first item is read, matching the single-select setup used for stickers.
                ImageItem item = images.get(0);
                if (item != null) {
                    // The picked image is compressed and saved under a millisecond-time PNG name
                    // in the sticker directory. The list is then refreshed and scrolled to its
                    // head, and the saved file is decoded back and added to the current page as a
                    // sticker.
                    Bitmap outBitmap = compressHelper.compressToBitmap(new File(item.path));
                    String outFileName = System.currentTimeMillis() + ".png";
                    BitmapLess.$save(outBitmap, Bitmap.CompressFormat.PNG, 100, new File(Util.picStickerDir + outFileName));
                    refreshPicList(true);
                    try {
                        addBitmapItem(BitmapFactory.decodeStream(new FileInputStream(Util.picStickerDir + outFileName)));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }
        } else if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ADD_TEXT) {
                IMGText text = (IMGText) data.getSerializableExtra("imgtext");
                // A null text result, for example when nothing comes back, adds nothing.
                if (text != null) {
                    addTextItem(text);
                }
            } else if (requestCode == REQUEST_EDIT_TEXT) {
                IMGText text = (IMGText) data.getSerializableExtra("imgtext");
                // Replaces the text on the current page's currently selected text sticker.
                getCurrentView().replaceCurrentText(text);
            }
        }
    }

    private void configImagePicker() {
        // The picker is a shared singleton, so these settings, and the multi-mode and limit
        // changes made in onClick, persist for later opens. Camera and cropping are turned off,
        // and the "gif" type is set as ignored.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setMultiMode(true);
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);

        imagePicker.setSelectLimit(9);

        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
        imagePicker.setIgnoredType("gif");
    }
}
