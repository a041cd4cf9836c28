/*
 * Shows a message carrying a WeChat mini-program attachment as title and content text, and on tap
 * launches that mini program through the WeChat Open SDK. Both texts fall back to the message's
 * plain content when the attachment or its model is missing. A tap checks connectivity twice,
 * first with NetworkUtil and then with AppUtils, before building a WXLaunchMiniProgram request. If
 * WeChat is not installed, the tap shows the pay_wx_install toast instead.
 */
package com.ixleria.android.im.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.im.expand.wechatprogram.model.WeChatProgramModel;
import com.ixleria.android.im.session.extension.WeChatProgramAttachment;
import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.ixleria.android.im.uikit.common.util.sys.NetworkUtil;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.UserManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信小程序消息，点击后打开对应的小程序
 */
public class MsgViewHolderWeChatProgram extends MsgViewHolderBase {

    protected TextView mTvTitle;
    protected TextView mTvContent;

    public MsgViewHolderWeChatProgram(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        mTvTitle = (TextView) findViewById(R.id.nim_message_item_wechat_title);
        mTvContent = (TextView) findViewById(R.id.nim_message_item_wechat_content);
    }

    @Override
    protected void bindContentView() {
        mTvTitle.setText(getTitleText());
        mTvContent.setText(getDisplayText());
    }

    /**
     * Without an attachment model, both this and getTitleText return message.getContent(), so the
     * title and content show the same text.
     */
    protected String getDisplayText() {
        WeChatProgramAttachment attachment = (WeChatProgramAttachment) message.getAttachment();
        if (attachment != null && attachment.getImMessageContent() != null) {
            return attachment.getImMessageContent().getContent();
        }
        return message.getContent();
    }

    protected String getTitleText() {
        WeChatProgramAttachment attachment = (WeChatProgramAttachment) message.getAttachment();
        if (attachment != null && attachment.getImMessageContent() != null) {
            return attachment.getImMessageContent().getTitle();
        }
        return message.getContent();
    }

    /**
     * Returns silently when the message, attachment, context or model is missing. When NetworkUtil
     * reports no network, the tap shows the net_error toast instead of launching.
     */
    @Override
    protected void onItemClick() {
        super.onItemClick();
        if (null == message) {
            return;
        }
        WeChatProgramAttachment attachment = (WeChatProgramAttachment) message.getAttachment();
        if (null == attachment || context == null || attachment.getImMessageContent() == null) {
            return;
        }

        if (NetworkUtil.isNetAvailable(context)) {
            startMiniProgram(attachment.getImMessageContent());
        } else {
            IxleriaApp.toast(context.getString(R.string.net_error));
        }
    }

    private void startMiniProgram(WeChatProgramModel weChatModel) {
        if (!AppUtils.isNetworkAvailable()) {
            IxleriaApp.toast(com.ixleria.android.R.string.net_error);
            return;
        }
        // The API object is created on each launch with this app id string, and isWXAppInstalled
        // decides between sending the request and showing the install toast.
        IWXAPI iWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (iWXAPI.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // The program id goes into userName and the program URL into path. A null path becomes
            // "" so the check below and the SDK both get a non-null string.
            req.userName = weChatModel.getProgramId();
            req.path = weChatModel.getProgramUrl();
            if (req.path == null) {
                req.path = "";
            }
            // The user id is appended only when the path is non-empty and the program id equals
            // the constant compared here. For example, path "pages/a?x=1" for user 42 becomes
            // "pages/a?x=1&userID=42". Any other program's path is sent unchanged.
            if (!TextUtils.isEmpty(req.path) && "YOUR_MINI_PROGRAM_ID".equals(req.userName)) {
                req.path += "&userID=" + UserManager.getCurrentUser().getUser_id();
            }
            req.miniprogramType = 0;
            iWXAPI.sendReq(req);
        } else {
            Toast toast = Toast.makeText(context, R.string.pay_wx_install, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_wechatprogram;
    }

}
