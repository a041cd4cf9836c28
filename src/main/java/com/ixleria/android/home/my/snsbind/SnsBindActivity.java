/*
 * Acts as the view of SnsBindPresenter. onCreate attaches it and loads the bindings, and each
 * resume redraws the phone row from the current user and asks the presenter to refresh it. The
 * presenter answers through showBindInfo, onUserInfoRefreshed and showNeedPassword. weChatBound,
 * set by showBindInfo, decides whether a tap on the WeChat row unbinds the account or starts the
 * WeChat auth flow, whose code goes to bindSns.
 */
package com.ixleria.android.home.my.snsbind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dramevel.snslib.wechat.WxHelper;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.home.my.bindphone.BindPhoneNumActivity;
import com.ixleria.android.model.SnsBindInfo;
import com.ixleria.android.model.User;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.utils.ValidateUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 账号安全, the view of SnsBindPresenter: the bound phone (its row opens the bound-phone screen) and the
 * WeChat account, bound through the WeChat sign-in or unbound with a tap.
 */
public class SnsBindActivity extends BaseActivity implements SnsBindView {

    private SnsBindPresenter presenter;
    private TextView phoneText;
    private TextView weChatText;
    /**
     * Stays false until showBindInfo finds a WeiXin entry, so a tap before the list arrives starts
     * binding.
     */
    private boolean weChatBound;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sns_bind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_account_safe);
        phoneText = findViewById(R.id.tv_bind_phone);
        weChatText = findViewById(R.id.tv_bind_wechat);
        findViewById(R.id.layout_bind_phone).setOnClickListener(this);
        findViewById(R.id.layout_bind_wechat).setOnClickListener(this);
        presenter = new SnsBindPresenterImpl();
        presenter.attachView(this);
        presenter.loadBindInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the phone row at once from the current user, then asks the presenter for newer
        // data, for example after returning from the bound-phone screen.
        onUserInfoRefreshed();
        presenter.refreshUserInfo();
    }

    @Override
    public void onClick(View v) {
        User user = UserManager.getCurrentUser();
        // With no current user, a tap on the phone row does nothing.
        if (v.getId() == R.id.layout_bind_phone && user != null) {
            // Hands over the bound number, country code and country key, so the phone screen
            // starts from them.
            startActivity(new Intent(this, BindPhoneNumActivity.class).putExtra("bind_phone_num", user.getBinding_mobile())
                    .putExtra("country_code", user.getCountryCode()).putExtra("country_key", user.getCountryKey()));
        } else if (v.getId() == R.id.layout_bind_wechat) {
            if (weChatBound) {
                presenter.unbindSns("WeiXin");
            } else {
                bindWeChat();
            }
        }
    }

    /** The WeChat sign-in's auth code names the account to bind, as the login screen's WeChat sign-in uses it. */
    private void bindWeChat() {
        boolean sent = WxHelper.requestAuth(this, "bind", (errCode, code) -> {
            // Only an OK result carrying a code binds the account, with the code passed twice and
            // an empty string last. Any other result, or a null code, shows the sign-in error
            // toast.
            if (errCode == BaseResp.ErrCode.ERR_OK && code != null) {
                presenter.bindSns("WeiXin", code, code, "");
            } else {
                toast(getString(R.string.login_error_sns));
            }
        });
        // If requestAuth reports that it did not send the request, the same error toast shows at
        // once.
        if (!sent) {
            toast(getString(R.string.login_error_sns));
        }
    }

    @Override
    public void onUserInfoRefreshed() {
        User user = UserManager.getCurrentUser();
        if (user == null || TextUtils.isEmpty(user.getBinding_mobile())) {
            phoneText.setText(R.string.sns_unbound);
        } else {
            // An empty or "0" country code shows as 86. For example, a user with country code "0"
            // sees 86 followed by the masked number through the format string.
            String code = TextUtils.isEmpty(user.getCountryCode()) || "0".equals(user.getCountryCode()) ? "86" : user.getCountryCode();
            phoneText.setText(getString(R.string.my_safe_country_code, code, ValidateUtils.maskMiddle(user.getBinding_mobile())));
        }
    }

    @Override
    public void showBindInfo(SnsBindInfo snsBindInfo) {
        String name = null;
        // If several WeiXin entries exist, the last one wins. A null account name still counts as
        // bound, with an empty name.
        for (SnsBindInfo.ObjEntity bind : snsBindInfo.getObj()) {
            if ("WeiXin".equals(bind.getDomain())) {
                name = bind.getDomainUname() == null ? "" : bind.getDomainUname();
            }
        }
        weChatBound = name != null;
        // There are three outcomes. No entry shows the unbound text, a bound account with an empty
        // name shows the generic bound text, and otherwise the account name is shown.
        weChatText.setText(!weChatBound ? getString(R.string.sns_unbound) : name.isEmpty() ? getString(R.string.sns_bound) : name);
    }

    @Override
    public void showNeedPassword() {
        DialogManger.showPromptDialog(this, getString(R.string.sns_need_password));
    }

    @Override
    public void toast(String text) {
        IxleriaApp.toast(text);
    }

    @Override
    public void handleMessage(Message2 message) {
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
