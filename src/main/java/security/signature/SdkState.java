/*
 * Keeps one process-wide, mutable status integer in a static field.
 */
package security.signature;

public final class SdkState {
    public static int status;
}
