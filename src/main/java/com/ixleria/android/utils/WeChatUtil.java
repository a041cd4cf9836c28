package com.ixleria.android.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.FragmentActivity;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.ui.WeChatMiniProgramDialog;
import com.ixleria.android.ui.WeChatMiniProgramDialog2;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat: open the app, ask for a one-time subscription message, and show the dialog of a
 * WeChat account or mini program.
 */
public class WeChatUtil {

    private static final String APP_ID = com.dramevel.snslib.wechat.WxHelper.getAppId();
    private static final String SUBSCRIBE_TEMPLATE_ID = "YOUR_WECHAT_TEMPLATE_ID";

    public static void openWeChat(Context context) {
        WXAPIFactory.createWXAPI(context, APP_ID).openWXApp();
    }

    /**
     * Shares the H5 page's mini-program page to a WeChat chat; the page link is the fallback for
     * old WeChat versions.
     */
    public static void shareMiniProgram(Context context, com.ixleria.android.model.JSShareModel shareModel) {
        com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject program = new com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject();
        program.webpageUrl = shareModel.getUrl();
        program.userName = shareModel.getUserName();
        program.path = shareModel.getPath();
        com.tencent.mm.opensdk.modelmsg.WXMediaMessage message = new com.tencent.mm.opensdk.modelmsg.WXMediaMessage(program);
        message.title = shareModel.getContent();
        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req();
        req.message = message;
        req.scene = com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneSession;
        WXAPIFactory.createWXAPI(context, APP_ID).sendReq(req);
    }

    /**
     * Asks WeChat for a one-time subscription in this scene; the reserved text comes back with
     * the answer.
     */
    public static void subscribeMessage(Context context, int scene, String reserved) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = scene;
        req.templateID = SUBSCRIBE_TEMPLATE_ID;
        req.reserved = reserved;
        api.sendReq(req);
    }

    /**
     * Shows the dialog with the account's name, number, QR code and description.
     */
    public static WeChatMiniProgramDialog showMiniProgramDialog(FragmentActivity activity, String name, String number,
                                                                String qrCodeUrl, String description, String productId) {
        Bundle bundle = new Bundle();
        bundle.putString("MINI_PROGRAM_NAME", name);
        bundle.putString("WE_CHAT_NUMBER", number);
        bundle.putString("QR_CODE_URL", qrCodeUrl);
        bundle.putString("DESCRIPTION", description);
        bundle.putString("QR_CODE_PRODUCT_ID", productId);
        WeChatMiniProgramDialog dialog = new WeChatMiniProgramDialog();
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "WE_CHAT_MINI_PROGRAM");
        return dialog;
    }

    /**
     * Opens the service's mini program in WeChat; with no mini program id, its QR code dialog is
     * shown instead. Nothing opens while offline or without WeChat.
     */
    public static void launchMiniProgram(FragmentActivity activity, CourseServiceModel serviceModel) {
        if (!AppUtils.isNetworkAvailable()) {
            IxleriaApp.toast(R.string.net_error);
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
        if (!api.isWXAppInstalled()) {
            IxleriaApp.toast(R.string.pay_wx_install);
            return;
        }
        String userName = serviceModel.getAttachments().getNumber();
        if (TextUtils.isEmpty(userName)) {
            Bundle bundle = new Bundle();
            bundle.putString("MINI_PROGRAM_NAME", serviceModel.getAttachments().getCustomName());
            bundle.putString("QR_CODE_URL", serviceModel.getAttachments().getQrCodeImg());
            bundle.putString("DESCRIPTION", serviceModel.getAttachments().getRemark());
            WeChatMiniProgramDialog2 dialog = new WeChatMiniProgramDialog2();
            dialog.setArguments(bundle);
            dialog.show(activity.getSupportFragmentManager(), "WE_CHAT_MINI_PROGRAM");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = serviceModel.getAttachments().getLink() == null ? "" : serviceModel.getAttachments().getLink();
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
