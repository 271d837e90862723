package me.alnerix.imaging.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import me.alnerix.imaging.IMGEditBaseActivity;
import me.alnerix.imaging.IMGTextEditActivity;
import me.alnerix.imaging.Util;
import me.alnerix.imaging.core.IMGText;

/**
 * A text sticker. Showing it, or tapping it while shown, hands it to the OnClickCallback for
 * editing; dismissing it tells the callback too.
 */
public class IMGStickerTextView extends IMGStickerView {

    private static final float TEXT_SIZE_SP = 24;

    /**
     * In px, not dp.
     */
    private static final int PADDING = 16;

    private TextView textView;

    /**
     * Null until setText; onContentTap reads it unchecked.
     */
    private IMGText text;

    private OnClickCallback onClickCallback;

    public IMGStickerTextView(Context context) {
        this(context, null, 0);
    }

    public IMGStickerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMGStickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View createContentView(Context context) {
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        textView.setPadding(PADDING, PADDING, PADDING, PADDING);
        return textView;
    }

    public IMGText getText() {
        return text;
    }

    /** Sets the text, then shows it. */
    public void setText(IMGText text) {
        this.text = text;
        refreshText();
    }

    /** Shows the current text again, after it was changed. */
    public void refreshText() {
        // Nothing to show before setText.
        if (text == null) {
            return;
        }
        // Only the shown text is rewritten for vertical layout; getText keeps the original.
        textView.setText(text.isVertical() ? Util.toVerticalText(text.getText()) : text.getText());
        textView.setTextColor(text.getColor());
        // The sticker measures around its content, so new text needs a new measure.
        requestLayout();
    }

    public void setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
    }

    @Override
    public boolean show() {
        // onPicked fires only when the sticker newly became shown, not for one already shown.
        boolean shown = super.show();
        if (shown && onClickCallback != null) {
            onClickCallback.onPicked(this);
        }
        return shown;
    }

    @Override
    public boolean dismiss() {
        boolean dismissed = super.dismiss();
        if (dismissed && onClickCallback != null) {
            onClickCallback.onDismiss();
        }
        return dismissed;
    }

    /**
     * Hands the sticker to the OnClickCallback; without one (the image editor), opens its text in
     * IMGTextEditActivity, whose result goes to IMGView.replaceCurrentText.
     */
    @Override
    public void onContentTap() {
        if (onClickCallback != null) {
            onClickCallback.onPicked(this);
        } else if (getContext() instanceof Activity) {
            Intent intent = new Intent(getContext(), IMGTextEditActivity.class);
            // The parent's tag is read as the page image path; an unset tag becomes "null".
            intent.putExtra("path", String.valueOf(((View) getParent()).getTag()));
            // Passed on its own because IMGTextEditActivity reads the orientation from isvertical,
            // not from the IMGText.
            intent.putExtra("isvertical", text.isVertical());
            intent.putExtra("imgtext", text);
            ((Activity) getContext()).startActivityForResult(intent, IMGEditBaseActivity.REQUEST_EDIT_TEXT);
        }
    }

    public interface OnClickCallback {
        /** The sticker was picked for editing. */
        void onPicked(IMGStickerTextView sticker);

        /** The picked sticker was let go. */
        void onDismiss();
    }
}
