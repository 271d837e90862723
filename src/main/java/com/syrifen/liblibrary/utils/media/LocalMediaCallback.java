/*
 * Callback receiving a list of loaded MediaData items.
 */
package com.syrifen.liblibrary.utils.media;

import java.util.List;

public interface LocalMediaCallback {
    void onMediaLoaded(List<com.syrifen.liblibrary.utils.media.MediaData> medias);
}
