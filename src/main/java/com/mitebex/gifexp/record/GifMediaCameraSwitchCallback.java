/*
 * Notifies a listener of the camera id after the camera switches.
 */
package com.mitebex.gifexp.record;

public interface GifMediaCameraSwitchCallback {
    void onCameraSwitch(int cameraId);
}
