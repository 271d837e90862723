/*
 * Stand-in for jayfeng lesscode (com.jayfeng.lesscode.core), a helper library no registry serves:
 * only the members the image editor calls.
 * $.getInstance().context(context).build() keeps the application context that the other helpers use.
 */
package com.jayfeng.lesscode.core;

import android.content.Context;

public class $ {

    static Context context;

    /** Starts the set-up. */
    public static $ getInstance() {
        return new $();
    }

    /** The context the helpers use. */
    public $ context(Context context) {
        $.context = context.getApplicationContext();
        return this;
    }

    /** Ends the set-up. */
    public void build() {
    }
}
