/*
 * Account tab that shows the login and VIP state and routes each row to login, VIP purchase,
 * about, the two agreement web pages, logout or account cancel. refresh rebuilds the nickname, the
 * VIP text and the visibility of the two account rows from UserManager and VipManager. It runs on
 * every resume and whenever a login, logout or VIP price string event arrives on the RxBus
 * subscription bound to this fragment. onClick dispatches clicks by view id, and most choices
 * depend on the login state read at click time.
 */
package com.mitebex.gifexp.ui.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.login.UserManager;
import com.login.VipManager;
import com.login.acticity.H5Activity;
import com.login.acticity.LoginActivity;
import com.login.acticity.VipActivity;
import com.mitebex.gifexp.R;
import com.mitebex.gifexp.ui.activity.AboutActivity;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.DataHelper;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.http.rx.RxBusCallback;
import com.syrifen.liblibrary.http.rx.RxBusInit;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.ui.fmt.BaseFragment;

/**
 * The account tab: login state, VIP state and the account rows.
 */
@BindLayout(R.layout.fragment_my)
@SuppressLint("NonConstantResourceId")
public class MyFragment extends BaseFragment {
    private TextView tvNickName, tvVip;

    @Override
    protected void initView() {
        tvNickName = findViewById(R.id.tvNickName);
        tvVip = findViewById(R.id.tvVip);
        // The event strings are matched exactly, and any other string posted on the bus is
        // ignored.
        new RxBusInit<String>(String.class, this, new RxBusCallback<String>() {
            @Override
            public void onEvent(String data) {
                switch (data) {
                    case "user_login":
                    case "user_login_out":
                    case "vip_price":
                        refresh();
                        break;
                }
            }
        });
    }

    @Override
    protected void initClick() {
        setOnClickListener(R.id.tvNickName);
        setOnClickListener(R.id.tvVip);
        setOnClickListener(R.id.tvAbout);
        setOnClickListener(R.id.tvXieyi);
        setOnClickListener(R.id.tvZhengce);
        setOnClickListener(R.id.tvLoginOut);
        setOnClickListener(R.id.tvCancel);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        // VIP info is requested only for a logged-in user, after refresh has already shown the
        // state currently held by VipManager.
        if (UserManager.getInstance().isLoggedIn()) {
            VipManager.requestVipInfo(getActivity());
        }
    }

    private void refresh() {
        boolean login = UserManager.getInstance().isLoggedIn();
        tvNickName.setText(login ? UserManager.getInstance().getNickName() : "登录");
        VipManager vip = VipManager.getInstance();
        // A logged-out user always sees the open-VIP prompt, even if VipManager still reports VIP.
        tvVip.setText(login && vip.isVip() ? "VIP会员 到期：" + vip.getVipEndTime() : "开通VIP");
        findViewById(R.id.tvLoginOut).setVisibility(login ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvCancel).setVisibility(login ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        boolean login = UserManager.getInstance().isLoggedIn();
        switch (v.getId()) {
            // Tapping the nickname of a logged-in user does nothing.
            case R.id.tvNickName:
                if (!login) {
                    UiHelper.forFragment(this).startActivity(LoginActivity.class);
                }
                break;
            case R.id.tvVip:
                if (login) {
                    UiHelper.forFragment(this).startActivity(VipActivity.class);
                } else {
                    // A logged-out tap on the VIP row goes to login with the "neadVip" extra set
                    // to true.
                    UiHelper.forFragment(this).putExtra("neadVip", true).startActivity(LoginActivity.class);
                }
                break;
            case R.id.tvAbout:
                UiHelper.forFragment(this).startActivity(AboutActivity.class);
                break;
            case R.id.tvXieyi:
                // The agreement and privacy rows open the same H5Activity, with a URL from the
                // shared DataHelper data and a fixed title.
                UiHelper.forFragment(this).putExtra("key_url", DataHelper.getInstance().getData().XIEYI)
                        .putExtra("key_title", "用户服务协议").startActivity(H5Activity.class);
                break;
            case R.id.tvZhengce:
                UiHelper.forFragment(this).putExtra("key_url", DataHelper.getInstance().getData().ZHEENGCE)
                        .putExtra("key_title", "隐私政策").startActivity(H5Activity.class);
                break;
            case R.id.tvLoginOut:
                // Logout only shows a dialog. tvCancel instead calls logout directly and needs the
                // host to be a BaseActivity, or the cast throws ClassCastException.
                UserManager.getInstance().showLoginOutDialog(mContext);
                break;
            case R.id.tvCancel:
                UserManager.getInstance().logout((BaseActivity) getActivity());
                break;
        }
    }
}
