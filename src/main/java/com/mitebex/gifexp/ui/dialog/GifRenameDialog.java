/*
 * Dialog that asks for a new GIF file name and fills the field with the current time in
 * milliseconds. An input filter strips disallowed characters and caps the length at 15. The
 * confirm button rejects an empty name, or one found in FileNameUtils.listGifNames(), with a
 * toast. Otherwise it dismisses the dialog and hands the name to the RenameCallback.
 */
package com.mitebex.gifexp.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.utils.FileNameUtils;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;
import com.syrifen.liblibrary.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@BindLayout(R.layout.dialog_rename)
public class GifRenameDialog extends BaseDialog implements TextWatcher {

    private EditText et_rename;
    private RenameCallback callback;

    public GifRenameDialog(@NonNull Context context) {
        super(context);
    }

    private void setNameFilter(EditText editText, int maxSize) {
        InputFilter filter = (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) -> {
            // Anything other than ASCII letters, digits, underscore and characters in the U+4E00
            // to U+9FA5 range is removed from each insertion.
            String disallowed = "[^a-zA-Z0-9\\u4E00-\\u9FA5_]";
            String output;
            output = source.toString();
            Pattern pattern = Pattern.compile(disallowed);
            Matcher matcher = pattern.matcher(source.toString());
            if (matcher.find()) {
                output = matcher.replaceAll("");
            }
            // The replaced range does not count, so typing over a selection keeps the new text.
            int currentLength = dest.length() - (dend - dstart);
            //判断  当前的输入字符串长度 + 编辑框已有字符串长度 是否大于编辑框最大长度
            if (output.length() + currentLength > maxSize) {
                // Example: with maxSize 15, 10 characters in the field and 2 of them selected,
                // currentLength is 8, so a 10-character paste is cut to its first 7.
                output = output.substring(0, maxSize - currentLength);
            }
            return output;
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    @Override
    protected void init() {
        et_rename = findViewById(R.id.et_rename);
        // The prefill is set before the filter is installed, so it is not filtered; its 13 digits
        // fit within the limit anyway.
        et_rename.setText(String.valueOf(System.currentTimeMillis()));
        et_rename.setSelection(et_rename.length());
        et_rename.addTextChangedListener(this);
        setNameFilter(et_rename, 15);
        findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = et_rename.getText().toString();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.showShortText("文件名不能为空");
                } else if (FileNameUtils.listGifNames().contains(newName)) {
                    ToastUtils.showShortText("该文件名已被占用，请换一个文件名");
                } else {
                    dismiss();
                    // The callback runs only after dismiss and only for a name that passed both
                    // checks; with no callback set, the name is discarded.
                    if (callback != null) {
                        callback.onRenameConfirmed(newName);
                    }
                }
            }
        });
        cancelable(false);
        setCenter(0.75f);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public GifRenameDialog setCallback(RenameCallback callback) {
        this.callback = callback;
        return this;
    }

    public interface RenameCallback {
        void onRenameConfirmed(String newName);
    }
}
