/*
 * Loads app configuration once from the xmkj_data asset, parses its JSON into a Data object
 * through GsonUtils, and exposes it through a lazily created singleton. After parsing, the
 * constructor overwrites the three page addresses XIEYI, VIPXIEYI and ZHEENGCE. When IS_DAN_JI is
 * true they point to local asset pages. Otherwise they point to remote pages whose path includes
 * PRODUCT_ID. getData never returns null: if the asset is missing, empty or unparsable, callers
 * get an empty Data with default field values.
 */
package com.syrifen.liblibrary.helper;

import android.text.TextUtils;

import com.syrifen.liblibrary.utils.GsonUtils;
import com.syrifen.liblibrary.utils.file.FileUtils;

import java.io.Serializable;
import java.util.List;

public class DataHelper {

    private Data data;

    private static DataHelper instance;

    /**
     * Double-checked locking: the outer check avoids the lock once the instance exists, and the
     * inner check stops two racing threads from both building an instance and reading the asset
     * twice.
     */
    public static DataHelper getInstance() {
        if (instance == null) {
            synchronized (DataHelper.class) {
                if (instance == null) {
                    instance = new DataHelper();
                }
            }
        }
        return instance;
    }

    private DataHelper() {
        String text = FileUtils.readAssetText("xmkj_data");
        // An absent or empty asset leaves data null, and getData later replaces it with an empty
        // Data.
        if (TextUtils.isEmpty(text)) return;
        data = GsonUtils.fromJson(text, Data.class);

        if (data != null) {
            if (data.IS_DAN_JI) {
                data.XIEYI = "file:android_asset/yhxy/39002.html";
                data.VIPXIEYI = "file:android_asset/vip/39002.html";
                data.ZHEENGCE = "file:android_asset/yszc/39002.html";
            } else {
                // PRODUCT_ID is concatenated as it stands, so a null value appears in the path as
                // the text null.
                this.data.XIEYI = "http://p.policy.example/" + this.data.PRODUCT_ID + "/yhxy/39002.html";
                this.data.VIPXIEYI = "http://p.policy.example/" + this.data.PRODUCT_ID + "/vip/39002.html";
                this.data.ZHEENGCE = "http://p.policy.example/" + this.data.PRODUCT_ID + "/yszc/39002.html";
            }
        }
    }

    public Data getData() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data implements Serializable {

        public String UMENG_APPKEY;
        public boolean IS_DAN_JI;
        public String XIEYI;
        public String VIPXIEYI;
        public String ZHEENGCE;
        public String ICP;
        public String GRXXSJ;
        public String SFMESSAGE;
        public String PAY_WX_APPID;
        public String PAY_WX_SECRET;
        public boolean ACCESSGIF;
        public String MZSM;
        public String COMPANY;
        public String COMPANY1;

        public String ERTYINSI;

        public String ICP_APP;

        /**
         * All three ad configurations share the AdData shape, and any of them absent from the JSON
         * stays null.
         */
        public AdData CSJ;
        public AdData GDT;
        public AdData HMS;
        public String PRODUCT_ID;

        public static class AdData implements Serializable {
            public String APPID;
            public String SPLASH_ID;
            public List<AdsData> SPLASH_IDS;
            public List<AdsData> REWARD_ID;
            public List<AdsData> BANNER_ID;
            public List<AdsData> NATIVE_ID;
        }

        /**
         * One ad unit id with a TAG, so a list of these can carry several ids for one slot and
         * tell them apart.
         */
        public static class AdsData implements Serializable {
            public String TAG;
            public String AD_ID;
        }
    }
}
