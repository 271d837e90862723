/*
 * Checks that fetch throws IllegalStateException when called on the test thread, which Robolectric
 * runs as the main thread.
 */
package security.signature;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignatureServiceClientTest {

    @Test(expected = IllegalStateException.class)
    public void fetchThrowsOnMainThread() {
        new SignatureServiceClient(RuntimeEnvironment.getApplication()).fetch(null);
    }
}
