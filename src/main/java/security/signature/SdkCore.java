/*
 * Declares a handle for setting the app id, key, secret and level, reporting an event, reading a
 * version string and querying a string map.
 */
package security.signature;

import java.util.Map;

public final class SdkCore {

    public interface Handle {
        void setAppId(String appId);

        void setKey(String key);

        void setSecret(String secret);

        void reportEvent(String extra);

        void setLevel(int level);

        String getVersion();

        Map<String, String> queryParams(String extra, byte[] reserved);
    }
}
