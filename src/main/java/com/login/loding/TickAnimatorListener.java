package com.login.loding;

/**
 * Hears the tick animation of a TickView: when it starts and when it has finished.
 */
public interface TickAnimatorListener {
    /**
     * Not called when a later setChecked call cancels the running animation.
     */
    void onAnimationEnd(TickView tickView);

    void onAnimationStart(TickView tickView);
}
