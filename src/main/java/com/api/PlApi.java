package com.api;

import com.syrifen.liblibrary.helper.DataHelper;

public class PlApi {

    /**
     * Base URL for every path below; paths are relative and carry no leading slash so Retrofit
     * appends them to it. The system property "gifexp.api.url" points it elsewhere (the local
     * backend stand-in).
     */
    static final String URL = System.getProperty("gifexp.api.url", "https://ws.api.example/api/");

    /**
     * 获取缮写页面内容
     */
    static final String FILE_DATA = "v1/start-info/list-file-content";

    /**
     * 微信登录
     */
    static final String WX_LOGIN = "v1/account/wechat-login-um";

    /**
     * 获取会员信息
     */
    static final String VIP_TYPE = "v1/start-info/basic-user-info";

    /**
     * 会员价格
     */
    static final String VIP_PRICE = "v1/start-info/start-config";

    /**
     * 会员支付
     */
    static final String VIP_PAY = "v1/pay/per-order";

    /**
     * 注销账号
     */
    static final String LOGIN_CANCLE = "v1/account/disable-account";

    /**
     * Product id sent with every request, read from the shared data helper at call time.
     */
    public static String getProId() {
        return DataHelper.getInstance().getData().PRODUCT_ID;
    }
}
