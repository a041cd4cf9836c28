/*
 * Hosts a five-column grid of course services and turns a tap on a service into navigation. The
 * constructor builds the grid and backs it with CourseServiceAdapter over the model list, with
 * this view as the item-click listener. onItemClick rejects unsupported items, then branches on
 * actionType: 2 opens a web page, and 1 opens a native screen chosen by the service type, passing
 * the course context held in fields. The setters fill those fields, which are read only at click
 * time, so they must be set before the user taps. The WeChat dialog and mini-program paths require
 * the Context to be a BaseActivity.
 */
package com.ixleria.android.course.serviceview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_main.AppManager;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.koolearnlive.KLiveCourseActivity;
import com.ixleria.android.course.live.LiveCourseActivity;
import com.ixleria.android.course_xuanxiu.XuanXiuCourseListActivity;
import com.ixleria.android.dayi.JuHeDaYiActivity;
import com.ixleria.android.dayi.MyProblemLsitActivity;
import com.ixleria.android.fudaofuwu.TutorServiceHomeActivity;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.kouyu.course.KouYuCourseActivity;
import com.ixleria.android.libattachment.ui.AttachKaoYanJuHeMainActivity;
import com.ixleria.android.libattachment.ui.AttachMainActivity;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.ui.WeChatMiniProgramDialog;
import com.ixleria.android.ui.WeChatMiniProgramDialog2;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.QqGroupUtils;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.webview.WebViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CourseServiceView extends FrameLayout implements AdapterView.OnItemClickListener {
    private CourseServiceAdapter adapter;
    /**
     * The adapter and the click handler share this same list, so a grid position indexes the model
     * that was drawn there. The second constructor replaces it with the caller's list.
     */
    private List<CourseServiceModel> models = new ArrayList<>();
    private GridView gridView;
    private Context context;
    /**
     * Forwarded only to the season material screen for type 13.
     */
    private int courseType;
    private long productId;//购买商品的产品id
    /**
     * Starts empty rather than null, so bundles carry an empty order number unless setOrderNo is
     * called.
     */
    private String orderNo = "";//订单
    private long userProductId;
    private int seasonId;  //科季Id
    private int productLine;
    private String title;
    /**
     * Picks the live screen for type 7 services: 1003, 1004 or 1009. Any other value makes a type
     * 7 tap do nothing.
     */
    private int liveType;
    private String validityTime;
    /**
     * Sent only with the 1009 live screen.
     */
    private long accountId;

    /**
     * When true, a type 1 web service is refused with a not-supported toast instead of opening.
     */
    private boolean is2018KaoYan;

    public void setIs2018KaoYan(boolean is2018KaoYan) {
        this.is2018KaoYan = is2018KaoYan;
    }

    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
    }

    public void setSeasonId(int seasonId) {
        this.seasonId = seasonId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProductLine(int productLine) {
        this.productLine = productLine;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public void setmValidityTime(String validityTime) {
        this.validityTime = validityTime;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public SharkModel getSharkModel() {
        return sharkModel;
    }

    public void setSharkModel(SharkModel sharkModel) {
        this.sharkModel = sharkModel;
    }

    /**
     * Sent as a Serializable extra to the live and elective screens, and may be null if never set.
     */
    private SharkModel sharkModel;

    /**
     * Both dialogs are created once per view in initView and reused for every tap, with new
     * arguments set each time.
     */
    private WeChatMiniProgramDialog miniProgramDialog;
    private WeChatMiniProgramDialog2 miniProgramDialog2;

    public CourseServiceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initAdapter();
    }

    /**
     * Builds the grid the same way as the XML constructor, but over the given list. The list is
     * shared, not copied.
     */
    public CourseServiceView(@NonNull Context context, List<CourseServiceModel> models) {
        super(context);
        this.context = context;
        this.models = models;
        initView();
        initAdapter();
    }

    /**
     * The grid fills this FrameLayout in both directions. Setting the click listener here means
     * onItemClick below handles every cell.
     */
    private void initView() {
        gridView = new GridView(context);
        miniProgramDialog = new WeChatMiniProgramDialog();
        miniProgramDialog2 = new WeChatMiniProgramDialog2();
        gridView.setOnItemClickListener(this);
        gridView.setNumColumns(5);
        gridView.setVerticalScrollBarEnabled(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(gridView, params);
    }

    /**
     * Must run after initView, because it sets the adapter on the gridView that initView creates.
     */
    private void initAdapter() {
        adapter = new CourseServiceAdapter(context, models);
        gridView.setAdapter(adapter);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(v, position, this);
        TrackEventHelper.trackListView(parent, v, position);
        VdsAgent.onItemClick(this, parent, v, position, id);
        final CourseServiceModel serviceModel = models.get(position);
        // Checked before actionType, so an unsupported service never navigates, whatever its type.
        if (!serviceModel.isSupport()) {
            BaseApplication.toast(R.string.not_support);
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        // actionType 动作类型 1：表示跳转到ios/android客户端的显式跳转 2：表示调用webapp的隐式跳转
        if (serviceModel.getActionType() == 2) {
            // Types 1 and 4 open with a fixed title from resources. Every other web service goes
            // to the generic branch, which uses the service's own name as the page title.
            if (serviceModel.getType() == 1) {// type 1 辅导服务
                if (is2018KaoYan) {
                    BaseApplication.toast(R.string.not_support);
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                WebViewActivity.startWebView(context, serviceModel.getWapUrl(), AppManager.getString(R.string.course_service_fudaofuwu));
            } else if (serviceModel.getType() == 4) {// type 4 修学服务
                WebViewActivity.startWebView(context, serviceModel.getWapUrl(), AppManager.getString(R.string.course_service_xiuxuefuwu));
            } else {
                // The generic branch passes the URL and title under the keys intent_key_url and
                // intent_key_title, which WebViewActivity reads when started this way.
                Bundle bundle = new Bundle();
                bundle.putString("intent_key_url", serviceModel.getWapUrl());
                bundle.putString("intent_key_title", serviceModel.getName());
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        } else if (serviceModel.getActionType() == 1) {
            if (serviceModel.getType() == 7) {// type 7 直播
                // Each live type sends different identifiers. For example, 1003 sends product and
                // user-product ids with the order, 1004 sends seasonId and productLine, and 1009
                // opens KLiveCourseActivity with only the title and accountId.
                if (liveType == 1003) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("course_type", 1003);
                    bundle.putString("title", title);
                    bundle.putLong("product_id", productId);
                    bundle.putLong("user_product_id", userProductId);
                    bundle.putString("orderNo", orderNo);
                    bundle.putSerializable("sharkModel", sharkModel);
                    Intent intent = new Intent(context, LiveCourseActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if (liveType == 1004) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("course_type", 1004);
                    bundle.putString("title", title);
                    bundle.putInt("seasonId", seasonId);
                    bundle.putInt("productLine", productLine);
                    bundle.putSerializable("sharkModel", sharkModel);
                    Intent intent = new Intent(context, LiveCourseActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if (liveType == 1009) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("course_type", 1009);
                    bundle.putString("title", title);
                    bundle.putLong("account_id", accountId);
                    Intent intent = new Intent(context, KLiveCourseActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            } else if (serviceModel.getType() == 8) {// type 8 选修课
                // Passes the full purchase context plus the service's isMember flag, so the
                // elective list knows whether the user is a member.
                Bundle bundle = new Bundle();
                bundle.putLong("product_id", productId);
                bundle.putString("orderNo", orderNo);
                bundle.putInt("seasonId", seasonId);
                bundle.putInt("productLine", productLine);
                bundle.putString("validity_time", validityTime);
                bundle.putLong("user_product_id", userProductId);
                bundle.putBoolean("user_is_member", serviceModel.isMember());
                bundle.putSerializable("sharkModel", sharkModel);
                Intent intent = new Intent(context, XuanXiuCourseListActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (serviceModel.getType() == 11) {
                // Type 11 reuses LiveCourseActivity with course_type 1010, sending both the season
                // and the product identifiers.
                Bundle bundle = new Bundle();
                bundle.putInt("course_type", 1010);
                bundle.putString("title", title);
                bundle.putInt("seasonId", seasonId);
                bundle.putInt("productLine", productLine);
                bundle.putLong("user_product_id", userProductId);
                bundle.putLong("product_id", productId);
                bundle.putString("orderNo", orderNo);
                bundle.putSerializable("sharkModel", sharkModel);
                Intent intent = new Intent(context, LiveCourseActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (serviceModel.getType() == 3) {// type 3 QQ群
                // Without attachments there is no group key to join, so the tap ends with an error
                // toast.
                if (serviceModel.getAttachments() == null) {
                    BaseApplication.toast(R.string.qq_group_error);
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                QqGroupUtils.joinQqGroup(serviceModel.getAttachments().getAndroidKey(), context);
            } else if (serviceModel.getType() == 10) {// type 10 口语
                Bundle bundle = new Bundle();
                bundle.putLong("product_id", productId);
                bundle.putString("orderNo", orderNo);
                bundle.putLong("user_product_id", userProductId);
                Intent intent = new Intent(context, KouYuCourseActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
                // After the speaking course opens, today's ISO date is stored and the grid is
                // redrawn so cells rebind with the new value.
                AppPreferences.setEmptyKeyValue(DateUtils.formatIsoDate(System.currentTimeMillis()));
                adapter.notifyDataSetChanged();
            } else if (serviceModel.getType() == 13) {  // type 13 下载资料
                // Uses the season screen only when both ids are non-zero. For example, seasonId 5
                // with productLine 0 falls through to the product-based AttachMainActivity.
                if (seasonId != 0 && productLine != 0) {  // 考研科季资料
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNo", orderNo);
                    bundle.putInt("seasonId", seasonId);
                    bundle.putInt("productLine", productLine);
                    bundle.putInt("course_type", courseType);
                    Intent intent = new Intent(context, AttachKaoYanJuHeMainActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNo", orderNo);
                    bundle.putLong("product_id", productId);
                    bundle.putLong("user_product_id", userProductId);
                    Intent intent = new Intent(context, AttachMainActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            } else if ((serviceModel.getType() == 16 || serviceModel.getType() == 17) && serviceModel.getAttachments() == null) {
                BaseApplication.toast(R.string.not_support);
            } else if (serviceModel.getType() == 16) {// type 16 公众号
                showWeChatDialog(serviceModel);
            } else if (serviceModel.getType() == 17) {// type 17 微信小程序
                openMiniProgram(serviceModel);
            } else if (serviceModel.getType() == 18) {// type 18 辅导服务
                // The tutoring screen is not opened offline; a network error toast is shown
                // instead.
                if (!AppUtils.isNetworkAvailable()) {
                    IxleriaApp.toast(R.string.net_error);
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", orderNo);
                bundle.putLong("product_id", productId);
                Intent intent = new Intent(context, TutorServiceHomeActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (serviceModel.getType() == 12) {// type 12 答疑
                if (!AppUtils.isNetworkAvailable()) {
                    IxleriaApp.toast(R.string.net_error);
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // Same season rule as material download. The product number list is sent as null
                // when the service has no attachments.
                if (seasonId != 0 && productLine != 0) {  // 考研科季答疑
                    Bundle bundle = new Bundle();
                    bundle.putInt("seasonId", seasonId);
                    bundle.putInt("productLine", productLine);
                    bundle.putSerializable("productNumList", serviceModel.getAttachments() == null ? null : (Serializable) serviceModel.getAttachments().getProductNumList());
                    Intent intent = new Intent(context, JuHeDaYiActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNo", orderNo);
                    bundle.putLong("product_id", productId);
                    Intent intent = new Intent(context, MyProblemLsitActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            } else if (serviceModel.getType() == 20) {// type 20 班级群
                // Opens the class group chat identified by the service's tid.
                NimUIKit.startTeamSession(context, serviceModel.getTid());
            }
        } else {
            serviceModel.getActionType();
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * Expects non-null attachments, which the type 16/17 check in onItemClick ensures. It checks
     * the network, then that WeChat is installed, then either shows the QR-code dialog or launches
     * the mini program.
     */
    private void openMiniProgram(final CourseServiceModel serviceModel) {
        if (!AppUtils.isNetworkAvailable()) {
            IxleriaApp.toast(R.string.net_error);
            return;
        }
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        if (!wxapi.isWXAppInstalled()) {
            Toast toast = Toast.makeText(getContext(), R.string.pay_wx_install, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // The attachment's number is used as the mini program's user name for the launch request.
        String userName = serviceModel.getAttachments().getNumber();
        // 没有小程序原始id时展示二维码弹窗
        if (TextUtils.isEmpty(userName)) {
            Bundle bundle = new Bundle();
            bundle.putString("MINI_PROGRAM_NAME", serviceModel.getAttachments().getCustomName());
            bundle.putString("QR_CODE_URL", serviceModel.getAttachments().getQrCodeImg());
            bundle.putString("DESCRIPTION", serviceModel.getAttachments().getRemark());
            miniProgramDialog2.setArguments(bundle);
            // The cast requires the view's Context to be a BaseActivity; any other Context throws
            // ClassCastException here.
            FragmentManager manager = ((BaseActivity) context).getSupportFragmentManager();
            miniProgramDialog2.show(manager, "WE_CHAT_MINI_PROGRAM");
            VdsAgent.showDialogFragment(miniProgramDialog2, manager, "WE_CHAT_MINI_PROGRAM");
        } else {
            req.userName = userName;
            req.path = serviceModel.getAttachments().getLink();
            // A missing link becomes an empty path, so the request never carries a null path.
            if (req.path == null) {
                req.path = "";
            }
            req.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            wxapi.sendReq(req);
        }
    }

    /**
     * Expects non-null attachments, as ensured by the caller. It fills the official-account dialog
     * with the account number, QR-code image and remark, then shows it from the host
     * BaseActivity's fragment manager.
     */
    private void showWeChatDialog(final CourseServiceModel serviceModel) {
        Bundle bundle = new Bundle();
        bundle.putString("WE_CHAT_NUMBER", serviceModel.getAttachments().getNumber());
        bundle.putString("QR_CODE_URL", serviceModel.getAttachments().getQrCodeImg());
        bundle.putString("DESCRIPTION", serviceModel.getAttachments().getRemark());
        miniProgramDialog.setArguments(bundle);
        FragmentManager manager = ((BaseActivity) context).getSupportFragmentManager();
        miniProgramDialog.show(manager, "WE_CHAT_MINI_PROGRAM");
        VdsAgent.showDialogFragment(miniProgramDialog, manager, "WE_CHAT_MINI_PROGRAM");
    }
}
