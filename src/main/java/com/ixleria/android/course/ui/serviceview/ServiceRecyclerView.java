/*
 * Shows a horizontal, snapping list of course-service entries and turns a tap on an entry into a
 * launch: a web page, an in-app screen, a QQ group join, a WeChat mini program or number dialog,
 * or a team chat. The host pushes course context (product and user-product ids, order number,
 * season, product line, live type, course type and others) through the IServiceView setters, and
 * the entry list and leaf-node URL map through refushServiceData. onItemClick reads the tapped
 * entry from the shared serviceModelList and copies the stored context into the intent extras, so
 * the setters must run before the user taps. Some branches also need setBaseActivity, because they
 * act through the host activity.
 */
package com.ixleria.android.course.ui.serviceview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.course.base.BaseGeneralCourseActivity;
import com.ixleria.android.course.koolearnlive.KLiveCourseActivity;
import com.ixleria.android.course.live.LiveCourseActivity;
import com.ixleria.android.course.serviceview.CourseServiceAdapter;
import com.ixleria.android.course_xuanxiu.XuanXiuCourseListActivity;
import com.ixleria.android.dayi.MyProblemLsitActivity;
import com.ixleria.android.daylycourse.DaylyCourseActivity;
import com.ixleria.android.fudaofuwu.TutorServiceHomeActivity;
import com.ixleria.android.home.course.popup.CourseTipsPopup;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.kouyu.course.KouYuCourseActivity;
import com.ixleria.android.libattachment.ui.AttachMainActivity;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.ui.WeChatMiniProgramDialog2;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.QqGroupUtils;
import com.ixleria.android.webview.WebViewActivity;
import com.ixleria.android.zhitongche.classserve.ZTCClassServeActivity;
import com.tencent.mars.xlog.TrackEventHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程服务入口的横向列表
 */
public class ServiceRecyclerView extends LinearLayout implements ItemClickListener,IServiceView {
    /**
     * Context given to the constructor; every click-driven startActivity and most string lookups
     * go through it.
     */
    private Context mContext;
    private RecyclerView mServiceRecyclerView;
    /**
     * Scroll-hint arrows; the scroll-state listener in initView shows one and hides the other each
     * time the scroll state changes.
     */
    private ImageView leftImg,rightImg;
    private LinearLayoutManager mLayoutManager;
    /**
     * Binds serviceModelList and reports taps back to this view's onItemClick.
     */
    private ServiceViewAdapter mServiceViewAdapter;
    private CourseServiceAdapter mAdapter;
    /**
     * Starts empty and is replaced by reference in refushServiceData; the adapter gets the same
     * reference, so a click position indexes the same entries the adapter shows.
     */
    private List<CourseServiceModel> serviceModelList = new ArrayList<>();
    private GallerySnapHelper mGallerySnapHelper;
    /**
     * When true, H5 entries of type 1 are refused with the not-supported toast instead of opening.
     */
    private boolean is2018KaoYan;
    /**
     * Host activity; while null, the H5 types 4, 23–26 and 36, the mini-program QR dialog and the
     * WeChat-number dialog do nothing on click.
     */
    private BaseActivity mBaseActivity;

    /**
     * Created once in initView and reused for every mini-program click; its arguments are replaced
     * before each show.
     */
    private WeChatMiniProgramDialog2 mWeChatMiniProgramDialog;

    /**
     * Set only by the two-argument refushServiceData; forwarded to the daily-course screen (type
     * 21) when non-null.
     */
    private Map<String,String> leafNodeUrlDefs;
    /**
     * orderNo starts as the empty string; title and mValidityTime stay null until set.
     */
    private String title, mValidityTime, orderNo = "";
    /**
     * These ids and the ints below stay zero until their setters run, and would be sent as zero in
     * the launch extras.
     */
    private long productId, userProductId, accountId;
    private int  courseType, seasonId, productLine, liveType;
    /**
     * Passed as a serializable extra to the live-course, elective-list and class-serve launches.
     */
    private SharkModel sharkModel;

    @Override
    public void setIs2018KaoYan(boolean is2018KaoYan) {
        this.is2018KaoYan = is2018KaoYan;
    }

    @Override
    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
        // Unlike the other setters, this one also pushes the value into the adapter; the adapter
        // exists from construction because the constructor runs initView.
        mServiceViewAdapter.setUserProductId(userProductId);
    }

    @Override
    public void setSeasonId(int seasonId) {
        this.seasonId = seasonId;
    }

    @Override
    public void setProductId(long productId) {
        this.productId = productId;
    }

    @Override
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setProductLine(int productLine) {
        this.productLine = productLine;
    }

    @Override
    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    @Override
    public void setmValidityTime(String mValidityTime) {
        this.mValidityTime = mValidityTime;
    }

    @Override
    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    @Override
    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public ServiceRecyclerView(@NonNull Context context) {
        // Delegates with null attributes, so both constructors end in initView.
        this(context, null);
    }

    public ServiceRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Must run inside the constructor, because setUserProductId and refushServiceData
        // dereference mServiceViewAdapter, which only initView creates.
        initView();
    }

    @Override
    public SharkModel getSharkModel() {
        return this.sharkModel;
    }

    @Override
    public void setSharkModel(SharkModel sharkModel){
        this.sharkModel = sharkModel;
    }

    @Override
    public void refushServiceData(List<CourseServiceModel> mServiceModels, Map<String,String> mLeafNodeUrlDefs){
        // A null list is ignored: the shown entries and leafNodeUrlDefs stay as they were. A
        // non-null list replaces both, even when the map is null.
        if (mServiceModels == null) {
            return;
        }
        this.serviceModelList = mServiceModels;
        mServiceViewAdapter.setData(this.serviceModelList);
        this.leafNodeUrlDefs = mLeafNodeUrlDefs;
    }

    @Override
    public void refushServiceData(List<CourseServiceModel> mServiceModels){
        // Same as the two-argument form, but leafNodeUrlDefs keeps its previous value.
        if (mServiceModels == null) {
            return;
        }
        this.serviceModelList = mServiceModels;
        mServiceViewAdapter.setData(this.serviceModelList);
    }

    @Override
    public void onItemClick(View view, int position) {
        TrackEventHelper.trackOnItemClick(view,position);
        // Position comes from the adapter, which holds this same list, so it stays in range as
        // long as the list is not changed without notifying the adapter.
        CourseServiceModel mServiceModel = serviceModelList.get(position);
        // An unsupported entry only shows a toast, whatever its action type.
        if(!mServiceModel.isSupport()){
            BaseApplication.toast(R.string.not_support);
            return;
        }
        // actionType 2 opens a web page. Types 1, 4, 23–26 and 36 get fixed titles; every other
        // type goes through the generic WebViewActivity intent.
        if(mServiceModel.getActionType()==2) {//H5
            if (mServiceModel.getType() == 1) {
                if (is2018KaoYan) {
                    BaseApplication.toast(R.string.not_support);
                    return;
                }
                // Type 1 uses the static helper with mContext, so, unlike the branches below, it
                // does not need a host activity.
                WebViewActivity.startWebView(mContext, mServiceModel.getWapUrl(), mContext.getString(R.string.course_service_fudaofuwu));
            }else if (mServiceModel.getType() == 4) {
                // These H5 types open through the host's openWebView, so a host that is not a
                // BaseGeneralCourseActivity makes the tap do nothing.
                if(mBaseActivity!=null && mBaseActivity instanceof BaseGeneralCourseActivity){
                    ((BaseGeneralCourseActivity)mBaseActivity).openWebView(mServiceModel.getWapUrl(), mBaseActivity.getString(R.string.course_service_xiuxuefuwu));
                }
            }else if (mServiceModel.getType() == 23) {//选课
                if(mBaseActivity!=null && mBaseActivity instanceof BaseGeneralCourseActivity){
                    ((BaseGeneralCourseActivity)mBaseActivity).openWebView(mServiceModel.getWapUrl(), mBaseActivity.getString(R.string.course_service_selectable_course));
                }
            }else if (mServiceModel.getType() == 24) {//选科
                if(mBaseActivity!=null && mBaseActivity instanceof BaseGeneralCourseActivity){
                    ((BaseGeneralCourseActivity)mBaseActivity).openWebView(mServiceModel.getWapUrl(), mBaseActivity.getString(R.string.course_service_selectable_subject));
                }
            }else if (mServiceModel.getType() == 25) {//延期
                if(mBaseActivity!=null && mBaseActivity instanceof BaseGeneralCourseActivity){
                    ((BaseGeneralCourseActivity)mBaseActivity).openWebView(mServiceModel.getWapUrl(), mBaseActivity.getString(R.string.course_service_deferred_course));
                }
            }else if (mServiceModel.getType() == 26) {//重修
                if(mBaseActivity!=null && mBaseActivity instanceof BaseGeneralCourseActivity){
                    ((BaseGeneralCourseActivity)mBaseActivity).openWebView(mServiceModel.getWapUrl(), mBaseActivity.getString(R.string.course_service_repeat_read));
                }
            }else if (mServiceModel.getType() == 36) {//常见问题
                if(mBaseActivity!=null && mBaseActivity instanceof BaseGeneralCourseActivity){
                    ((BaseGeneralCourseActivity)mBaseActivity).openWebView(mServiceModel.getWapUrl(), mBaseActivity.getString(R.string.course_service_common_problem));
                }
            } else {
                //跳转H5

                CourseTipsPopup.getInstance().dismissDataTips();
                // The generic page takes the entry's name as its title. Type 19 adds the toolbar
                // flag. The course tips popup is dismissed first so it does not stay over the new
                // page.
                Bundle mBundle = new Bundle();
                if(mServiceModel.getType()==19){
                    mBundle.putBoolean("intent_key_is_show_toolbar", true);
                }
                mBundle.putString("intent_key_url", mServiceModel.getWapUrl());
                mBundle.putString("intent_key_title", mServiceModel.getName());
                // Written after the name, so the same key is overwritten: a type-22 entry opens
                // with the month-plan string as its title, not its own name, and with the toolbar
                // shown.
                if(mServiceModel.getType()== 22){//月计划
                    mBundle.putString("intent_key_title", mContext.getString(R.string.ztc_month_plan_web));
                    mBundle.putBoolean("intent_key_is_show_toolbar", true);
                }
                Intent mIntent = new Intent(mContext,WebViewActivity.class);
                mIntent.putExtras(mBundle);
                mContext.startActivity(mIntent);
            }

        }else if(mServiceModel.getActionType()==1){//App内部跳转
            // actionType 1 dispatches on type to in-app screens. For type 7, liveType picks the
            // screen: 1003 and 1004 open LiveCourseActivity and 1009 opens KLiveCourseActivity;
            // any other liveType does nothing.
            if(mServiceModel.getType()==7){//直播课
                //进入直播课程
                if(liveType==1003){
                    // liveType 1003 sends user_product_id but not seasonId or productLine; the
                    // 1004 branch below does the reverse.
                    Bundle mBundle=new Bundle();
                    mBundle.putInt("course_type", 1003);
                    mBundle.putString("title", title);
                    mBundle.putLong("product_id", productId);
                    mBundle.putLong("user_product_id", userProductId);
                    mBundle.putString("orderNo",orderNo);
                    mBundle.putSerializable("sharkModel",sharkModel);
                    Intent mIntent=new Intent(mContext, LiveCourseActivity.class);
                    mIntent.putExtras(mBundle);
                    mContext.startActivity(mIntent);
                }else if(liveType==1004){
                    Bundle mBundle=new Bundle();
                    mBundle.putInt("course_type", 1004);
                    mBundle.putString("title", title);
                    mBundle.putInt("seasonId",seasonId);
                    mBundle.putInt("productLine",productLine);
                    mBundle.putLong("product_id", productId);
                    mBundle.putString("orderNo",orderNo);
                    mBundle.putSerializable("sharkModel",sharkModel);
                    Intent mIntent=new Intent(mContext, LiveCourseActivity.class);
                    mIntent.putExtras(mBundle);
                    mContext.startActivity(mIntent);

                }else if(liveType==1009){
                    //k直播
                    Bundle mBundle=new Bundle();
                    // liveType 1009 sends only course type, title and account id: no product,
                    // order or sharkModel extras.
                    mBundle.putInt("course_type", 1009);
                    mBundle.putString("title", title);
                    mBundle.putLong("account_id",accountId);
                    Intent mIntent = new Intent(mContext, KLiveCourseActivity.class);
                    mIntent.putExtras(mBundle);
                    mContext.startActivity(mIntent);
                }
            }else if(mServiceModel.getType()==8){
                // Type 8 opens the elective course list with the stored context plus the tapped
                // entry's own isMember flag.
                Bundle mBundle = new Bundle();
                mBundle.putLong("product_id",productId);
                mBundle.putString("orderNo",orderNo);
                mBundle.putInt("seasonId",seasonId);
                mBundle.putInt("productLine",productLine);
                mBundle.putString("validity_time",mValidityTime);
                mBundle.putLong("user_product_id",userProductId);
                mBundle.putBoolean("user_is_member",mServiceModel.isMember());
                mBundle.putSerializable("sharkModel",sharkModel);
                Intent mIntent = new Intent(mContext, XuanXiuCourseListActivity.class);
                mIntent.putExtras(mBundle);
                mContext.startActivity(mIntent);

            }else if(mServiceModel.getType()==11){

                // Type 11 reuses LiveCourseActivity with a fixed course_type of 1010, whatever
                // liveType holds.
                Bundle mBundle = new Bundle();
                mBundle.putInt("course_type", 1010);
                mBundle.putString("title", title);
                mBundle.putInt("seasonId",seasonId);
                mBundle.putInt("productLine",productLine);
                mBundle.putLong("user_product_id",userProductId);
                mBundle.putLong("product_id",productId);
                mBundle.putString("orderNo",orderNo);
                mBundle.putSerializable("sharkModel",sharkModel);
                Intent mIntent=new Intent(mContext, LiveCourseActivity.class);
                mIntent.putExtras(mBundle);
                mContext.startActivity(mIntent);
            }else if(mServiceModel.getType()==3){
                //QQ群
                if(mServiceModel.getAttachments()==null){
                    // With no attachments there is no Android key to join with, so only an error
                    // toast is shown.
                    BaseApplication.toast(R.string.qq_group_error);
                    return;
                }
                QqGroupUtils.joinQqGroup(mServiceModel.getAttachments().getAndroidKey(),mContext);
            }else if(mServiceModel.getType()==10){

                // Type 10 opens KouYuCourseActivity with product, order and user-product ids.
                Bundle mBundle=new Bundle();
                mBundle.putLong("product_id",productId);
                mBundle.putString("orderNo",orderNo);
                mBundle.putLong("user_product_id",userProductId);
                Intent mIntent=new Intent(mContext, KouYuCourseActivity.class);
                mIntent.putExtras(mBundle);
                mContext.startActivity(mIntent);

                // After the launch, today's date is formatted by DateUtils.formatIsoDate and
                // stored through AppPreferences.setEmptyKeyValue.
                AppPreferences.setEmptyKeyValue(DateUtils.formatIsoDate(System.currentTimeMillis()));
            }else if(mServiceModel.getType()==13){
                // Type 13 opens AttachMainActivity with order, product and user-product ids.
                Bundle mBundle=new Bundle();
                mBundle.putString("orderNo",orderNo);
                mBundle.putLong("product_id",productId);
                mBundle.putLong("user_product_id",userProductId);
                Intent mIntent=new Intent(mContext, AttachMainActivity.class);
                mIntent.putExtras(mBundle);
                mContext.startActivity(mIntent);
            }else if((mServiceModel.getType()==16||mServiceModel.getType()==17)&&mServiceModel.getAttachments()==null){
                BaseApplication.toast(R.string.not_support);
            }else if(mServiceModel.getType()==16) {

                //显示微信号
                showWeChatNumber(mServiceModel);

            }else if(mServiceModel.getType()==17) {
                //唤起微信小程序
                startMiniProgram(mServiceModel);
            } else if(mServiceModel.getType()==18){
                //辅导服务
                if(!AppUtils.isNetworkAvailable()){
                    // Without a network, type 18 shows an error toast and returns before the coach
                    // listener is called or any screen opens.
                    IxleriaApp.toast(R.string.net_error);
                    return;
                }
                Bundle mBundle = new Bundle();
                mBundle.putString("orderNo",orderNo);
                mBundle.putLong("product_id",productId);
                Intent intent = new Intent(mContext, TutorServiceHomeActivity.class);
                // The registered listener, if any, is told of the coach tap just before the
                // tutor-service screen starts.
                if(mOnCoachClickListener!=null)mOnCoachClickListener.onCoachClick();
                intent.putExtras(mBundle);
                mContext.startActivity(intent);
            } else if(mServiceModel.getType()== 12){
                //我的答疑
                if(!AppUtils.isNetworkAvailable()){
                    // Type 12 has the same network check, then opens the problem list with order
                    // and product ids.
                    IxleriaApp.toast(R.string.net_error);
                    return;
                }
                Bundle mBundle = new Bundle();
                mBundle.putString("orderNo",orderNo);
                mBundle.putLong("product_id",productId);
                Intent intent = new Intent(mContext, MyProblemLsitActivity.class);
                intent.putExtras(mBundle);
                mContext.startActivity(intent);
            }else if(mServiceModel.getType()==20){
                // For type 20, courseType 11 opens the class-serve screen with isFrom21ZTC set.
                // Any other course type opens a NimUIKit team session using the attachment's tid,
                // or does nothing when attachments are missing.
                if(courseType == 11){
                    Bundle mBundle=new Bundle();
                    mBundle.putBoolean("intent_key_is_show_toolbar",true);
                    mBundle.putInt("seasonId",seasonId);
                    mBundle.putInt("productLine",productLine);
                    mBundle.putLong("user_product_id",userProductId);
                    mBundle.putLong("product_id",productId);
                    mBundle.putString("orderNo",orderNo);
                    mBundle.putString("validity_time",mValidityTime);
                    mBundle.putSerializable("sharkModel",sharkModel);
                    mBundle.putBoolean("isFrom21ZTC",true);
                    Intent mIntent=new Intent(mContext, ZTCClassServeActivity.class);
                    mIntent.putExtras(mBundle);
                    mContext.startActivity(mIntent);
                }else {
                    if(mServiceModel.getAttachments()!=null){
                        NimUIKit.startTeamSession(mContext,mServiceModel.getAttachments().getTid());
                    }
                }
            }else if(mServiceModel.getType()==21){//每日课程
                // For type 21, schedule start, end and exam-down values come from attachments only
                // when they exist. Without attachments the daily-course screen gets only the ids
                // and, if set, the leaf-node map.
                Bundle mBundle=new Bundle();
                mBundle.putLong("product_id",productId);
                mBundle.putString("orderNo",orderNo);
                mBundle.putLong("user_product_id",userProductId);
                if(mServiceModel.getAttachments()!=null){
                    mBundle.putString("dayly_course_start_time",mServiceModel.getAttachments().getScheduleStartTime());
                    mBundle.putString("dayly_course_end_time",mServiceModel.getAttachments().getScheduleEndTime());
                    mBundle.putInt("dayly_course_exam_down_time",mServiceModel.getAttachments().getExamDown());
                }
                if(leafNodeUrlDefs!=null){
                    // The cast needs the map instance itself to be Serializable (for example a
                    // HashMap); any other Map implementation throws ClassCastException here.
                    mBundle.putSerializable("leafNodeUrlDefs", (Serializable) leafNodeUrlDefs);
                }
                Intent mIntent=new Intent(mContext, DaylyCourseActivity.class);
                mIntent.putExtras(mBundle);
                mContext.startActivity(mIntent);
            }
        }else {
            mServiceModel.getActionType();
        }
    }

    /**
     * Long presses are deliberately ignored.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Optional; called only from the type-18 branch of onItemClick.
     */
    private OnCoachClickListener mOnCoachClickListener;

    public void setOnCoachClickListener(OnCoachClickListener mOnCoachClickListener) {
        this.mOnCoachClickListener = mOnCoachClickListener;
    }

    public interface OnCoachClickListener{
        void onCoachClick();
    }

    @Override
    public void setBaseActivity(BaseActivity mBaseActivity) {
        this.mBaseActivity = mBaseActivity;
    }

    private void initView(){
        mWeChatMiniProgramDialog = new WeChatMiniProgramDialog2();
        // With attachToRoot true, inflate returns the root passed in, this view, so the cast holds
        // and the next line sets this view's own layout params to full width and wrap-content
        // height.
        LinearLayout mRootView= (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.service_recycler_view_layout, ServiceRecyclerView.this,true);
        mRootView.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        mServiceRecyclerView = (RecyclerView) findViewById(R.id.service_recycler_view);
        // Any scroll movement dismisses the course tips popup, so it does not float over entries
        // that have moved.
        mServiceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                CourseTipsPopup.getInstance().dismissDataTips();
            }
        });
        leftImg = (ImageView) findViewById(R.id.iv_service_left);
        rightImg = (ImageView) findViewById(R.id.iv_service_right);
        // Horizontal and not reversed, so direction 1 in canScrollHorizontally means toward the
        // later entries on the right.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mServiceRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter starts with the empty field list; refushServiceData later supplies the real
        // entries.
        mServiceViewAdapter = new ServiceViewAdapter(getContext(),serviceModelList);
        mServiceRecyclerView.setAdapter(mServiceViewAdapter);
        mServiceViewAdapter.setItemClickListener(this);
        // Snaps the list to an item when a fling or drag ends.
        mGallerySnapHelper = new GallerySnapHelper();
        mGallerySnapHelper.attachToRecyclerView(mServiceRecyclerView);
        //滑动监听
        mServiceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean canLeftScroll = recyclerView.canScrollHorizontally(1);//向右
                leftImg.setVisibility(canLeftScroll ? View.GONE:View.VISIBLE);
                rightImg.setVisibility(canLeftScroll ? View.VISIBLE:View.GONE);
            }
        });
    }

    /**
     * 唤起微信小程序；未配置小程序账号时显示二维码对话框
     */
    private void startMiniProgram(CourseServiceModel mServiceModel){
        // Stops in order: no network gives an error toast, then a missing WeChat app gives an
        // install toast; only after both checks does it read the attachments.
        if(!AppUtils.isNetworkAvailable()){
            IxleriaApp.toast(R.string.net_error);
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        if(!api.isWXAppInstalled()){
            // The toast is shown directly and also passed to VdsAgent.showToast.
            Toast toast = Toast.makeText(getContext(), R.string.pay_wx_install, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        String number = mServiceModel.getAttachments().getNumber();
        // An empty mini-program number means there is nothing to launch, so the QR-code dialog is
        // shown with the attachment's name, image URL and remark instead.
        if(TextUtils.isEmpty(number)){
            Bundle mBundle = new Bundle();
            mBundle.putString("MINI_PROGRAM_NAME", mServiceModel.getAttachments().getCustomName());
            mBundle.putString("QR_CODE_URL", mServiceModel.getAttachments().getQrCodeImg());
            mBundle.putString("DESCRIPTION", mServiceModel.getAttachments().getRemark());
            mWeChatMiniProgramDialog.setArguments(mBundle);
            // Arguments are set even without a host, but the dialog is shown only when a host
            // activity can supply a FragmentManager.
            if(mBaseActivity!=null) {
                WeChatMiniProgramDialog2 dialog = mWeChatMiniProgramDialog;
                FragmentManager manager = mBaseActivity.getSupportFragmentManager();
                dialog.show(manager, "WE_CHAT_MINI_PROGRAM");
                VdsAgent.showDialogFragment(dialog, manager, "WE_CHAT_MINI_PROGRAM");
            }
        }else{
            // Launches the mini program by user name and link path. A null link becomes the empty
            // path, and miniprogramType 0 selects the release build.
            req.userName = number;
            req.path = mServiceModel.getAttachments().getLink();
            if(req.path==null){
                req.path = "";
            }
            req.miniprogramType = 0;//正式版
            api.sendReq(req);
        }
    }

    /**
     * 显示微信号对话框；当前页面不是课程页时通过消息通知
     * @param mServiceModel
     */
    private void showWeChatNumber(CourseServiceModel mServiceModel) {
        // A BaseGeneralCourseActivity host shows the dialog itself. Any other host gets a Message
        // with what code 10077 and the entry as obj, posted on RxBus for a subscriber to handle.
        // With no host, nothing happens.
        if(mBaseActivity!=null){
            if(mBaseActivity instanceof BaseGeneralCourseActivity){
                ((BaseGeneralCourseActivity)mBaseActivity).showWeChatMiniProgramDialog(
                        mServiceModel.getAttachments().getCustomName(),
                        mServiceModel.getAttachments().getNumber(),
                        mServiceModel.getAttachments().getQrCodeImg(),
                        mServiceModel.getAttachments().getRemark()
                );
            }else{
                Message msg = Message.obtain();
                msg.what=10077;
                msg.obj=mServiceModel;
                RxBus.getInstance().post(msg);
            }
        }
    }
}
