/*
 * Base for ad presenters. The constructor stores the start type, tag and callback, then runs the
 * subclass's init. Subclasses use createProvider to build an implementation by class name, wired
 * to the activity and callback.
 */
package com.jalridex.base;

import android.app.Activity;
import android.util.Log;

public abstract class AdBaseShow<CALLBACK extends AdBaseCallback, IML extends AdBaseIml<CALLBACK>> {
    protected AdStart startType;
    protected String tag;
    protected CALLBACK callback;

    public AdBaseShow(Activity activity, CALLBACK callback) {
        // Defaults to MIX_START_CSJ and an empty tag.
        this(activity, AdStart.MIX_START_CSJ, callback);
    }

    public AdBaseShow(Activity activity, AdStart startType, CALLBACK callback) {
        this(activity, startType, "", callback);
    }

    public AdBaseShow(Activity activity, AdStart startType, String tag, CALLBACK callback) {
        this.callback = callback;
        this.startType = startType;
        this.tag = tag;
        // Runs inside the constructor, so subclass fields with initializers are not yet assigned
        // when init executes.
        init(activity);
    }

    protected abstract void init(Activity activity);

    protected IML createProvider(Activity activity, CALLBACK callback, String impl) {
        Log.d("AdBaseShow", "createProvider : " + (callback == null));
        IML iml = null;
        try {
            // The erased cast checks only for AdBaseIml; any failure, including a class of another
            // type, is printed and gives null.
            iml = (IML) Class.forName(impl).newInstance();
            if (iml != null) {
                iml.setActivity(activity);
                iml.setCallback(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iml;
    }
}
