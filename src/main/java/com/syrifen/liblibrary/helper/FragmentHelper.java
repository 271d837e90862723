/*
 * Switches the fragment shown in one container, in one of two modes chosen by setUseHideMode. In
 * hide mode, each class gets one cached instance, which is added once and afterwards shown while
 * the previous fragment is hidden. In the other mode, opening a class replaces the container
 * contents and pushes a back stack entry named after the class, or pops back to that entry if it
 * already exists. obtainFragment supplies the instance for both modes, and currentFragment tracks
 * the visible fragment so that reopening it does nothing. Every fragment handled must extend
 * BaseFragment, because currentFragment is assigned by cast.
 */
package com.syrifen.liblibrary.helper;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.syrifen.liblibrary.ui.fmt.BaseFragment;
import com.syrifen.liblibrary.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentHelper {

    /**
     * Registered classes: addFragmentClass keeps this list free of duplicates and reset empties
     * it.
     */
    private List<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();
    /**
     * Holds one instance per fragment class, shared by obtainFragment and getCachedFragment, so
     * both return the same object until reset.
     */
    private Map<Class<? extends Fragment>, Fragment> fragmentCache = new HashMap<>();

    /**
     * The fragment last opened or shown: openFragment and replaceFragment compare against it to
     * skip reopening, and showFragment hides it.
     */
    private BaseFragment currentFragment;

    @IdRes
    private int containerId;
    private FragmentManager fragmentManager;

    /**
     * False by default, so the back stack replace path is used until setUseHideMode(true) is
     * called.
     */
    private boolean useHideMode;

    public FragmentHelper(FragmentManager fragmentManager, @IdRes int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;

    }

    /**
     * Returns the instance to display. Hide mode takes the cached instance or creates one through
     * the no-arg constructor, and ignores bundle. Otherwise it first looks in the manager under
     * the class-name tag and merges the new arguments into the found fragment's existing ones; if
     * that fragment has no arguments, the new ones are not applied. If nothing is found, it reuses
     * or creates the cached instance and sets the arguments on it, using an empty Bundle when
     * bundle is null. Creation failures are printed and yield null.
     */
    private Fragment obtainFragment(Class<? extends Fragment> fragmentClass, Bundle bundle, boolean isHideMode) {
        Fragment fragment = null;
        if (isHideMode) {
            try {
                if (fragmentCache.containsKey(fragmentClass)) {
                    fragment = fragmentCache.get(fragmentClass);
                } else {
                    fragment = fragmentClass.newInstance();
                    fragmentCache.put(fragmentClass, fragment);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String fragmentTag = getFragmentTag(fragmentClass);
            fragment = fragmentManager.findFragmentByTag(fragmentTag);
            Bundle fragmentArgs = bundle == null ? new Bundle() : bundle;
            if (fragment != null) {
                if (fragment.getArguments() != null) {
                    fragment.getArguments().putAll(fragmentArgs);
                }
            } else {
                try {
                    if (fragmentCache.containsKey(fragmentClass)) {
                        fragment = fragmentCache.get(fragmentClass);
                        fragment.setArguments(fragmentArgs);
                    } else {
                        fragment = fragmentClass.newInstance();
                        fragment.setArguments(fragmentArgs);
                        fragmentCache.put(fragmentClass, fragment);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return fragment;
    }

    private void detachFragment(Fragment fragment) {
        if (fragment == null) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.detach(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Scans the back stack linearly for an entry whose name equals the class-name tag, which is
     * the same name replaceFragment passes to addToBackStack.
     */
    private boolean isInBackStack(Class<? extends Fragment> fragmentClass) {
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        String tag = getFragmentTag(fragmentClass);
        boolean isInBackStack = false;
        for (int index = 0; index < backStackEntryCount; index++) {
            FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(index);
            String name = backStackEntry.getName();
            if (name.equals(tag)) {
                isInBackStack = true;
                break;
            }
        }

        return isInBackStack;
    }

    /**
     * Does nothing when the fragment is already current. Otherwise it replaces the container
     * contents and records the transaction under tag, so that a later popBackStack(tag, 0) can
     * return to it.
     */
    private void replaceFragment(int containerId, String tag, Fragment fragment, @AnimType int anim) {
        if (currentFragment != null && fragment == currentFragment) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction = applyAnim(transaction, anim);
        transaction.replace(containerId, fragment, tag);
        transaction.addToBackStack(tag);
        // commitAllowingStateLoss lets the commit run even after the activity state is saved, with
        // the cost that the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Builds a transaction but does not commit it; callers commit it. A fragment not yet added is
     * added after the current one is hidden; an added fragment is shown and the current one
     * hidden. It also sets currentFragment itself.
     */
    private FragmentTransaction showFragment(Fragment fragment, Bundle bundle) {

        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (!fragment.isAdded()) {
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            // The tag comes from hashCode rather than the class name, so getFragmentTag-based
            // lookups do not find fragments added here.
            ft.add(containerId, fragment, String.valueOf(fragment.hashCode()));
        } else {
            ft.hide(currentFragment).show(fragment);
        }
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        currentFragment = (BaseFragment) fragment;
        return ft;
    }

    public void addFragmentClass(Class<? extends Fragment> fragmentClass) {
        if (fragmentClasses.contains(fragmentClass)) return;
        fragmentClasses.add(fragmentClass);
    }

    /**
     * Uses the same cache as obtainFragment, so a fragment fetched here is the instance later
     * opened in hide mode; returns null if the class cannot be instantiated.
     */
    public <T extends Fragment> T getCachedFragment(Class<T> fragmentClass){
        if(fragmentCache.containsKey(fragmentClass)){
            return (T) fragmentCache.get(fragmentClass);
        }else{
            try {
                T fragment = fragmentClass.newInstance();
                fragmentCache.put(fragmentClass, fragment);
                return fragment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Pops every back stack entry (null name with INCLUSIVE). Then, even if popping throws, it
     * empties both collections and clears currentFragment.
     */
    public void reset() {
        try {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {

        } finally {
            fragmentClasses.clear();
            fragmentCache.clear();
            currentFragment = null;
        }
    }

    public void onSaveState(Bundle bundle) {
    }

    public void onDestroy() {
    }

    /**
     * Marks fragment as current. In hide mode it is also shown through showFragment; in replace
     * mode only the field changes.
     */
    public void setCurrentFragment(Fragment fragment, Bundle args) {
        if (fragment == null) return;
        if (args != null) {
            fragment.setArguments(args);
        }

        if (useHideMode) {
            FragmentTransaction ft = showFragment(fragment, args);
            ft.commitAllowingStateLoss();
        }
        currentFragment = (BaseFragment) fragment;
    }

    /**
     * 打开一个fragment
     *
     * @param fragmentClass 需要打开的fragment
     */

    public void open(Class<? extends Fragment> fragmentClass) {
        openWithArgs(fragmentClass, null);
    }

    public void openWithAnim(Class<? extends Fragment> fragmentClass, @AnimType int anim) {
        openFragment(fragmentClass, null, anim);
    }

    public void openWithArgs(Class<? extends Fragment> fragmentClass, Bundle args) {
        openFragment(fragmentClass, args, AnimType.NONE);
    }

    /**
     * Skips reopening only when the class matches the current fragment's class exactly; a subclass
     * counts as different. Example with hide mode off: open A, then B, then A again. The third
     * call finds A under its tag, sees it is not added but has a back stack entry, and pops to
     * that entry, dropping B's entry instead of pushing a new one.
     */
    public void openFragment(Class<? extends Fragment> fragmentClass, Bundle args, @AnimType int anim) {
        if (currentFragment != null && fragmentClass == currentFragment.getClass()) {
            return;
        }
        Fragment fragment = obtainFragment(fragmentClass, args, useHideMode);
        if (useHideMode) {
            FragmentTransaction ft = showFragment(fragment, args);
            ft.commitAllowingStateLoss();
        } else {
            boolean isInBackStack = isInBackStack(fragmentClass);
            String tag = getFragmentTag(fragmentClass);


            // A fragment that is already added needs no transaction; only currentFragment is
            // updated below.
            if (!fragment.isAdded()) {
                if (isInBackStack) {
                    LogUtils.debug("popbackstack " + fragmentClass);
                    fragmentManager.popBackStack(tag, 0);
                } else {
                    LogUtils.debug("new fragment " + fragmentClass);
                    replaceFragment(containerId, tag, fragment, anim);
                }
            }
        }
        // Set even while the pop or replace is still pending, since both take effect
        // asynchronously.
        currentFragment = (BaseFragment) fragment;
    }

    /**
     * The class name serves as both transaction tag and back stack name, which links
     * obtainFragment, isInBackStack and replaceFragment.
     */
    private String getFragmentTag(Class<? extends Fragment> fragmentClass) {

        if (fragmentClass == null) {
            return null;
        }

        return fragmentClass.getName();
    }

    private FragmentTransaction applyAnim(FragmentTransaction transaction, @AnimType int anim) {
        return transaction;
    }

    @IntDef({AnimType.TOP_IN, AnimType.TOP_OUT, AnimType.BOTTOM_IN, AnimType.BOTTOM_OUT, AnimType.NONE, AnimType.MAIN_ANIM, AnimType.DEFULT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimType {
        int TOP_IN = 1;
        int TOP_OUT = 2;
        int BOTTOM_IN = 3;
        int BOTTOM_OUT = 4;
        int NONE = 5;
        int MAIN_ANIM = 6;
        int DEFULT = 7;
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public void setUseHideMode(boolean useHideMode) {
        this.useHideMode = useHideMode;
    }
}
