/*
 * Stand-in for lzy imagepicker (com.lzy.imagepicker), a picker library no registry serves: only
 * the members the image editor calls.
 * It keeps the picker's settings; ImageGridActivity reads the ones that Android's own picker can
 * honour (several images or one, and how many).
 */
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {

    private static final ImagePicker INSTANCE = new ImagePicker();

    ImageLoader imageLoader;
    boolean multiMode = true;
    boolean showCamera;
    boolean crop;
    boolean saveRectangle;
    int selectLimit = 9;
    CropImageView.Style style = CropImageView.Style.RECTANGLE;
    int focusWidth, focusHeight, outPutX, outPutY;
    String ignoredType;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public void setIgnoredType(String ignoredType) {
        this.ignoredType = ignoredType;
    }
}
