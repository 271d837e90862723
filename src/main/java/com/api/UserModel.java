package com.api;

import com.api.bean.BaseBean;
import com.api.bean.CancleLoginBean;
import com.api.bean.LoginBean;
import com.api.bean.PayInfoBean;
import com.api.bean.VipInfoBean;
import com.api.bean.VipPriceBean;
import com.syrifen.liblibrary.mvvm.BaseModule;
import com.syrifen.liblibrary.mvvm.ModuleCall;
import com.syrifen.liblibrary.mvvm.ProxyTarget;
import com.lib.pay.um.login.AuthModel;

/**
 * Calls are routed to UserModelIml through the proxy annotation, so its method names and
 * parameters must match these.
 */
@ProxyTarget(UserModelIml.class)
public interface UserModel extends BaseModule {

    /**
     * 注销账号
     *
     * @return 结果
     */
    ModuleCall<BaseBean<CancleLoginBean>> cancleLogin();


    /**
     * 缮写文件内容
     *
     * @param name 文件名
     * @return 内容
     */
    ModuleCall<BaseBean<String>> fileData(String name);

    /**
     * 微信登录
     *
     * @param model 授权model
     * @return 结果
     */
    ModuleCall<BaseBean<LoginBean>> loginWx(AuthModel model);

    /**
     * 支付信息
     */
    ModuleCall<BaseBean<PayInfoBean>> payInfo(int priceType, int payMethod);

    /**
     * 获取会员信息
     *
     * @return 结果
     */
    ModuleCall<BaseBean<VipInfoBean>> vipInfo();

    /**
     * 获取会员价格
     *
     * @return 结果
     */
    ModuleCall<BaseBean<VipPriceBean>> vipPrice();
}
