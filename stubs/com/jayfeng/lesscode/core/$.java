/*
 * Stand-in for jayfeng lesscode (com.jayfeng.lesscode.core), a helper library no registry serves:
 * only the members the image editor calls, under their given (shrunk) names.
 * $.d().c(context).b() keeps the application context that the other helpers use.
 */
package com.jayfeng.lesscode.core;

import android.content.Context;

public class $ {

    static Context context;

    /** Starts the set-up. */
    public static $ d() {
        return new $();
    }

    /** The context the helpers use. */
    public $ c(Context context) {
        $.context = context.getApplicationContext();
        return this;
    }

    /** Ends the set-up. */
    public void b() {
    }
}
