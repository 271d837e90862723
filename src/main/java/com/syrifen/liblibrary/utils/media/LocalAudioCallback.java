/*
 * Callback receiving the MusicInfo list built by AudioUtils.loadLocalAudio.
 */
package com.syrifen.liblibrary.utils.media;

import java.util.List;

public interface LocalAudioCallback {
    void onAudioLoaded(List<MusicInfo> musicInfos);
}
