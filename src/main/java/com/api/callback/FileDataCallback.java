/*
 * Callback that receives one message string about file data.
 */
package com.api.callback;

public interface FileDataCallback {
    void fileDataMsg(String msg);
}
