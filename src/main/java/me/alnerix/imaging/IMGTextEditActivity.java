/*
 * A text entry screen. onCreate reads its three extras once and fills the editor, and onClick
 * either returns the result or simply closes.
 */
package me.alnerix.imaging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jayfeng.lesscode.core.ToastLess;

import java.io.File;

import me.alnerix.imaging.core.IMGText;
import me.alnerix.imaging.view.IMGColorGroup;
import me.alnerix.imaging.view.NoEmojiEditText;

/**
 * Edits a text over the page's image ("path"): horizontal or vertical ("isvertical"), starting
 * from "imgtext" when a sticker's text is edited again. Done returns RESULT_OK with the IMGText
 * as "imgtext".
 */
public class IMGTextEditActivity extends Activity implements View.OnClickListener {

    private NoEmojiEditText editText;
    private IMGColorGroup colorGroup;
    private boolean vertical;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_text_edit_activity);
        editText = findViewById(R.id.et_text);
        colorGroup = findViewById(R.id.cg_colors);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);
        // String.valueOf turns a missing "path" into the text "null", so File never receives a
        // null argument, which would throw.
        Glide.with(this).load(new File(String.valueOf(getIntent().getStringExtra("path")))).into((ImageView) findViewById(R.id.image_bg));
        vertical = getIntent().getBooleanExtra("isvertical", false);
        // This is null for a new text. Only the text and colour are restored; the orientation
        // always comes from "isvertical".
        IMGText text = (IMGText) getIntent().getSerializableExtra("imgtext");
        if (text != null) {
            editText.setText(text.getText());
            colorGroup.setCheckColor(text.getColor());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_done) {
            String text = editText.getText().toString();
            // Text of blanks alone is refused with a toast, and the screen stays open. Accepted
            // text keeps its spaces.
            if (TextUtils.isEmpty(text.trim())) {
                ToastLess.$("文字内容不能为空");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("imgtext", new IMGText(text, colorGroup.getCheckColor(), vertical)));
        }
        // Cancel also lands here without setResult, so the caller gets RESULT_CANCELED.
        finish();
    }
}
