/*
 * Holds the ad type and resolves the app id from the config section it selects.
 */
package com.jalridex.base;

import com.syrifen.liblibrary.helper.DataHelper;

public class AdBase {
    protected AdType adType;

    public String getAppId() {
        DataHelper.Data.AdData adData = DataHelper.getInstance().getData().CSJ;
        // Types other than GDT use the CSJ section; adType must be set first, since a switch on
        // null throws.
        switch (adType) {
            case CSJ:
                adData = DataHelper.getInstance().getData().CSJ;
                break;
            case GDT:
                adData = DataHelper.getInstance().getData().GDT;
                break;
        }
        return adData.APPID;
    }

    /**
     * Empty by default; each ad kind overrides it with its own lookup.
     */
    protected String getAdId(String tag){
        return "";
    }

    protected void setAdType(AdType adType) {
        this.adType = adType;
    }
}
