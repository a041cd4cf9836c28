/*
 * Shows a team announcement in a modal dialog set up through the nested Builder, which collects
 * title, subtitle, shortened content, type, notice id, team id and an OK listener, then builds the
 * dialog with the NormalDialog style. When the dialog is created it inflates its layout, finds its
 * views and copies the builder's values into them. The OK button hands the click to the builder's
 * listener. The cancel button asks a notice presenter to mark the notice read for the builder's
 * notice id and tid. Both buttons then dismiss the dialog, which acts as the presenter's view but
 * ignores every callback.
 */
package com.ixleria.android.im.expand.notice.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.expand.notice.presenter.ImTeamNoticePresenter;
import com.ixleria.android.im.expand.notice.presenter.ImTeamNoticePresenterImpl;
import com.ixleria.android.im.uikit.business.session.emoji.MoonUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.text.SimpleDateFormat;

public class IMTeamAnnouncementDialog extends Dialog implements MvpView {

    private TextView tvTitle;

    private TextView tvSubTitle;

    private TextView tvContent;

    private View ivTopIcon;

    /**
     * Set once by the constructor; if it is null, setValue returns before wiring any button or
     * filling any text.
     */
    private IMTeamAnnouncementDialog.Builder builder;

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Created lazily on the first cancel click and reused for later clicks.
     */
    private ImTeamNoticePresenter imTeamNoticePresenter;

    /**
     * Private, so instances come only from Builder.build, which passes the builder holding all
     * display values.
     */
    private IMTeamAnnouncementDialog(IMTeamAnnouncementDialog.Builder builder, Context context) {
        super(context, R.style.NormalDialog);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // setValue writes to them.
        setContentView(R.layout.im_team_announcement_layout);
        initView();
        setValue();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_im_announcement_dialog_title);
        tvSubTitle = (TextView) findViewById(R.id.tv_im_announcement_dialog_subtitle);
        tvContent = (TextView) findViewById(R.id.tv_im_announcement_dialog_content);
        ivTopIcon = findViewById(R.id.iv_im_announcement_dialog_top_icon);
    }

    private void setValue() {
        if (builder == null)
            return;

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // The click goes to the caller's listener first, and the dialog closes only after
                // that listener returns.
                builder.onClickListener.onClick(v);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                if (imTeamNoticePresenter == null)
                    imTeamNoticePresenter = new ImTeamNoticePresenterImpl();
                // The dialog is attached as the presenter's view on every click, then the notice
                // is marked read with the builder's notice id and team id.
                imTeamNoticePresenter.attachView(IMTeamAnnouncementDialog.this);
                imTeamNoticePresenter.setNoticeReaded(builder.noticeId, builder.tid);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tvTitle.setText(builder.title);
        tvSubTitle.setText(builder.subTitle);
        tvContent.setText(builder.content);
        MoonUtil.identifyFaceExpression(getContext(), tvContent, builder.content, 0);//显示表情

        // The top icon is visible only for notice type 2 and is GONE (taking no space) for every
        // other type, including the default 0 when setNoticeType is never called.
        if (builder.noticeType == 2) {
            ivTopIcon.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(ivTopIcon, View.VISIBLE);
        } else {
            ivTopIcon.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(ivTopIcon, View.GONE);
        }

    }

    /**
     * Presenter callbacks are ignored; the dialog only fires the mark-read request.
     */
    @Override
    public void handleMessage(Message2 msg) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void toast(String content) {

    }

    public static class Builder {
        String title;

        String subTitle;

        String content;

        int noticeType;

        int noticeId;

        String tid;

        View.OnClickListener onClickListener;

        public Builder setNoticeType(int noticeType) {
            this.noticeType = noticeType;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNoticeId(int noticeId) {
            this.noticeId = noticeId;
            return this;
        }

        public Builder setTid(String tid) {
            this.tid = tid;
            return this;
        }

        /**
         * Joins the two values with one space, so "admin" and "d" give "admin d"; a null argument
         * becomes the text "null" through string concatenation.
         */
        public Builder setSubTitle(String publisher, String publishDate) {
            this.subTitle = publisher + " " + publishDate;
            return this;
        }

        public Builder setContent(String content) {
            // Content longer than 200 characters is cut to its first 200 and given "...", so 250
            // characters become 203; null, empty or shorter text is kept unchanged.
            if (!TextUtils.isEmpty(content) && content.length() > 200)
                content = content.substring(0, 200) + "...";
            this.content = content;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }


        public IMTeamAnnouncementDialog build(Context context) {
            return new IMTeamAnnouncementDialog(this, context);
        }
    }

}
