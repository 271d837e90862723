/*
 * Listener called with a TickView and its new checked state.
 */
package com.login.loding;

public interface OnCheckedChangeListener {
    void onCheckedChanged(TickView buttonView, boolean isChecked);
}
