/*
 * Shows a chat contact's profile page. start packs the account, the provider's current user info
 * and an optional session id into the launch intent. onCreate reads them, binds the views, fills
 * them at once from the packed info, and asks the provider for the user asynchronously; each
 * result is routed through initViewWithData. That method picks what to show from the "userType"
 * extension entry. Clicks either close the page or open a one-to-one chat. The lifecycle overrides
 * wrap the base calls in performance-tracing hooks.
 */
package com.ixleria.android.im.uikit.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.im.uikit.api.model.SimpleCallback;
import com.ixleria.android.im.uikit.business.session.emoji.MoonUtil;
import com.ixleria.android.im.uikit.common.ui.imageview.HeadImageView;
import com.ixleria.android.im.uikit.common.util.string.StringUtil;
import com.ixleria.android.utils.statusbar.ImmersionBar;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class UserInfoActivity extends BaseActivity implements View.OnClickListener{
    public static void start(Context context,String account,String sessionId){
        Intent intent = new Intent();
        intent.setClass(context,UserInfoActivity.class);
        intent.putExtra("account",account);
        // The user info is read from the provider now and sent as a serializable extra, so
        // onCreate can fill the page without waiting for the async lookup.
        intent.putExtra("extra_user", NimUIKit.getUserInfoProvider().getUserInfo(account));
        // If this activity is already at the top of the task, it is reused instead of stacking a
        // second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // An empty session id is not put in the intent, so onCreate reads it back as null.
        if (!StringUtil.isEmpty(sessionId))
        intent.putExtra("sessionId",sessionId);
        context.startActivity(intent);
    }

    public NBSTraceUnit _nbs_trace;
    private HeadImageView mIvheadImage;
    private TextView mTvUserIntro;
    private TextView mTvUserDesc;
    private TextView mTvUserName;
    private TextView mTvUserIntroTitle;
    private RelativeLayout relativeLayout;
    private LinearLayout linearLayout;
    private String account;
    private ImageView mIvBackAction;
    private ImmersionBar mImmersionBar;
    // 发消息
    private TextView mTvSendMessage;
    private String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The status bar is made transparent here, which is why isImmersionBar returns false.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar().init();
        account = getIntent().getStringExtra("account");
        sessionId = getIntent().getStringExtra("sessionId");
        NimUserInfo userInfo = (NimUserInfo) getIntent().getSerializableExtra("extra_user");
        // The callback passes any non-null result to initViewWithData, so whichever of the two
        // fills runs last sets the final view state.
        NimUIKit.getUserInfoProvider().getUserInfoAsync(account, new SimpleCallback<NimUserInfo>() {
            @Override
            public void onResult(boolean success, NimUserInfo result, int code) {
                if (result!=null){
                    initViewWithData(result);
                }
            }
        });

        // Must come before initViewWithData, because that method writes into the view fields that
        // initViews assigns.
        initViews();

        if (userInfo!=null) initViewWithData(userInfo);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Avatar and name are always set; the rest depends on the Integer "userType" in the extension
     * map. Missing or non-Integer type, or type 0, stops after the name.
     */
    private void initViewWithData(NimUserInfo userInfo) {
        mIvheadImage.loadBuddyAvatar(account);
        mTvUserName.setText(userInfo.getName());
        if (userInfo==null) return;
        Object type = userInfo.getExtensionMap() == null ? null : userInfo.getExtensionMap().get("userType");
        if (!(type instanceof Integer)) return;
        int userType = (Integer) type; // 1：教师用户
        if (userType==0) return;
        // Any type other than 0 or 1 shows the group that sessionId refers to. For example, type 2
        // with a known team sets the title label and puts the team name in the intro.
        if (userType!=1){
            Team team = NimUIKit.getTeamProvider().getTeamById(sessionId);
            if (team!=null){
                mTvUserIntroTitle.setText("所在群");
                mTvUserIntro.setText(team.getName());
            }else {
                // INVISIBLE keeps the intro block's space in the layout while hiding its content.
                linearLayout.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(linearLayout, View.INVISIBLE);
            }
        }else {
            // Type 1 shows the teacherProfile extension text, or a placeholder when it is empty,
            // and reveals the send-message button.
            String teacherProfile = (String) userInfo.getExtensionMap().get("teacherProfile");
            mTvUserIntroTitle.setText("教师简介");
            mTvUserIntro.setText(StringUtil.isEmpty(teacherProfile)?"暂无":teacherProfile);
            mTvSendMessage.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mTvSendMessage, View.VISIBLE);
            // With no signature, the description view stays in its layout default and parsing is
            // skipped.
            if (TextUtils.isEmpty(userInfo.getSignature())) return;
            mTvUserDesc.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mTvUserDesc, View.VISIBLE);
            String signature = userInfo.getSignature();
            JSONObject jsonObject;
            try {
                // The signature is parsed as a JSON object. getString throws when "text" or
                // "emoji" is absent, so both keys are needed; otherwise the catch runs and the
                // view shown above keeps no new text.
                jsonObject = NBSJSONObjectInstrumentation.init(signature);
                String text = jsonObject.getString("text");
                String emoji = jsonObject.getString("emoji");
                if (!TextUtils.isEmpty(emoji)){
                    // For {"text":"hi","emoji":"x"}, the emoji drawable is scaled by 0.45 and
                    // placed to the left of "hi". If no drawable is found, only the text is set.
                    Drawable drawable = MoonUtil.getEmotDrawable(this, emoji, 0.45F);
                    if (drawable!=null)
                        mTvUserDesc.setCompoundDrawables(drawable,null,null,null);
                }
                mTvUserDesc.setText(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        mIvheadImage = (HeadImageView) findViewById(R.id.iv_teacher_head_image);
        mTvUserIntro = (TextView) findViewById(R.id.tv_teacher_intro);
        // Lets a long intro scroll inside its own TextView.
        mTvUserIntro.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvUserName = (TextView) findViewById(R.id.tv_teacher_name);
        mTvUserIntroTitle = (TextView) findViewById(R.id.tv_teacher_intro_title);
        relativeLayout = (RelativeLayout) findViewById(R.id.rel_teacher_info_bg);
        linearLayout = (LinearLayout) findViewById(R.id.ll_teacher_intro);
        mIvBackAction = (ImageView) findViewById(R.id.icon_back);
        mTvSendMessage = (TextView) findViewById(R.id.tv_send_message_user_info_activity);
        mTvUserDesc = (TextView) findViewById(R.id.tv_user_desc);
        // Both clickable views share this activity as listener; onClick tells them apart by view
        // id.
        mTvSendMessage.setOnClickListener(this);
        mIvBackAction.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The tracing enter and exit calls bracket the whole switch, so every click is reported,
        // even on ids that match no case.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.icon_back:
                finish();
                break;
            case R.id.tv_send_message_user_info_activity:
                // Opens a one-to-one session with the same account this page shows.
                NimUIKit.startP2PSession(this, account);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected int getContentViewLayoutID() {
        // BaseActivity uses this layout id as the content view, so the findViewById calls in
        // initViews resolve against it.
        return R.layout.nim_activity_user_info;
    }

    @Override
    protected boolean isImmersionBar() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The start is reported to the state monitor before the base onStart runs, and the
        // start-end hook after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Only the stop is reported, before the base onStop runs; there is no matching end hook.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
