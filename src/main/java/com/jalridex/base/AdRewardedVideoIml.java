/*
 * Base for rewarded video loaders with load and two prepareAd entry points. getAdId returns the
 * reward id for the tag from the section chosen by adType.
 */
package com.jalridex.base;

import android.text.TextUtils;

import com.syrifen.liblibrary.helper.DataHelper;

import java.util.List;

public abstract class AdRewardedVideoIml extends AdBaseIml<AdRewardedVideoCallback> {
    protected String appId;
    protected String spId;

    public abstract void load();

    public abstract void prepareAd();

    public abstract void prepareAd(String appId, String spId);
    /**
     * Reports false unless a subclass overrides it.
     */
    public boolean isLoaded() {
        return false;
    }
    @Override
    protected String getAdId(String tag) {
        // GDT reads its own list and all other types read the CSJ list; no TAG match gives an
        // empty string.
        List<DataHelper.Data.AdsData> ids = DataHelper.getInstance().getData().CSJ.REWARD_ID;
        switch (adType) {
            case CSJ:
                ids = DataHelper.getInstance().getData().CSJ.REWARD_ID;
                break;
            case GDT:
                ids = DataHelper.getInstance().getData().GDT.REWARD_ID;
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
