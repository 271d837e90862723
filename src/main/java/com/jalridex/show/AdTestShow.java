/*
 * Loads an AdTest implementation by class name when constructed and forwards adTest to it, doing
 * nothing if it could not be loaded.
 */
package com.jalridex.show;

import android.app.Activity;

import com.jalridex.base.AdTest;

public class AdTestShow implements AdTest {

    private AdTest adTest;

    public AdTestShow() {
        adTest = createAdTest("com.jalridex.google.GoogleAdTest");
    }

    private AdTest createAdTest(String className) {
        AdTest impl = null;
        try {

            Class<?> implClass = Class.forName(className);
            // Class.newInstance needs an accessible no-argument constructor; any exception,
            // including a failed cast, is printed and leaves the result null.
            impl = (AdTest) implClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return impl;
    }

    @Override
    public void adTest(Activity activity) {

        if (adTest != null) {
            adTest.adTest(activity);
        }
    }
}
