/*
 * Carries a text sticker's content between screens, since being Serializable lets it travel as
 * IMGTextEditActivity's "imgtext" extra. The three fields are plain values with no checks, so null
 * or empty text is accepted here.
 */
package me.alnerix.imaging.core;

import java.io.Serializable;

/**
 * A text sticker's content: the text, its colour and whether it runs top to bottom.
 */
public class IMGText implements Serializable {
    private String text;
    private int color;
    private boolean vertical;

    public IMGText(String text, int color, boolean vertical) {
        this.text = text;
        this.color = color;
        this.vertical = vertical;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }
}
