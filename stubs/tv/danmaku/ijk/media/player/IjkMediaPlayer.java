/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player), a native player no registry serves. The
 * app calls only this static profiling hook; the app's IjkVideoView plays through Android's
 * MediaPlayer, so there is no profile to end.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {
    public static void native_profileEnd() {
    }
}
