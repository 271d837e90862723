package me.alnerix.imaging.core;

/** A freehand mosaic stroke. */
public enum MosaicMode {
    LINE
}
