/*
 * Builds and shows a bottom share sheet that sends a web page to WeChat, Weibo, QQ or Qzone, or
 * copies its link, with two static entry points for two page models. Each entry point inflates the
 * same layout and wraps it in a ShareDialog. It then widens the window to the screen width, docks
 * it at the bottom and attaches one click listener per row. Each share listener first checks that
 * the target client is installed. If it is missing, a toast is shown and the sheet stays open;
 * otherwise the listener fills a ShareContent from the model and hands it to the matching
 * SocialShare. The JSShareModel variant shares a caller-supplied image and can route WeChat
 * session shares to a mini program. The JSShareContentModel variant uses separate title and
 * content fields and a fixed icon URL as the image.
 */
package com.ixleria.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.snslib.share.QQShare;
import com.dramevel.snslib.share.QQShareContent;
import com.dramevel.snslib.share.QQShareType;
import com.dramevel.snslib.share.ShareContent;
import com.dramevel.snslib.share.SocialShare;
import com.dramevel.snslib.share.WeiBoShare;
import com.dramevel.snslib.share.WeiXinShare;
import com.dramevel.snslib.share.WeiXinShareContent;
import com.dramevel.snslib.share.WeiXinShareType;
import com.dramevel.snslib.util.ShareType;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.model.JSShareContentModel;
import com.ixleria.android.model.JSShareModel;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.QqGroupUtils;
import com.ixleria.android.utils.WeChatUtil;
import com.ixleria.android.utils.XLog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

/**
 * Dialog subclass with a private constructor, so it is created only by the static showShareDialog
 * methods. The constructor applies base window setup, which those methods then adjust.
 */
public class ShareDialog extends Dialog {
    private Dialog dialog;
    private View dialogView;
    private RelativeLayout ll_up;
    private LinearLayout popListView;
    /**
     * Log tag passed to XLog.error when the WeChat session share of the JSShareModel variant
     * throws.
     */
    private static final String TAG = "ShareDialog";

    /**
     * Sets the content view, makes a touch outside the window cancel the dialog, centres the
     * window and clears the background drawable. The style argument is the dialog theme passed to
     * Dialog.
     */
    private ShareDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params;
        params = window.getAttributes();
        setCanceledOnTouchOutside(true);
        params.gravity = Gravity.CENTER;
        // A transparent window background means only the inflated layout's own background is
        // visible, not the theme's dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(params);
    }

    /**
     * Share sheet for a JSShareModel. shareModel supplies the URL, the text used as both title and
     * body, and the mini-program flag. shareImage is the image URL for every row except copy-link
     * and cancel.
     */
    public static void showShareDialog(final Activity mActivity,
                                       final JSShareModel shareModel,
                                       final String shareImage) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_share_dialog, null);

        final Dialog dialog = new ShareDialog(mActivity, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, view, R.style.loading_dialog);
        Window window = dialog.getWindow();
        // Replaces the content set in the constructor with the same view, now laid out with
        // MATCH_PARENT width and WRAP_CONTENT height.
        dialog.setContentView(view,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        window.setWindowAnimations(R.style.dialog_style);
        // The window width becomes the full screen width reported by AppUtils and the height wraps
        // the sheet content, overriding the dialog theme's default size.
        window.setLayout(AppUtils.getScreenWidth(mActivity), ViewGroup.LayoutParams.WRAP_CONTENT);
        // show() runs before the gravity change and the listener wiring, so both are applied to a
        // sheet that is already on screen.
        dialog.show();
        // Reports the shown dialog to the GrowingIO agent; each dialog.show() in this class is
        // followed by this call.
        VdsAgent.showDialog(dialog);

        // Bottom gravity replaces the CENTER set in the constructor, so the sheet sits against the
        // bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);

        // Rows are looked up in the inflated view. Each id must exist in layout_share_dialog, or
        // the matching setOnClickListener call below throws a NullPointerException.
        LinearLayout llWxFriend = (LinearLayout) view.findViewById(R.id.ll_wx_friend);
        LinearLayout llWx = (LinearLayout) view.findViewById(R.id.ll_wx);
        LinearLayout llWb = (LinearLayout) view.findViewById(R.id.ll_wb);
        LinearLayout llQzone = (LinearLayout) view.findViewById(R.id.ll_qzone);
        LinearLayout llQq = (LinearLayout) view.findViewById(R.id.ll_qq);
        LinearLayout llLink = (LinearLayout) view.findViewById(R.id.ll_link);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        // Repeats the constructor's setting: tapping outside the sheet cancels it.
        dialog.setCanceledOnTouchOutside(true);

        llWxFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Opens the instrumentation scope for this click. Every path out of the handler,
                // including the early return, calls onClickEventExit so enter and exit stay
                // paired.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // When WeChat is not installed, a toast is shown and the method returns before
                // dismiss(). The sheet stays open so another target can be picked, and nothing is
                // shared.
                if (!QqGroupUtils.isWeChatInstalled(dialog.getContext())) {
                    IxleriaApp.toast("尚未安装微信");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The sheet is dismissed before the share starts, so it is already closed when the
                // user returns from the other app.
                dialog.dismiss();
                try {
                    // WEIXIN_FRIENDS web-page share. The page URL is the link and shareImage the
                    // picture; the model's content text fills both the title and the description.
                    ShareContent content = new WeiXinShareContent(
                            WeiXinShareType.WEIXIN_FRIENDS, ShareType.SHARE_WEB_PAGE);
                    content.setTargetUrl(shareModel.getUrl());
                    content.setImageUrl(shareImage);
                    content.setTitle(shareModel.getContent());
                    content.setContent(shareModel.getContent());
                    content.setIconUrl("http://static.example/project/m-site/1.x/i/favicon.png");
                    SocialShare socialSDK = new WeiXinShare();
                    // The SDK object receives its app id and the hosting activity before share()
                    // is called.
                    socialSDK.setAppId("YOUR_WECHAT_APP_ID");
                    socialSDK.setActivity(mActivity);
                    socialSDK.share(content);
                } catch (Exception e) {
                }
                // Any exception while building or sending the share is caught without logging, so
                // a failed share still reaches this exit call.
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        llWx.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Same WeChat install check as the row above; a missing client leaves the sheet
                // open.
                if (!QqGroupUtils.isWeChatInstalled(dialog.getContext())) {
                    IxleriaApp.toast("尚未安装微信");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                dialog.dismiss();
                try {
                    // An isMiniProgram value of exactly 1 hands the whole share to
                    // WeChatUtil.shareMiniProgram. Zero or any other value falls through to a
                    // plain web-page share to the WEIXIN session target.
                    if (shareModel.getIsMiniProgram() == 1) {
                        WeChatUtil.shareMiniProgram(mActivity, shareModel);
                    } else {
                        ShareContent content = new WeiXinShareContent(
                                WeiXinShareType.WEIXIN, ShareType.SHARE_WEB_PAGE);
                        content.setTargetUrl(shareModel.getUrl());
                        content.setImageUrl(shareImage);
                        content.setTitle(shareModel.getContent());
                        content.setContent(shareModel.getContent());
                        content.setIconUrl("http://static.example/project/m-site/1.x/i/favicon.png");
                        SocialShare socialSDK = new WeiXinShare();
                        socialSDK.setAppId("YOUR_WECHAT_APP_ID");
                        socialSDK.setActivity(mActivity);
                        socialSDK.share(content);
                    }
                } catch (Exception e) {
                    // Unlike the other rows, a failure here is logged under TAG with the
                    // exception's message.
                    XLog.error(TAG, e.getMessage());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        llWb.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Weibo has its own install check and toast; the sheet stays open when the client
                // is missing.
                if (!QqGroupUtils.isWeiboInstalled(dialog.getContext())) {
                    BaseApplication.toast("尚未安装微博客户端");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                dialog.dismiss();
                try {
                    // Weibo content is a base ShareContent. The link goes through setWebPageUrl
                    // rather than setTargetUrl, no title is set, and the launcher icon is decoded
                    // as the thumbnail bitmap.
                    ShareContent content = new ShareContent(
                            ShareType.SHARE_WEB_PAGE);
                    content.setThumbBitmap(NBSBitmapFactoryInstrumentation.decodeResource(
                            mActivity.getResources(), R.mipmap.ic_launcher));
                    content.setImageUrl(shareImage);
                    content.setContent(shareModel.getContent());
                    content.setWebPageUrl(shareModel.getUrl());
                    SocialShare socialSDK = new WeiBoShare();
                    // Weibo is configured with an app key rather than an app id.
                    socialSDK.setAppKey("YOUR_WEIBO_APP_KEY");
                    socialSDK.setActivity(mActivity);
                    socialSDK.share(content);
                } catch (Exception e) {
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        llQzone.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Qzone and QQ both use the QQ install check, so one missing client disables both
                // rows.
                if (!QqGroupUtils.isQqInstalled(dialog.getContext())) {
                    BaseApplication.toast("尚未安装QQ客户端");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                dialog.dismiss();
                try {
                    // Qzone web-page share, filled the same way as the WeChat rows and sent
                    // through QQShare with the QQ_ZONE type.
                    ShareContent content = new QQShareContent(
                            QQShareType.QQ_ZONE, ShareType.SHARE_WEB_PAGE);
                    content.setTargetUrl(shareModel.getUrl());
                    content.setImageUrl(shareImage);
                    content.setTitle(shareModel.getContent());
                    content.setContent(shareModel.getContent());
                    content.setIconUrl("http://static.example/project/m-site/1.x/i/favicon.png");
                    SocialShare socialSDK = new QQShare();
                    socialSDK.setAppId("YOUR_QQ_APP_ID");
                    socialSDK.setActivity(mActivity);
                    socialSDK.share(content);
                } catch (Exception e) {
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        llQq.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                if (!QqGroupUtils.isQqInstalled(dialog.getContext())) {
                    BaseApplication.toast("尚未安装QQ客户端");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                dialog.dismiss();
                try {
                    // Same content as the Qzone row, but with the QQ type so the page goes to a QQ
                    // chat instead.
                    ShareContent content = new QQShareContent(
                            QQShareType.QQ, ShareType.SHARE_WEB_PAGE);
                    content.setTargetUrl(shareModel.getUrl());
                    content.setImageUrl(shareImage);
                    content.setTitle(shareModel.getContent());
                    content.setContent(shareModel.getContent());
                    content.setIconUrl("http://static.example/project/m-site/1.x/i/favicon.png");
                    SocialShare socialSDK = new QQShare();
                    socialSDK.setAppId("YOUR_QQ_APP_ID");
                    socialSDK.setActivity(mActivity);
                    socialSDK.share(content);
                } catch (Exception e) {
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        llLink.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Copying the link launches no other app, so there is no install check and the
                // sheet closes at once.
                dialog.dismiss();
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Only the page URL is copied, as plain text with the clip label "Label";
                    // title and image are left out.
                    ClipData clipData = ClipData.newPlainText("Label", shareModel.getUrl());
                    // getSystemService may return null. In that case nothing is copied and no
                    // confirmation toast appears.
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clipData);
                        BaseApplication.toast("链接复制成功，快去分享吧");
                    }
                } catch (Exception e) {
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Cancel only closes the sheet; apart from the click tracking above, nothing else
                // happens.
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Second show() of the same dialog, issued after all rows are wired and again paired with
        // the GrowingIO notification.
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * Share sheet for a JSShareContentModel. URL, title and content come from separate model
     * getters, and every image-bearing row uses the fixed icon URL instead of a caller-supplied
     * image. Layout, sizing and the click-tracking pattern match the JSShareModel variant.
     */
    public static void showShareDialog(final Activity mActivity, final JSShareContentModel model) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_share_dialog, null);

        final Dialog dialog = new ShareDialog(mActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, view, R.style.loading_dialog);
        Window window = dialog.getWindow();
        dialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        window.setWindowAnimations(R.style.dialog_style);
        window.setLayout(AppUtils.getScreenWidth(mActivity), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        VdsAgent.showDialog(dialog);

        // Docks the already visible sheet at the bottom, replacing the constructor's CENTER
        // gravity.
        window.setGravity(Gravity.BOTTOM);

        LinearLayout llWxFriend = (LinearLayout) view.findViewById(R.id.ll_wx_friend);
        LinearLayout llWx = (LinearLayout) view.findViewById(R.id.ll_wx);
        LinearLayout llWb = (LinearLayout) view.findViewById(R.id.ll_wb);
        LinearLayout llQzone = (LinearLayout) view.findViewById(R.id.ll_qzone);
        LinearLayout llQq = (LinearLayout) view.findViewById(R.id.ll_qq);
        LinearLayout llLink = (LinearLayout) view.findViewById(R.id.ll_link);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        dialog.setCanceledOnTouchOutside(true);

        // Same install check, dismiss and share order as the first variant's WeChat row. Only the
        // content fields differ.
        llWxFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                if (!QqGroupUtils.isWeChatInstalled(dialog.getContext())) {
                    IxleriaApp.toast("尚未安装微信");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                dialog.dismiss();
                try {
                    // Title and description come from separate model fields here. The image URL is
                    // the same fixed icon that setIconUrl receives.
                    ShareContent content = new WeiXinShareContent(
                            WeiXinShareType.WEIXIN_FRIENDS, ShareType.SHARE_WEB_PAGE);
                    content.setTargetUrl(model.getShareUrl());
                    content.setImageUrl("http://static.example/project/m-site/1.x/i/favicon.png");
                    content.setTitle(model.getShareTitle());
                    content.setContent(model.getShareContent());
                    content.setIconUrl("http://static.example/project/m-site/1.x/i/favicon.png");
                    SocialShare socialSDK = new WeiXinShare();
                    socialSDK.setAppId("YOUR_WECHAT_APP_ID");
                    socialSDK.setActivity(mActivity);
                    socialSDK.share(content);
                } catch (Exception e) {
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        llWx.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                if (!QqGroupUtils.isWeChatInstalled(dialog.getContext())) {
                    IxleriaApp.toast("尚未安装微信");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                dialog.dismiss();
                try {
                    // WEIXIN session share. This variant has no mini-program branch, so the row
                    // always sends a web page.
                    ShareContent content = new WeiXinShareContent(
                            WeiXinShareType.WEIXIN, ShareType.SHARE_WEB_PAGE);
                    content.setTargetUrl(model.getShareUrl());
                    content.setImageUrl("http://static.example/project/m-site/1.x/i/favicon.png");
                    content.setTitle(model.getShareTitle());
                    content.setContent(model.getShareContent());
                    content.setIconUrl("http://static.example/project/m-site/1.x/i/favicon.png");
                    SocialShare socialSDK = new WeiXinShare();
                    socialSDK.setAppId("YOUR_WECHAT_APP_ID");
                    socialSDK.setActivity(mActivity);
                    socialSDK.share(content);
                } catch (Exception e) {
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        llWb.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                if (!QqGroupUtils.isWeiboInstalled(dialog.getContext())) {
                    BaseApplication.toast("尚未安装微博客户端");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                dialog.dismiss();
                try {
                    // Weibo again uses setWebPageUrl, the launcher thumbnail and no title; its
                    // image URL is the fixed icon.
                    ShareContent content = new ShareContent(ShareType.SHARE_WEB_PAGE);
                    content.setThumbBitmap(NBSBitmapFactoryInstrumentation.decodeResource(mActivity.getResources(),
                            R.mipmap.ic_launcher));
                    content.setImageUrl("http://static.example/project/m-site/1.x/i/favicon.png");
                    content.setContent(model.getShareContent());
                    content.setWebPageUrl(model.getShareUrl());
                    SocialShare socialSDK = new WeiBoShare();
                    socialSDK.setAppKey("YOUR_WEIBO_APP_KEY");
                    socialSDK.setActivity(mActivity);
                    socialSDK.share(content);
                } catch (Exception e) {
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        llQzone.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                if (!QqGroupUtils.isQqInstalled(dialog.getContext())) {
                    BaseApplication.toast("尚未安装QQ客户端");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // In this variant the Qzone row does not call dismiss(), so the sheet stays on
                // screen while QQ handles the share.
                try {
                    ShareContent content = new QQShareContent(QQShareType.QQ_ZONE, ShareType.SHARE_WEB_PAGE);
                    content.setTargetUrl(model.getShareUrl());
                    content.setImageUrl("http://static.example/project/m-site/1.x/i/favicon.png");
                    content.setTitle(model.getShareTitle());
                    content.setContent(model.getShareContent());
                    content.setIconUrl("http://static.example/project/m-site/1.x/i/favicon.png");
                    SocialShare socialSDK = new QQShare();
                    socialSDK.setAppId("YOUR_QQ_APP_ID");
                    socialSDK.setActivity(mActivity);
                    socialSDK.share(content);
                } catch (Exception e) {
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        llQq.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                if (!QqGroupUtils.isQqInstalled(dialog.getContext())) {
                    BaseApplication.toast("尚未安装QQ客户端");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // As with Qzone in this variant, no dismiss() precedes the share, so the sheet
                // remains open.
                try {
                    ShareContent content = new QQShareContent(
                            QQShareType.QQ, ShareType.SHARE_WEB_PAGE);
                    content.setTargetUrl(model.getShareUrl());
                    content.setImageUrl("http://static.example/project/m-site/1.x/i/favicon.png");
                    content.setTitle(model.getShareTitle());
                    content.setContent(model.getShareContent());
                    content.setIconUrl("http://static.example/project/m-site/1.x/i/favicon.png");
                    SocialShare socialSDK = new QQShare();
                    socialSDK.setAppId("YOUR_QQ_APP_ID");
                    socialSDK.setActivity(mActivity);
                    socialSDK.share(content);
                } catch (Exception e) {
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        llLink.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the model's share URL; the row otherwise behaves like the copy-link
                    // row of the first variant.
                    ClipData clipData = ClipData.newPlainText("Label", model.getShareUrl());
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clipData);
                        BaseApplication.toast("链接复制成功，快去分享吧");
                    }
                } catch (Exception e) {
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Cancel only closes the sheet.
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Final show() after wiring, matching the end of the first variant.
        dialog.show();
        VdsAgent.showDialog(dialog);
    }
}
