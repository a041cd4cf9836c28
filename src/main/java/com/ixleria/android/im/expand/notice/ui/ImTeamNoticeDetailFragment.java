/*
 * Displays the full detail of one team notice and marks it read. startImTeamNoticeDetailFragment
 * packs the team id and a serializable notice model into an intent for OtherActivity. Once the
 * view exists, the fragment reads those extras back from its host activity's intent and fills in
 * the title, publisher line, emoji-aware content, image and top icon. It then creates a presenter
 * and asks it to mark the notice read. Tapping the image opens a savable full-size preview, and a
 * long press on the content copies it to the clipboard. The presenter is detached in onDestroy,
 * and the other lifecycle overrides wrap the superclass calls with performance-tracing hooks.
 */
package com.ixleria.android.im.expand.notice.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.expand.notice.model.ImTeamNoticeModel;
import com.ixleria.android.im.expand.notice.presenter.ImTeamNoticePresenterImpl;
import com.ixleria.android.im.expand.studymaterial.help.OtherActivity;
import com.ixleria.android.im.uikit.business.session.emoji.MoonUtil;
import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ImTeamNoticeDetailFragment extends BaseFragment implements View.OnLongClickListener, MvpView {

    /**
     * Public trace handle for the performance-instrumentation hooks; no code in this class reads
     * it.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * Team id taken from the host intent and passed to the mark-read request.
     */
    private String tid;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private TextView tvContent;
    private ImageView noticeImg;

    private ImTeamNoticeModel imTeamNoticeModel;

    private ImTeamNoticePresenterImpl imTeamNoticePresenter;

    private View ivTopIcon;

    /**
     * The arguments bundle stays empty because the notice data is read from the activity intent
     * instead, so this instance shows nothing unless that intent carries the tid and data extras.
     */
    public static ImTeamNoticeDetailFragment newInstance() {
        ImTeamNoticeDetailFragment fragment = new ImTeamNoticeDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The keys tid and data must match the ones getIntentData reads, and the model must be
     * Serializable to travel in the bundle; typeId 5 and the localized title are passed on for the
     * launched activity.
     */
    public static void startImTeamNoticeDetailFragment(Context context, ImTeamNoticeModel imTeamNoticeModel, String tid) {
        Intent intent = new Intent(context, OtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", 5);
        bundle.putString("title", context.getString(R.string.im_notice_detail));
        bundle.putString("tid", tid);
        bundle.putSerializable("data", imTeamNoticeModel);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.ixleria.android.im.expand.notice.ui.ImTeamNoticeDetailFragment", container);
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_im_team_notice_detail, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.ixleria.android.im.expand.notice.ui.ImTeamNoticeDetailFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: extras must be loaded before setValue and initPresenter read the model,
        // and views must be found before setValue fills them. With no model both later steps
        // return early and the views keep their layout defaults.
        getIntentData();
        initView(view);
        setValue();
        initPresenter();
    }

    private void getIntentData() {
        // Reads the host activity's intent, not the fragment arguments; with no extras, tid and
        // the model stay null.
        Bundle data = getActivity().getIntent().getExtras();
        if (data != null) {
            tid = data.getString("tid");
            imTeamNoticeModel = (ImTeamNoticeModel) data.getSerializable("data");
        }
    }


    private void initView(View rootView) {
        tvTitle = (TextView) rootView.findViewById(R.id.tv_im_announcement_detail_title);
        tvSubtitle = (TextView) rootView.findViewById(R.id.tv_im_announcement_detail_subtitle);
        tvContent = (TextView) rootView.findViewById(R.id.tv_im_announcement_detail_content);
        noticeImg = (ImageView) rootView.findViewById(R.id.notice_img);
        ivTopIcon = rootView.findViewById(R.id.iv_im_announcement_dialog_top_icon);
        tvContent.setOnLongClickListener(this);
        // Wraps the single notice image URL in a one-item list and opens the preview at index 0;
        // taps before a model is loaded do nothing.
        noticeImg.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            if (imTeamNoticeModel != null) {
                List<String> images = new ArrayList<>();
                images.add(imTeamNoticeModel.getNoticeImgUrl());
                AppUtils.showImagesSavable(getContext(), images, 0);//显示大图预览
            }
        });
    }

    private void setValue() {
        if (imTeamNoticeModel == null)
            return;

        tvTitle.setText(imTeamNoticeModel.getNoticeTitle());
        // Publisher and date are joined with one space, matching the subtitle format of the
        // announcement dialog.
        tvSubtitle.setText(imTeamNoticeModel.getPublisher() + " " + imTeamNoticeModel.getPublishDate());
        tvContent.setText(imTeamNoticeModel.getNoticeContent());
        MoonUtil.identifyFaceExpression(getContext(), tvContent, imTeamNoticeModel.getNoticeContent(), 0);
        // Glide loads the image URL into the image view, which is also the tap target for the full
        // preview.
        Glide.with(getContext()).load(imTeamNoticeModel.getNoticeImgUrl())
                .into(noticeImg);
        // Same rule as the announcement dialog: the top icon appears only for notice type 2 and is
        // GONE otherwise.
        if (imTeamNoticeModel.getNoticeType() == 2) {
            ivTopIcon.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(ivTopIcon, View.VISIBLE);
        } else {
            ivTopIcon.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(ivTopIcon, View.GONE);
        }
    }

    private void initPresenter() {
        if (imTeamNoticeModel == null)
            return;

        // Created only when a model exists, so the notice is marked read as soon as its detail is
        // shown, using the model's id and the team id from the intent.
        imTeamNoticePresenter = new ImTeamNoticePresenterImpl();
        imTeamNoticePresenter.attachView(this);
        imTeamNoticePresenter.setNoticeReaded(imTeamNoticeModel.getNoticeId(), tid);
    }

    @Override
    public void handleMessage(Message2 message) {

    }

    @Override
    public boolean onLongClick(View view) {
        NBSActionInstrumentation.onLongClickEventEnter(view, this);
        // Only the content view registers this listener; the copied text is the raw notice content
        // from the model, not the emoji-rendered view text.
        if (view.getId() == R.id.tv_im_announcement_detail_content) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // If the clipboard service is unavailable, a failure message is shown instead of
            // copying.
            if (clipboard != null) {
                clipboard.setText(imTeamNoticeModel.getNoticeContent());
                BaseApplication.toast(getString(R.string.im_copy_notice_content_success));
            } else
                BaseApplication.toast(getString(R.string.im_copy_notice_content_fail));
        }
        NBSActionInstrumentation.onLongClickEventExit();
        // Returning false leaves the long press unconsumed, so the view's own long-press handling
        // can still run.
        return false;
    }

    @Override
    public void onDestroy() {
        // Detaching and clearing the reference drops the presenter's hold on this fragment before
        // it is destroyed.
        if (imTeamNoticePresenter != null) {
            imTeamNoticePresenter.detachView();
            imTeamNoticePresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the whole creation is measured between the
        // start and end hooks.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.ixleria.android.im.expand.notice.ui.ImTeamNoticeDetailFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.im.expand.notice.ui.ImTeamNoticeDetailFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                        "com.ixleria.android.im.expand.notice.ui.ImTeamNoticeDetailFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.ixleria.android.im.expand.notice.ui.ImTeamNoticeDetailFragment");
    }

    /**
     * Presenter toasts are ignored here.
     */
    @Override
    public void toast(String content) {

    }
}
