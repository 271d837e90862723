package me.alnerix.imaging.core;

/**
 * The pen: a freehand LINE, or a shape dragged out as a sticker. SHAPE1 (straight line) and
 * SHAPE2 (arrow) are line stickers; SHAPE3..7 (rectangle, oval, rounded rectangle, triangle,
 * diamond) are shape stickers.
 */
public enum DoodleMode {
    LINE, SHAPE1, SHAPE2, SHAPE3, SHAPE4, SHAPE5, SHAPE6, SHAPE7
}
