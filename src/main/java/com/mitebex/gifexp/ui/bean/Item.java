package com.mitebex.gifexp.ui.bean;

import java.io.Serializable;

public class Item implements Serializable {
    public long id;
    public String uri;

    // Placeholder item with a reserved id and empty uri
    public static Item valueOf(){
        Item mItem = new Item();
        // A negative id marks the placeholder, with an empty uri and nothing else set.
        mItem.id = -10086L;
        mItem.uri = "";
        return mItem;
    }
}
