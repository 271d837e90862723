/*
 * Declares a callback that receives one string result.
 */
package security.signature;

public final class ServiceQuery {

    public interface Callback {
        void onResult(String result);
    }
}
