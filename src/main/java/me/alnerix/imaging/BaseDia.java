package me.alnerix.imaging;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A small dialog: a title, a message and one button, built in a chain and shown by show().
 */
public class BaseDia {

    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * -1 stands for the theme's colour; since -1 is opaque white as an ARGB int, asking for white
     * keeps the theme's colour.
     */
    private int buttonColor = -1;

    public BaseDia(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /** Whether back or a touch outside closes it. */
    public BaseDia setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public BaseDia setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public BaseDia setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    /** The button: its text, its colour (-1 for the theme's) and what a tap on it does. */
    public BaseDia setButton(String text, int color, final ClickCallback callback) {
        buttonColor = color;
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // A null callback still closes the dialog, since the builder's button dismisses
                // it.
                if (callback != null) {
                    callback.onClick(BaseDia.this);
                }
            }
        });
        return this;
    }

    /** Shows it. */
    public BaseDia show() {
        // The button exists only once shown, so the colour goes on afterwards. Each call builds a
        // new dialog and replaces the one dismiss() closes.
        dialog = builder.show();
        if (buttonColor != -1) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(buttonColor);
        }
        return this;
    }

    /** Closes it. */
    public void dismiss() {
        // Before show() there is nothing to close.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface ClickCallback {
        void onClick(BaseDia dia);
    }
}
