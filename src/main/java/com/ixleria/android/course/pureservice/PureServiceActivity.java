/*
 * Base screen for course service pages. It builds a collapsing header, a notice bar and a
 * three-column grid of services, sends the grid's clicks to the subclass's onItemClick, and owns
 * the presenter the subclass uses for data. onCreate reads the title extra and then calls
 * initViews before setupToolbar, because the toolbar code uses views found there; only after that
 * does it create and attach the presenter. The WeChat mini program and QQ group dialogs are built
 * once and then re-shown. An RxBus message whose what is 801 shows the WeChat tip in the existing
 * dialog.
 */
package com.ixleria.android.course.pureservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.course.NoticeDetailActivity;
import com.ixleria.android.course.generalcourse.GeneralCourseDataPresenter;
import com.ixleria.android.course.generalcourse.GeneralCoursePresenter;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.home.course.popup.CourseTipsPopup;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.ui.WeChatMiniProgramDialog;
import com.ixleria.android.ui.dialog.QQGroupTipDialog;
import com.ixleria.android.utils.WeChatUtil;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.view.floatmenu.Display;
import com.ixleria.android.view.recyclerview.RecyclerItemDecoration;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public abstract class PureServiceActivity extends BaseActivity implements ItemClickListener, MvpView {
    protected PureServiceAdapter adapter;
    protected TextView endTimeView;
    protected GeneralCoursePresenter presenter;
    /**
     * Shared with the subclass, which replaces it on each data reply; the adapter is given this
     * initial empty list.
     */
    protected List<CourseServiceModel> services = new ArrayList<>();
    /**
     * Product id supplied by the subclass; it is sent as a string with the WeChat dialog.
     */
    protected abstract long getProductId2();

    private RecyclerView recyclerView;
    private View noticePaddingView;
    private String title = "";
    protected TextView noticeContentView;
    private TextView titleView;
    private View noticeContainer;
    protected AppBarLayout appBarLayout;
    protected CollapsingToolbarLayout collapsingToolbar;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_general_service;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title comes from the extras and fills both the collapsing title and the header text
        // view, so it must be read before setupToolbar.
        title = getIntent().getExtras().getString("title");
        initViews();
        setupToolbar();
        // The presenter is created after the views so its replies can update them; onDestroy
        // detaches and clears it.
        presenter = new GeneralCourseDataPresenter();
        presenter.attachView(this);

        // 订阅消息通知
        subscribeMessages();
    }

    /**
     * Each dialog is built on first use and kept. Later calls show the same instance, so its
     * content stays that of the first service passed in.
     */
    private WeChatMiniProgramDialog wechatDialog;
    private com.ixleria.android.ui.dialog.QQGroupTipDialog qqGroupDialog;


    // 显示微信小程序弹窗中的提示
    private void showWeChatTip() {
        // A message 801 that arrives before the dialog exists does nothing.
        if (wechatDialog == null) {
            return;
        }

        wechatDialog.showWeChatTip();
    }

    // 显示微信小程序提示对话框
    public void showWeChatMiniProgramDialog(CourseServiceModel serviceModel) {
        // A dialog already on screen is left alone, so repeated requests don't stack dialogs.
        if (wechatDialog != null) {
            if (wechatDialog.getDialog() != null
                    && wechatDialog.getDialog().isShowing()) {
                return;
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            wechatDialog.show(fragmentManager, "WE_CHAT_MINI_PROGRAM");
            VdsAgent.showDialogFragment(wechatDialog, fragmentManager, "WE_CHAT_MINI_PROGRAM");
        } else {
            // On the first call the utility builds the dialog from the attachment's name, number,
            // QR image and remark plus the product id, so attachments must be non-null here.
            wechatDialog = WeChatUtil.showMiniProgramDialog(this, serviceModel.getAttachments().getCustomName(),
                    serviceModel.getAttachments().getNumber(),
                    serviceModel.getAttachments().getQrCodeImg(),
                    serviceModel.getAttachments().getRemark(),
                    String.valueOf(getProductId2()));
        }
    }

    /**
     * 显示QQ群弹窗
     * @param groupKey QQ群的key
     * @param showTips 弹窗提示文案
     */
    public void showQqGroupTipDialog(String groupKey, String showTips){
        // Any exception while building or showing the dialog is caught and dropped, and then no
        // dialog appears.
        try {
            if(qqGroupDialog != null){
                if (qqGroupDialog.getDialog() != null
                        && qqGroupDialog.getDialog().isShowing()) {
                    return;
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                qqGroupDialog.show(fragmentManager, "qq_group_tip");
                VdsAgent.showDialogFragment(qqGroupDialog, fragmentManager, "qq_group_tip");
                return;
            }
            // The groupKey and showTips arguments matter only on this first call; later calls
            // re-show the stored dialog.
            qqGroupDialog = QQGroupTipDialog.qqGroupTipDialog(this, groupKey, showTips);

        } catch (Exception e) {
        }
    }

    /**
     * 处理消息
     */
    private void subscribeMessages() {
        // Both the subscription and the disposable from doOnSubscribe are passed to addSubscrebe.
        // Messages are handled on the main thread, where the dialog can be touched.
        this.addSubscrebe(RxBus.getInstance().observe(Message.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Message>() {
                    @Override
                    public void accept(@NonNull Message message) throws Exception {
                        // Only a message whose what is 801 is acted on.
                        switch (message.what) {
                            case 801:
                                showWeChatTip();
                                break;
                        }
                    }
                }));
    }

    private void setupToolbar() {

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.colltoolbar_layout);

        collapsingToolbar.setCollapsedTitleTypeface(Typeface.MONOSPACE);
        collapsingToolbar.setExpandedTitleTypeface(Typeface.MONOSPACE);
        collapsingToolbar.setTitle(title);
        titleView.setText(title);
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Any collapse at all dismisses the course data tips popup.
                if (Math.abs(verticalOffset) > 0) {
                    CourseTipsPopup.getInstance().dismissDataTips();
                }
                // Fades the end-time text as the header collapses. The offset runs from 0 down to
                // minus the total scroll range, so with a range of 300 an offset of -150 gives
                // alpha 0.5, and a full collapse gives 0.
                double alpha = 1 - (float) (-verticalOffset) / (appBarLayout.getTotalScrollRange());
                endTimeView.setAlpha((float) alpha);
            }
        });
    }

    private void initViews() {
        // Clears the common title, because the header shows the course title instead.
        getCommonPperation().setTitle("");
        endTimeView = (TextView) findViewById(R.id.tv_course_end_time);
        titleView = (TextView) findViewById(R.id.tv_course_title);
        // The recycler view id comes from a different R class than the other views.
        recyclerView = (RecyclerView) findViewById(com.ixleria.android.cg.R.id.recyclerView);
        noticePaddingView = findViewById(R.id.view_notice_padding);
        noticeContainer = findViewById(R.id.rl_notice_container);
        noticeContentView = (TextView) findViewById(R.id.tv_notice_content);
        // Adapter clicks go back to this activity's onItemClick, which the subclass implements.
        adapter = new PureServiceAdapter(this, services);
        adapter.setItemClickListener(this);
        noticeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                openNoticeDetail();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // A negative dp spacing is converted to pixels for the three-column grid.
        recyclerView.addItemDecoration(new RecyclerItemDecoration(Display.dip2px(this, -8.0F), 3));
        recyclerView.setAdapter(adapter);
    }

    private void openNoticeDetail() {
        // Shows whatever placard the subclass last put into the notice text view.
        String content = (String) noticeContentView.getText();
        Intent intent = new Intent(this, NoticeDetailActivity.class);
        intent.putExtra("notice_detail", content);
        startActivity(intent);
    }

    /**
     * Both visibility setters also report the change to the analytics agent.
     */
    protected void setNoticeVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        noticeContainer.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(noticeContainer, visibility);
    }

    protected void setNoticePaddingVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        noticePaddingView.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(noticePaddingView, visibility);
    }

    @Override
    public void toast(String msg) {
        getCommonPperation().showToast(msg);
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaching stops the presenter from calling back into this screen. Nulling it makes the
        // subclass's NPS submit handler drop any late submits.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
