/*
 * Seek bar listener adapter with empty tracking callbacks, so subclasses implement only
 * onProgressChanged.
 */
package com.syrifen.liblibrary.click;

import android.widget.SeekBar;

public abstract class LibOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
