/*
 * Stand-in for lzy imagepicker (com.lzy.imagepicker), a picker library no registry serves: only
 * the members the image editor calls, under their given (shrunk) names.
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

    public static ImagePicker o() {
        return INSTANCE;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void M(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void N(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void T(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void F(boolean crop) {
        this.crop = crop;
    }

    public void Q(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void R(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void U(CropImageView.Style style) {
        this.style = style;
    }

    public void K(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void J(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void O(int outPutX) {
        this.outPutX = outPutX;
    }

    public void P(int outPutY) {
        this.outPutY = outPutY;
    }

    public void I(String ignoredType) {
        this.ignoredType = ignoredType;
    }
}
