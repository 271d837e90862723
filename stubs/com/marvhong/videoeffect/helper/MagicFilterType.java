/*
 * Stand-in for marvhong videoeffect (com.marvhong.videoeffect), a GL video filter library no
 * registry serves: only the members the filter editor calls, under their given names.
 * The filter types; each carries the ffmpeg colour filter that Mp4Composer applies for it.
 */
package com.marvhong.videoeffect.helper;

public enum MagicFilterType {
    NONE("null"),
    GRAYSCALE("hue=s=0"),
    SEPIA("colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131"),
    WARM("colorbalance=rs=.3:gs=.05:bs=-.3"),
    COOL("colorbalance=rs=-.3:gs=.05:bs=.3"),
    INVERT("negate");

    public final String ffmpegFilter;

    MagicFilterType(String ffmpegFilter) {
        this.ffmpegFilter = ffmpegFilter;
    }
}
