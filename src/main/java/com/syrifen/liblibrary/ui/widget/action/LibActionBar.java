/*
 * A RelativeLayout that inflates a title-bar layout into itself and offers setters for the back
 * icon, title, secondary title and a right-side slot that shows text or an image. All three
 * constructors lead to initViews, which looks up the child views by id once, and the setters then
 * work on those stored fields. Most setters that take a resource id treat 0 as "leave unchanged"
 * or "hide". addActionView and addActionContent add extra views: the first into the layout's
 * frame, the second onto the bar itself.
 */
package com.syrifen.liblibrary.ui.widget.action;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.utils.ResourceUtils;

public class LibActionBar extends RelativeLayout {
    protected ImageView backView;
    protected TextView fbTitleView;
    protected ImageView rightImageView;
    protected TextView rightTextView;
    protected TextView titleView;
    /**
     * Container found by batch_rl_action. getActionHeight reads its layout params, and
     * setActionBack changes its background.
     */
    protected View actionView;

    /**
     * Kept after initViews so that addActionView can inflate more layouts later.
     */
    protected LayoutInflater inflater;
    private OnActionVisibleCallback visibleCallback;

    public LibActionBar(Context context) {
        this(context, null);
    }

    public LibActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * super runs first, so any background from attrs is applied and then replaced by the color set
     * in initViews.
     */
    public LibActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        // attachToRoot true adds the inflated views as children of this bar, which is why the
        // findViewById calls below can find them.
        inflater.inflate(getLayoutId(),this,true);
        titleView = findViewById(R.id.batch_action_title);
        actionView = findViewById(R.id.batch_rl_action);
        backView = findViewById(R.id.batch_action_back);
        rightTextView = findViewById(R.id.batch_action_right);
        rightImageView = findViewById(R.id.ivRightImg);
        fbTitleView = findViewById(R.id.tvFTitle);
        setBackgroundColor(getResources().getColor(R.color.lib_action_back));
    }

    /**
     * A subclass may return another layout, but it must contain the same ids. Otherwise
     * findViewById returns null, and the setters that use those fields throw NullPointerException.
     */
    protected int getLayoutId(){
        return R.layout.view_action;
    }

    /**
     * The view is inflated with no parent, so its root layout params from XML are dropped and
     * replaced by match_parent. Each call adds one more child to the same FrameLayout.
     */
    public void addActionView(int resId) {
        FrameLayout frameLayout = findViewById(R.id.batch_fl_action);
        View view = inflater.inflate(resId, null);
        frameLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBackClickListener(OnClickListener listener) {
        this.backView.setOnClickListener(listener);
    }

    /**
     * One listener serves both right-side views, since the setters below keep at most one of them
     * in use.
     */
    public void setRightClickListener(OnClickListener listener) {
        this.rightTextView.setOnClickListener(listener);
        this.rightImageView.setOnClickListener(listener);
    }

    /**
     * For txt 0, only the text is hidden, and the image keeps its current visibility. Otherwise
     * the slot switches to text. A color of 0 keeps the current text color, so
     * setRightTxtWithColor(R.string.x, 0) changes only the text.
     */
    public void setRightTxtWithColor(@StringRes int txt, @ColorRes int color) {
        if (txt == 0) {
            rightTextView.setVisibility(View.GONE);
            return;
        }
        rightImageView.setVisibility(View.GONE);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(txt);
        if (color != 0) {
            rightTextView.setTextColor(ResourceUtils.getColor(color));
        }
    }

    /**
     * Null or "" counts like txt 0 in the int overload: only the text view is hidden.
     */
    public void setRightTxtWithColor(String txt, @ColorRes int color) {
        if (TextUtils.isEmpty(txt)) {
            rightTextView.setVisibility(View.GONE);
        } else {
            rightImageView.setVisibility(View.GONE);
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(txt);
            if (color != 0) {
                rightTextView.setTextColor(ResourceUtils.getColor(color));
            }
        }
    }

    /**
     * setImageResource runs in both branches, so a 0 id also passes 0 to the image view. It does
     * not turn the text view back on.
     */
    public void setRightImage(@DrawableRes int resId) {
        if (resId != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.GONE);
        } else {
            rightImageView.setVisibility(View.GONE);
        }
        rightImageView.setImageResource(resId);
    }

    /**
     * Unlike setRightTxtWithColor, this does not hide the right image, so text and image can both
     * be visible.
     */
    public void setRightTxt(@StringRes int txt) {
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(txt);
    }

    public void setRightTxt(String txt) {
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(txt);
    }

    /**
     * Returns the declared height, not the measured one, so a match_parent or wrap_content height
     * comes back as -1 or -2. The cast requires actionView's parent to be a RelativeLayout.
     */
    public int getActionHeight() {
        return ((RelativeLayout.LayoutParams) this.actionView.getLayoutParams()).height;
    }

    public void setActionTitle(@StringRes int title) {
        if (title == 0) {
            return;
        }
        this.titleView.setText(title);
    }

    /**
     * No empty check here, unlike the int overload: null or "" replaces the current title.
     */
    public void setActionTitle(String title) {
        this.titleView.setText(title);
    }

    /**
     * The secondary title is shown only when it has text.
     */
    public void setFbTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            this.fbTitleView.setVisibility(View.GONE);
        } else {
            this.fbTitleView.setText(title);
            this.fbTitleView.setVisibility(View.VISIBLE);
        }
    }

    public void setActionTitleColor(@ColorRes int color) {
        if (color == 0) {
            return;
        }
        this.titleView.setTextColor(ResourceUtils.getColor(color));
    }

    /**
     * Changes the inner action container. The bar's own background from initViews stays as it is.
     */
    public void setActionBack(@ColorRes int background) {
        if (background == 0) {
            return;
        }
        this.actionView.setBackgroundResource(background);
    }

    public void setBackImage(@DrawableRes int resId) {
        if (resId == 0) {
            return;
        }
        this.backView.setImageResource(resId);
    }

    public interface OnActionVisibleCallback{
        void onVisibilityChanged(int left,int top,boolean invisible);
    }

    public void setActionVisibleCallback(OnActionVisibleCallback callback){
        this.visibleCallback = callback;
    }

    /**
     * The view is added to the RelativeLayout itself with plain layout params, so it has no
     * relative rules. As the last child it is drawn above the earlier ones.
     */
    public void addActionContent(View view){
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
