package com.jalridex.show;

import android.app.Activity;

import com.jalridex.base.AdTest;

/**
 * Test hook that forwards to an implementation loaded by class name when it is present.
 */
public class AdTestShow implements AdTest {

    private AdTest adTest;

    public AdTestShow() {
        adTest = initSplash("com.jalridex.google.GoogleAdTest");
    }

    /**
     * Returns null on any failure to find or create the class, with the trace printed.
     */
    private AdTest initSplash(String className) {
        AdTest insertIml = null;
        try {

            Class<?> splashClass = Class.forName(className);
            insertIml = (AdTest) splashClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insertIml;
    }

    @Override
    public void adTest(Activity activity) {

        // Does nothing when the implementation could not be created.
        if (adTest != null) {
            adTest.adTest(activity);
        }
    }
}
