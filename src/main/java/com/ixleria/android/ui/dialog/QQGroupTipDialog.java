/*
 * A dialog fragment that invites the user to join a QQ group. The static factory puts the group
 * key and the display text into the fragment arguments and shows it under the tag "qq_group_tip".
 * The base class hooks read the layout id, find the views, copy the arguments into them and attach
 * the click handlers. initData fills a view found in initView, so initView must run first.
 */
package com.ixleria.android.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.ui.AbsDialogFragment;
import com.ixleria.android.utils.QqGroupUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

/**
 * 进群提示dialog
 */
@NBSInstrumented
public class QQGroupTipDialog extends AbsDialogFragment implements View.OnClickListener{

    public static final String ANDROIDKEY = "android_key";
    public static final String JOINQQCONTENT = "join_qq_content";
    /**
     * Holds the key passed to QqGroupUtils; it stays null until initData runs.
     */
    private String androidKey = null;

    private ImageView mImgClose;
    private TextView mTvQqTitle;
    private TextView mTvQqContent;
    private TextView mTvQqJoinGroup;


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_qq_group_tip;
    }

    @Override
    protected void initView() {
        mImgClose = (ImageView) getmView().findViewById(R.id.icon_close);
        mTvQqTitle = (TextView) getmView().findViewById(R.id.tv_qq_title);
        mTvQqContent = (TextView) getmView().findViewById(R.id.tv_qq_content);
        mTvQqJoinGroup = (TextView) getmView().findViewById(R.id.tv_join_qq_group);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // getArguments is used without a null check, so the fragment must be created through the
        // factory method, which always sets the arguments.
        androidKey = bundle.getString(ANDROIDKEY);
        mTvQqContent.setText(bundle.getString(JOINQQCONTENT));
    }

    @Override
    protected void initEvent() {
        mImgClose.setOnClickListener(this);
        mTvQqJoinGroup.setOnClickListener(this);
    }

    @Override
    protected float getDialogWidth() {
        // The width is 80% of the inherited screen width; for example, 1080 gives 864.
        return mScreenWidth * 0.8f;
    }

    /**
     * 按钮点击事件
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // Views are matched by reference against the fields found in initView, not by id.
        if (v == mImgClose) {
            this.dismiss();
        } else if (v == mTvQqJoinGroup){
            // A null or empty key skips the join attempt, but the dialog is still dismissed.
            if (!TextUtils.isEmpty(androidKey)) {
                QqGroupUtils.joinQqGroup(androidKey, this.getContext());
            }
            this.dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Shows the dialog right away and returns the instance, so callers can keep it to dismiss it
     * later.
     */
    public static QQGroupTipDialog qqGroupTipDialog(FragmentActivity activity, String androidKey, String joinQqContent) {
        QQGroupTipDialog groupTipDialog = new QQGroupTipDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ANDROIDKEY, androidKey);
        bundle.putString(JOINQQCONTENT, joinQqContent);
        groupTipDialog.setArguments(bundle);
        FragmentManager manager = activity.getSupportFragmentManager();
        groupTipDialog.show(manager, "qq_group_tip");
        VdsAgent.showDialogFragment(groupTipDialog, manager, "qq_group_tip");
        return groupTipDialog;
    }
}
