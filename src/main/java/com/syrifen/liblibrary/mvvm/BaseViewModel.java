/*
 * ViewModel base that hands out proxied modules through its own ModuleDelegate and cancels every
 * call tracked there when the ViewModel is cleared.
 */
package com.syrifen.liblibrary.mvvm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class BaseViewModel extends ViewModel {

    private ModuleDelegate mDelegate = new ModuleDelegate();

    public final MutableLiveData<Boolean> loaddingState = new MutableLiveData<>();

    /**
     * Returns the ViewModel of class t scoped to the fragment, creating it on first request and
     * reusing it afterwards.
     */
    public static <T extends ViewModel> T bind(Fragment fragment, Class<T> t) {
        return ViewModelProviders.of(fragment).get(t);
    }

    public static <T extends ViewModel> T bind(FragmentActivity activity, Class<T> t) {
        return ViewModelProviders.of(activity).get(t);
    }

    protected <T extends BaseModule> T getModule(Class<T> t) {
        return mDelegate.getModule(t);
    }

    @Override
    protected void onCleared() {
        // Cancels tracked calls before the ViewModel is torn down, so no result reaches a cleared
        // screen.
        mDelegate.clear();
        super.onCleared();
    }
}
