/*
 * Single hook that runs an ad test against an activity.
 */
package com.jalridex.base;

import android.app.Activity;

public interface AdTest {
    public void adTest(Activity activity);
}
