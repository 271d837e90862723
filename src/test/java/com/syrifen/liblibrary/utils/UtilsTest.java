/*
 * Checks the isFastClick window: after a 250 ms pause a call passes, an immediate repeat is
 * flagged, and after another pause it passes again.
 */
package com.syrifen.liblibrary.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilsTest {

    @Test
    public void aSecondClickAtOnceIsDroppedALaterOneIsNot() throws Exception {
        Thread.sleep(250);
        assertFalse(Utils.isFastClick());
        assertTrue(Utils.isFastClick());
        Thread.sleep(250);
        assertFalse(Utils.isFastClick());
    }
}
