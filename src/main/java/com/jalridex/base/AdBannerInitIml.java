/*
 * Base for banner ad loaders, holding the ids and an optional size for subclasses. getAdId returns
 * the banner id whose TAG matches, taken from the config section chosen by adType.
 */
package com.jalridex.base;

import android.text.TextUtils;

import com.syrifen.liblibrary.helper.DataHelper;

import java.util.List;

public abstract class AdBannerInitIml extends AdBaseIml<AdBannerCallback> {

    protected String spId;
    protected String appId;
    /**
     * Both stay -1 until setSize is called.
     */
    protected int width = -1;
    protected int height = -1;

    public abstract void load();

    public abstract void load(String appId, String spId);

    @Override
    protected String getAdId(String tag) {
        // Any adType other than GDT reads the CSJ list; the first entry with a matching TAG wins,
        // and no match gives an empty string.
        List<DataHelper.Data.AdsData> ids = DataHelper.getInstance().getData().CSJ.BANNER_ID;
        switch (adType) {
            case CSJ:
                ids = DataHelper.getInstance().getData().CSJ.BANNER_ID;
                break;
            case GDT:
                ids = DataHelper.getInstance().getData().GDT.BANNER_ID;
                break;
        }
        for (DataHelper.Data.AdsData id : ids) {
            if (TextUtils.equals(id.TAG, tag)) {
                return id.AD_ID;
            }
        }
        return "";
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
