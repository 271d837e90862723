/*
 * Serializable holder for one filter option: an icon resource id, a display name and an index; the
 * two-argument constructor sets the index to 0.
 */
package com.mitebex.gifexp.ui.bean;

import java.io.Serializable;

public class GifFilterBean implements Serializable {
    public int iconResId;
    public String optionName;
    public int index;

    public GifFilterBean(int iconResId, String optionName, int index) {
        this.iconResId = iconResId;
        this.optionName = optionName;
        this.index = index;
    }

    public GifFilterBean(int iconResId, String optionName) {
        this(iconResId,optionName,0);
    }

    public GifFilterBean() {
    }
}
