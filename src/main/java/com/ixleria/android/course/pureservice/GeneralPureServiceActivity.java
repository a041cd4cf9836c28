/*
 * Screen for one purchased course that lists its services in a grid and routes a tap on each one
 * to a web page, a native screen, a team chat, a WeChat mini program or a dialog. onCreate reads
 * the product, order and season ids from the launching Intent, then asks the shared presenter for
 * the service list and the NPS check. Results come back through handleMessage: code 10002
 * refreshes the adapter, the notice bar and the first-time tips, and 10078 may open the feedback
 * popup. onItemClick dispatches on each service's actionType and type. onRestart fetches the list
 * again, so it is current after the user returns.
 */
package com.ixleria.android.course.pureservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.NoticeDetailActivity;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course_xuanxiu.XuanXiuCourseListActivity;
import com.ixleria.android.dayi.MyProblemLsitActivity;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.TutorServiceHomeActivity;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.kouyu.course.KouYuCourseActivity;
import com.ixleria.android.libattachment.ui.AttachMainActivity;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.ShowNPSBean;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.QqGroupUtils;
import com.ixleria.android.view.NPSPoupWindow;
import com.ixleria.android.vipcoach.vip1v1coach.Vip1v1CoachActivity;
import com.ixleria.android.webview.WebViewActivity;
import com.ixleria.android.xiuxue.XiuxueActivity;
import com.ixleria.android.xiuxue.XiuxueSuccessActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@NBSInstrumented
public class GeneralPureServiceActivity extends PureServiceActivity {
    /**
     * Order number from the Intent extras; it goes with productId to the presenter and to the
     * native service screens.
     */
    protected String orderNo = "";
    /***产品id***/
    protected long productId;
    /***用户产品id***/
    protected long userProductId;
    /**
     * Kept so the type 8 branch can forward all of the original extras, including any not read
     * here, to the elective course list.
     */
    private Bundle extrasBundle;
    /**
     * Validity time string; it is "0" when the extra is missing.
     */
    private String validityTime;
    private int seasonId;
    /**
     * Course model from the launching screen; it supplies the end date shown in the header and is
     * forwarded to the elective course list.
     */
    private SharkModel sharkModel;

    /**
     * Gives the base class the product id it passes with the WeChat mini program dialog.
     */
    @Override
    protected long getProductId2() {
        return productId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // super.onCreate must run first, because it builds the adapter, the header views and the
        // presenter that the lines below use.
        super.onCreate(savedInstanceState);
        extrasBundle = getIntent().getExtras();
        productId = getIntent().getExtras().getLong("product_id");
        orderNo = getIntent().getExtras().getString("orderNo");
        seasonId = getIntent().getExtras().getInt("seasonId");
        userProductId = getIntent().getExtras().getLong("user_product_id");
        validityTime = getIntent().getExtras().getString("validity_time", "0");
        sharkModel = (SharkModel) extrasBundle.getSerializable("sharkModel");

        // The loading overlay stays up until handleMessage receives code 10002, which hides it.
        showLoading();
        presenter.fetchCourseDefault(20001, AppPreferences.getUserId(), userProductId, productId, orderNo,true);

        endTimeView.setText(String.format(getString(R.string.course_time), sharkModel.getEndDateString()));

        // The adapter is keyed by this course's order and product, the same pair under which type
        // 33 saves the notice hash.
        adapter.setNoticeKey(orderNo);
        adapter.setAccountId(productId);
        // handleMessage opens the NPS popup when a ShowNPSBean arriving under code 10078 asks for
        // it.
        presenter.fetchNps(productId, orderNo);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();

        // Refetches each time the user comes back, so the grid reflects changes made in the
        // screens opened from it. No loading overlay is shown this time.
        presenter.fetchCourseDefault(20001, AppPreferences.getUserId(), userProductId, productId, orderNo,true);
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Xiuxue screens are started with request code 1000; when one of them returns result
        // 301, this screen closes as well.
        if (requestCode == 1000 && resultCode == 301) {
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        TrackEventHelper.trackOnItemClick(view, position);
        // A negative position is ignored before services is indexed.
        if (position < 0) {
            return;
        }
        // services is the list last received under code 10002, so position indexes the same data
        // the adapter shows.
        CourseServiceModel serviceModel = services.get(position);
        if (!serviceModel.isSupport()) {//未开通的相关服务
            IxleriaApp.toast(R.string.not_support);
        } else {//开通了服务
            //actionType:1 原生功能,2:h5对接
            if (serviceModel.getActionType() == 2) {//h5
                // Web services: types 1, 4, 23, 24, 25 and 36 get fixed titles or screens, and any
                // other type opens its wapUrl titled with the service name.
                if (serviceModel.getType() == 1) {
                    WebViewActivity.startWebView(GeneralPureServiceActivity.this, serviceModel.getWapUrl(), getString(R.string.course_service_fudaofuwu));
                } else if (serviceModel.getType() == 4) {
                    // In this branch type 4 opens the Xiuxue launcher directly with request code
                    // 1000, without the dropout status check that the native branch makes.
                    XiuxueActivity.Launcher.start(GeneralPureServiceActivity.this, orderNo, productId, 1000);
                } else if (serviceModel.getType() == 23) {
                    // openWebViewWithTitle shows the toolbar and the page title and opens the page
                    // for a result.
                    openWebViewWithTitle(serviceModel.getWapUrl(), getString(R.string.course_service_selectable_course));
                } else if (serviceModel.getType() == 24) {
                    openWebViewWithTitle(serviceModel.getWapUrl(), getString(R.string.course_service_selectable_subject));
                } else if (serviceModel.getType() == 25) {
                    openWebViewWithTitle(serviceModel.getWapUrl(), getString(R.string.course_service_deferred_course));
                }else if(serviceModel.getType() == 36){
                    openWebViewWithTitle(serviceModel.getWapUrl(), getString(R.string.course_service_common_problem));
                }  else {
                    // Fallback: a plain web view titled with the service name, with none of the
                    // toolbar flags set.
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_key_url", serviceModel.getWapUrl());
                    bundle.putString("intent_key_title", serviceModel.getName());
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else if (serviceModel.getActionType() == 1) {//原生
                // Native services run through three separate checks: types 3 and 41, then type 8,
                // then the chain from type 13 on. A given type matches at most one of them.
                if (serviceModel.getType() == 3) {
                    // Without attachments there is no group key, so a QQ group error toast is
                    // shown instead.
                    if(serviceModel.getAttachments() == null){
                        IxleriaApp.toast(R.string.qq_group_error);
                        return;
                    }
                    QqGroupUtils.joinQqGroup(serviceModel.getAttachments().getAndroidKey(), getContext());

                }else if(serviceModel.getType() == 41){
                    Vip1v1CoachActivity.start(this, orderNo, productId, userProductId);
                }

                if (serviceModel.getType() == 8) {
                    // Writes the ids back into the original extras bundle and forwards all of it,
                    // so the elective list receives every extra this screen was launched with.
                    extrasBundle.putLong("product_id", productId);
                    extrasBundle.putLong("user_product_id", userProductId);
                    extrasBundle.putString("orderNo", orderNo);
                    extrasBundle.putInt("seasonId", seasonId);
                    extrasBundle.putString("validity_time", validityTime);
                    extrasBundle.putSerializable("sharkModel", sharkModel);
                    Intent intent = new Intent(this, XuanXiuCourseListActivity.class);
                    intent.putExtras(extrasBundle);
                    startActivity(intent);
                }

                if (serviceModel.getType() == 13) {
                    Bundle bundle;
                    bundle = new Bundle();
                    bundle.putString("orderNo", orderNo);
                    bundle.putLong("product_id", productId);
                    bundle.putLong("user_product_id", userProductId);
                    getCommonPperation().openPageWithExtras(AttachMainActivity.class, bundle);
                } else if (serviceModel.getType() == 18) {
                    // The tutor service and the problem list (type 12) both need the network;
                    // offline they show a toast and stop.
                    if (!AppUtils.isNetworkAvailable()) {
                        IxleriaApp.toast(R.string.net_error);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNo", orderNo);
                    bundle.putLong("product_id", productId);
                    Intent intent = new Intent(this, TutorServiceHomeActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if ((serviceModel.getType() == 16 || serviceModel.getType() == 17) && serviceModel.getAttachments() == null) {
                    IxleriaApp.toast(R.string.not_support);
                } else if (serviceModel.getType() == 17) {
                    openWeChatMiniProgram(serviceModel);
                } else if (serviceModel.getType() == 4) {
                    // AI修学模块，按休学状态打开对应页面
                    openXiuxueByDropoutStatus(serviceModel);
                } else if (serviceModel.getType() == 16) {
                    showWeChatMiniProgramDialog(serviceModel);
                } else if (serviceModel.getType() == 12) {
                    if (!AppUtils.isNetworkAvailable()) {
                        IxleriaApp.toast(R.string.net_error);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNo", orderNo);
                    bundle.putLong("product_id", productId);
                    Intent intent = new Intent(this, MyProblemLsitActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (serviceModel.getType() == 33) {
                    // Stores the placard hash for this order and product before the placard text
                    // is shown.
                    AppPreferences.setCourseContentHash(orderNo, productId, serviceModel.getAttachments().getPlacardHash());
                    Intent intent = new Intent(this, NoticeDetailActivity.class);
                    intent.putExtra("notice_detail", serviceModel.getAttachments().getPlacard());
                    startActivity(intent);
                } else if (serviceModel.getType() == 20) {
                    // Opens the team chat session for the service's tid.
                    NimUIKit.startTeamSession(this, serviceModel.getTid());
                } else if (serviceModel.getType() == 10){
                    Bundle bundle = new Bundle();
                    bundle.putLong("product_id", productId);
                    bundle.putString("orderNo", orderNo);
                    bundle.putLong("user_product_id", userProductId);
                    Intent intent = new Intent(this, KouYuCourseActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    //本地日期存一份
                    AppPreferences.setEmptyKeyValue(DateUtils.formatIsoDate(System.currentTimeMillis()));
                }

            }
        }
    }


    /**
     * Picks the Xiuxue screen from the attachment's dropout status. 0 opens the launcher, and 1 or
     * any other value opens the success page. Both use request code 1000, so onActivityResult can
     * close this screen on result 301. A null model or null attachments does nothing.
     */
    public void openXiuxueByDropoutStatus(CourseServiceModel serviceModel) {
        if (serviceModel == null || serviceModel.getAttachments() == null) {
            return ;
        }

        if (serviceModel.getAttachments().getDropoutStatus() == 0) {
            XiuxueActivity.Launcher.start(this, orderNo, productId, 1000);
        } else if (serviceModel.getAttachments().getDropoutStatus() == 1) {
            XiuxueSuccessActivity.Starter.start(this, orderNo, productId, 1000);
        } else {
            XiuxueSuccessActivity.Starter.start(this, orderNo, productId, 1000);
        }
    }

    /**
     * Launches the mini program named by the attachment's number through the WeChat SDK. Offline,
     * or without WeChat installed, it shows a toast and stops. With an empty number it falls back
     * to the dialog built from the program's name, number and QR image.
     */
    private void openWeChatMiniProgram(CourseServiceModel serviceModel) {
        if (!AppUtils.isNetworkAvailable()) {
            IxleriaApp.toast(R.string.net_error);
            return;
        }

        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            Toast toast = Toast.makeText(getContext(), R.string.pay_wx_install, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }

        String number = serviceModel.getAttachments().getNumber();
        if (!TextUtils.isEmpty(number)) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = number;
            req.path = serviceModel.getAttachments().getLink();

            // A null link becomes an empty path, so the request is sent with no page path.
            if (req.path == null) {
                req.path = "";
            }

            req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版

            api.sendReq(req);
        } else {
            showWeChatMiniProgramDialog(serviceModel);
        }
    }


    @Override
    public void handleMessage(Message2 msg) {
        // 10002 carries the course service response and 10078 the NPS check; other codes are
        // ignored.
        switch (msg.what) {
            case 10002:
                // The overlay is hidden before the null check, so it clears even when the response
                // is empty.
                hideLoading();
                GeneralCourseResponse response = (GeneralCourseResponse) msg.obj;
                if (response == null || response.getObj() == null) {
                    return;
                }
                // Replaces the shared services list that onItemClick indexes and hands the same
                // list to the adapter, which keeps grid positions and list indexes in step.
                services = response.getObj().getServices();
                adapter.updateData(services, response.getObj().getProductId());

                /**
                 * 如果数据来源是 服务器的的情况下，需要弹出 QQ或WX 相关的提示
                 */
                if(response.isRequestServer){
                    // Only fresh server data triggers the WeChat or QQ tip; a response without
                    // isRequestServer set updates the grid without any tip.
                    showTipFromServices(response);
                }

                // An empty placard hides both the notice bar and its padding; otherwise both are
                // shown. The text is set in either case, so openNoticeDetail reads the latest
                // placard.
                if (TextUtils.isEmpty(response.getObj().getPlacard())) {
                    setNoticePaddingVisible(false);
                    setNoticeVisible(false);
                    noticeContentView.setText(response.getObj().getPlacard());
                } else {
                    setNoticePaddingVisible(true);
                    setNoticeVisible(true);
                    noticeContentView.setText(response.getObj().getPlacard());

                }
                break;
            case 10078:
                ShowNPSBean nps = (ShowNPSBean) msg.obj;
                // The popup opens only when the response says so; its submit sends enrollNo and
                // content back through submitFeedback.
                if (nps.getObj().isShowPopNps()) {
                    new NPSPoupWindow(this, new NPSPoupWindow.SubmitListencer() {
                        @Override
                        public void submit(String enrollNo, String content) {
                            // onDestroy clears presenter, so a submit that arrives after
                            // destruction is dropped.
                            if (presenter == null) {
                                return;
                            }
                            presenter.submitFeedback(productId, orderNo, enrollNo, content);
                        }
                    }).show();
                }
                break;
        }
    }

    /**
     * Shows at most one tip per response. The first supported type 16 service whose attachments
     * ask for a tip opens the WeChat dialog. Only if there is none does the first type 3 service
     * with a tip flag open the QQ group dialog; this loop does not check isSupport. A null
     * services list shows nothing.
     */
    private void showTipFromServices(GeneralCourseResponse response){
        if(response.getObj().getServices() != null){
            for(CourseServiceModel serviceModel : response.getObj().getServices()){
                if(serviceModel.isSupport() && serviceModel.getType() == 16 && serviceModel.getAttachments() != null){
                    if(serviceModel.getAttachments().isTip()){
                        showWeChatMiniProgramDialog(serviceModel);
                        return;
                    }
                }
            }
            // 微信弹窗与QQ群弹窗互斥，只显示其中一个
            for(CourseServiceModel serviceModel : response.getObj().getServices()){
                if(serviceModel.getType() == 3 && serviceModel.getAttachments() != null ){
                    if(serviceModel.getAttachments().isTip()){
                        showQqGroupTipDialog(serviceModel.getAttachments().getAndroidKey(), serviceModel.getAttachments().getRemark());
                        return ;
                    }
                }
            }
        }
    }

    /**
     * Opens a web view with the toolbar and the page title shown, for a result with request code
     * 100.
     */
    protected void openWebViewWithTitle(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", url);
        bundle.putBoolean("intent_key_is_show_toolbar", true);
        bundle.putBoolean("intent_key_is_show_h5_title", true);
        bundle.putString("intent_key_title", title);
        getCommonPperation().openPageForResultWithExtras(WebViewActivity.class, 100, bundle);
    }

    /**
     * Long clicks on services are ignored.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to instrumentation and then uses the default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
