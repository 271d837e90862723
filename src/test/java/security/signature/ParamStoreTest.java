/*
 * Checks under Robolectric that ParamStore's setters write the app id, key and secret straight
 * into the SdkConfig it was built with, read back through the config's fields.
 */
package security.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParamStoreTest {

    @Test
    public void settersStoreInConfig() {
        SdkConfig config = new SdkConfig();
        ParamStore store = new ParamStore(config, RuntimeEnvironment.getApplication(), 1L);
        store.setAppId("app");
        store.setKey("key");
        store.setSecret("secret");
        assertEquals("app", config.appId);
        assertEquals("key", config.key);
        assertEquals("secret", config.secret);
        // A fresh store is expected to give an empty result for an arbitrary query with a null
        // second argument.
        assertTrue(store.queryParams("q", null).isEmpty());
    }
}
