/*
 * Base for native ad loaders; getAdId returns the native id whose TAG matches in the section
 * chosen by adType.
 */
package com.jalridex.base;

import android.text.TextUtils;

import com.syrifen.liblibrary.helper.DataHelper;

import java.util.List;

public abstract class AdNativeIml extends AdBaseIml<AdNativeCallback> {
    protected String appId;
    protected String spId;

    public abstract void load();

    public abstract void load(String appId, String spId);


    /**
     * Does nothing unless a subclass overrides it.
     */
    public void refreshAd(){

    }

    @Override
    protected String getAdId(String tag) {
        // Non-GDT types read the CSJ list; the first matching TAG wins, and no match gives an
        // empty string.
        List<DataHelper.Data.AdsData> ids = DataHelper.getInstance().getData().CSJ.NATIVE_ID;
        switch (adType) {
            case CSJ:
                ids = DataHelper.getInstance().getData().CSJ.NATIVE_ID;
                break;
            case GDT:
                ids = DataHelper.getInstance().getData().GDT.NATIVE_ID;
                break;
        }
        for (DataHelper.Data.AdsData id : ids) {
            if (TextUtils.equals(id.TAG, tag)) {
                return id.AD_ID;
            }
        }
        return "";
    }
}
