package com.mitebex.gifexp.ui.bean;

import java.io.Serializable;

public class Item implements Serializable {
    public long id;
    public String uri;

    // Placeholder item with a reserved id and empty uri
    public static Item valueOf(){
        Item item = new Item();
        // A negative id marks the placeholder, with an empty uri and nothing else set.
        item.id = -10086L;
        item.uri = "";
        return item;
    }
}
