package me.alnerix.imaging.core;

/** What a touch on the canvas does; all pages share one. */
public enum IMGMode {
    NONE, PIC, TEXT, DOODLE, MOSAIC, CLIP
}
