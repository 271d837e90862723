package com.api;

import com.api.bean.BaseBean;
import com.api.bean.CancleLoginBean;
import com.api.bean.LoginBean;
import com.api.bean.PayInfoBean;
import com.api.bean.VipInfoBean;
import com.api.bean.VipPriceBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints; every call posts the whole parameter map as the JSON body and wraps the
 * result in BaseBean.
 */
public interface ApiServer {

    @POST(PlApi.LOGIN_CANCLE)
    Observable<BaseBean<CancleLoginBean>> cancleLogin(@Body() Map<String, Object> map);

    /**
     * 获取缮写页面内容
     *
     * @param map 公共参数
     * @return 结果
     */
    @POST(PlApi.FILE_DATA)
    Observable<BaseBean<String>> fileData(@Body() Map<String, Object> map);

    /**
     * 微信登录
     *
     * @param map 公共参数
     * @return 结果
     */
    @POST(PlApi.WX_LOGIN)
    Observable<BaseBean<LoginBean>> loginWx(@Body() Map<String, Object> map);

    /**
     * Creates a payment order; the map is expected to carry priceType, tradeType and payMethod.
     */
    @POST(PlApi.VIP_PAY)
    Observable<BaseBean<PayInfoBean>> payInfo(@Body() Map<String, Object> map);

    /**
     * 获取会员信息
     *
     * @param map 公共参数
     * @return 结果
     */
    @POST(PlApi.VIP_TYPE)
    Observable<BaseBean<VipInfoBean>> vipInfo(@Body() Map<String, Object> map);


    /**
     * 获取会员价格
     *
     * @param map 公共参数
     * @return 结果
     */
    @POST(PlApi.VIP_PRICE)
    Observable<BaseBean<VipPriceBean>> vipPrice(@Body() Map<String, Object> map);


}
