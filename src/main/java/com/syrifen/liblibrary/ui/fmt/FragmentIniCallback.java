package com.syrifen.liblibrary.ui.fmt;

/**
 * Told when a BaseFragment has run its init hooks.
 */
public interface FragmentIniCallback {
    /**
     * Called at the end of onViewCreated, after initClick.
     */
    void onFragmentInit();
}
