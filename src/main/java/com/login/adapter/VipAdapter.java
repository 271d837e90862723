/*
 * Binds one VIP price plan to each list row of a recycler adapter, with the row's views looked up
 * once in initView and filled in bindData on every bind. bindData sets name, price, remark badge
 * and original price from the bean, then picks description text, icon, shimmer and the per-month
 * line by the plan's price number. Because holders are recycled, every view whose state varies by
 * plan is set or reset on each bind.
 */
package com.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.bean.VipPriceBean;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;
import com.lib.pay.R;
import com.login.shimmer.ShimmerFrameLayout;

import java.text.DecimalFormat;

public class VipAdapter extends RvBaseAdapter<VipPriceBean.ShowPriceTypesBean> {


    public VipAdapter(Context context, OnItemClickListener<VipPriceBean.ShowPriceTypesBean> clickListener) {
        super(context, clickListener);
    }

    @Override
    protected RvBaseHolder<VipPriceBean.ShowPriceTypesBean> createHolder(ViewGroup parent, int viewType) {
        // Each holder is an anonymous subclass whose view fields are filled once by initView and
        // reused by every later bindData call on that row.
        return new RvBaseHolder<VipPriceBean.ShowPriceTypesBean>(inflateView(R.layout.pay_item_vip, parent)) {
            TextView tv_name;
            TextView tv_desp;
            TextView tv_wx_price;
            TextView tvAllMoney;
            View rlAllMoney;
            TextView tv_discount;
            TextView tv_d_money;
            View tv_d_des;
            ShimmerFrameLayout shimmer_view_container;
            ImageView ivVipType;

            @Override
            public void initView() {
                tv_name = findView(R.id.tv_name);
                tv_desp = findView(R.id.tv_desp);
                tv_wx_price = findView(R.id.tv_wx_price);
                tvAllMoney = findView(R.id.tvAllMoney);
                tv_discount = findView(R.id.tv_discount);
                shimmer_view_container = findView(R.id.shimmer_view_container);
                rlAllMoney = findView(R.id.rlAllMoney);
                ivVipType = findView(R.id.ivVipType);
                tv_d_money = findView(R.id.tv_d_money);
                tv_d_des = findView(R.id.tv_d_des);
            }


            @Override
            public void bindData(VipPriceBean.ShowPriceTypesBean showPriceTypesBean, RvBaseAdapter adapter, int position) {


                tv_name.setText(showPriceTypesBean.getDisplayName());
                tv_wx_price.setText(String.valueOf(showPriceTypesBean.getWechatPrice()));
                // TextUtils.isEmpty treats both null and "" as empty, so a missing remark hides
                // the discount badge instead of showing a blank one.
                if (TextUtils.isEmpty(showPriceTypesBean.getRemark())) {
                    tv_discount.setVisibility(View.GONE);
                } else {
                    tv_discount.setVisibility(View.VISIBLE);
                    tv_discount.setText(showPriceTypesBean.getRemark());
                }

                // The original price is shown only when strictly positive; zero or a negative
                // value hides the whole row.
                if (showPriceTypesBean.getOriginalWechatPrice() > 0) {

                    rlAllMoney.setVisibility(View.VISIBLE);
                    tvAllMoney.setText(TextUtils.concat("￥", String.valueOf(showPriceTypesBean.getOriginalWechatPrice())));
                } else {
                    rlAllMoney.setVisibility(View.GONE);
                }

                // Both per-month views are hidden first so that only the yearly case shows them; a
                // holder recycled from a yearly row would otherwise keep showing its monthly
                // figure.
                tv_d_money.setVisibility(View.GONE);
                tv_d_des.setVisibility(View.GONE);

                // Plans 1 to 3 stop the shimmer and plan 4 starts it, so a recycled row does not
                // carry the effect over. A price number outside 1 to 4 changes none of the
                // description, icon or shimmer.
                switch (showPriceTypesBean.getPriceNo()) {
                    case 1:
                        shimmer_view_container.stopShimmer();
                        tv_desp.setText("30天所有功能无限使用");
                        ivVipType.setImageResource(R.mipmap.pay_ic_yue);
                        break;
                    case 2:
                        shimmer_view_container.stopShimmer();
                        tv_desp.setText("90天所有功能无限使用");
                        ivVipType.setImageResource(R.mipmap.pay_ic_ji);
                        break;
                    case 3:
                        shimmer_view_container.stopShimmer();
                        tv_desp.setText("一年所有功能无限制使用。会员低至");
                        ivVipType.setImageResource(R.mipmap.pay_ic_nian);

                        // yearly price spread over 12 months
                        DecimalFormat df   = new DecimalFormat("#.00");
                        // For example, a yearly price of 120 gives 10, which the "#.00" pattern
                        // prints as "10.00"; a result under 1, such as 0.5, prints as ".50"
                        // because "#" gives no leading zero.
                        double monthlyPrice=showPriceTypesBean.getWechatPrice()/12;
                        String monthlyText=df.format(monthlyPrice);
                        tv_d_money.setText(monthlyText);

                        tv_d_money.setVisibility(View.VISIBLE);
                        tv_d_des.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        shimmer_view_container.startShimmer();
                        tv_desp.setText("永久无限制使用功能");
                        break;
                }
            }
        };
    }
}
