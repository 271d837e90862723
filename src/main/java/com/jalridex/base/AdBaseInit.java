/*
 * Base for SDK initializers; createProviderInit builds one from a class name.
 */
package com.jalridex.base;

import android.content.Context;

public class AdBaseInit extends AdBase{

    protected AdBaseInit createProviderInit(String impl){
        AdBaseInit init = null;
        try {
            // Needs a public no-argument constructor; any failure, including a class that is not
            // an AdBaseInit, is printed and yields null.
            init = (AdBaseInit) Class.forName(impl).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return init;
    }

    public void init(Context context)
    {

    }
}
