/*
 * Holds an app id, key and secret as public, mutable fields.
 */
package security.signature;

public final class SdkConfig {
    public String appId;
    public String key;
    public String secret;
}
