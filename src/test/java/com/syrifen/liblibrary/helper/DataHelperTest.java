/*
 * Initialises the library with the Robolectric application and reads the parsed Data from
 * DataHelper's singleton. It checks the product and CSJ ids, the IS_DAN_JI flag, and the XIEYI
 * address built from the product id.
 */
package com.syrifen.liblibrary.helper;

import android.app.Application;

import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.utils.LibUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataHelperTest {

    @Test
    public void readsTheXmkjDataAsset() throws Exception {
        LibTest.reset();
        LibUtils.init(RuntimeEnvironment.getApplication());
        // The singleton is read only after LibTest.reset and LibUtils.init, the same order the
        // other tests follow before touching library state.
        DataHelper.Data data = DataHelper.getInstance().getData();

        assertEquals("PLACEHOLDER_PRODUCT_ID", data.PRODUCT_ID);
        assertEquals("PLACEHOLDER_CSJ_APPID", data.CSJ.APPID);
        assertFalse(data.IS_DAN_JI);
        // Not a stand-alone build, so the agreement pages are the remote ones for this product.
        assertEquals("http://p.policy.example/PLACEHOLDER_PRODUCT_ID/yhxy/39002.html", data.XIEYI);
    }
}
