/*
 * Confirmation dialog for deleting one saved edit, shown at 75% width. The cancel button only
 * closes it. The delete button removes the EditBean's database record and the file at
 * editBean.path, then posts the default event.
 */
package com.mitebex.gifexp.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.db.DbHelper;
import com.mitebex.gifexp.db.EditBean;
import com.mitebex.gifexp.helper.RxBusHelper;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;

import java.io.File;

@BindLayout(R.layout.dialog_del)
@SuppressLint("NonConstantResourceId")
public class DelDialog extends BaseDialog {

    private EditBean editBean;

    public DelDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void init() {
        setCenter(0.75f);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // The dialog closes before the delete runs; the default event is posted afterwards so
        // listeners can refresh.
        findViewById(R.id.tv_del).setOnClickListener(v -> {
            dismiss();
            DbHelper.getInstance().delete(editBean);
            new File(editBean.path).delete();
            RxBusHelper.post(RxBusHelper.EVENT_CODE_DEFAULT);
        });
    }


    /**
     * Must be called before the delete button is tapped, because the click handler reads the
     * record and its path only at that moment.
     */
    public void setEditBean(EditBean editBean) {
        this.editBean = editBean;
    }

}
