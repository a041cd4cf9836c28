/*
 * Provides a screen for composing a question from text, up to three local images and, when the
 * intent supplies subjects, one subject label, and then sending it through a presenter. Intent
 * extras are read first; fromTag picks between a first question (0) and a follow-up on questionId
 * (1), and each mode keeps its own per-product draft in AppPreferences. picPaths is shared by the
 * thumbnail adapter, validation, submission and draft saving; it holds image paths plus an "add"
 * entry that is drawn as the add tile. A 50001 message in handleMessage marks success, and
 * onDestroy then saves or clears the draft depending on published and on what is left on screen.
 */
package com.ixleria.android.dayi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.view.RxView;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.dayi.model.PublishQuestionBean;
import com.ixleria.android.dayi.model.SubjectLabelEntity;
import com.ixleria.android.dayi.model.SubjectListResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.view.labelview.LabelLinearLayout;
import com.ixleria.android.view.roundimageview.RoundedImageView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mars.xlog.TrackEventHelper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements MvpView so the lazily created DayiPresenter can call back into toast and
 * handleMessage; the click handler for the attentions link is also this activity.
 */
@NBSInstrumented
public class PublishQuestionActivity extends BaseActivity implements MvpView {

    protected EditText contentEdit; // 输入框
    private View chooseSubjectTitleView; // 选择科目title
    private TextView publishView; // 提交按钮
    private TextView redTipsView; // 红字提示
    private TextView attentionsView; // 注意事项
    private RecyclerView thumbnailsView; // 图片
    private ThumbnailAdapter thumbnailAdapter; // 展示图片的adapter
    protected ArrayList<String> picPaths; // 本地图片地址
    private BaseQuestionPresenter presenter;
    private LabelLinearLayout labelLayout;
    /**
     * Index of the "add" tile just before newly picked paths are appended; addPictures uses it to
     * tell the adapter which rows changed and which were inserted.
     */
    private int insertPosition; // 要插入的图片的位置
    /**
     * Read only for follow-ups; a value of 3 makes a successful submit finish at once with
     * RESULT_OK, without the RxBus post or hideLoading.
     */
    private int whereFrom = -1; // 从哪里过来的
    private String orderNo;
    private long productId;
    /**
     * Boxed so that a missing or zero node can be sent to the presenter as null.
     */
    private Long nodeId;
    /**
     * Set only on a successful submit; afterwards picture removal is ignored and onDestroy clears
     * the draft instead of saving it.
     */
    private boolean published = false; // 是否已经提交
    private String videoLength;
    private String beginTime;
    private String questionId;
    private long dayiCourseId;
    private boolean isRecommend;
    private String videoName;

    /**
     * True only when the intent supplied a non-empty subject list; it then makes a selected
     * subject mandatory and routes submission through presenter.submitQuestion.
     */
    protected boolean subjectsShown = false; // 是否显示科目标签
    /**
     * -1 means no subject; starts from the intent extra and can be replaced by the last saved
     * choice for this product.
     */
    protected int selectedSubjectId = -1; // 选中的科目
    /**
     * 0 for a first question and 1 for a follow-up; almost every enable, validate, submit and
     * draft rule branches on it.
     */
    private int fromTag;

    //科目标签实体
    private ArrayList<SubjectLabelEntity> labelEntities;
    //科目信息
    private ArrayList<SubjectListResponse.ObjBean.ItemsBean> subjectList;



    protected String screenshotUrl;
    protected  String askEditText;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_publish_question;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Extras must be read before initViews, because the view setup reads fromTag, productId
        // and subjectList to pick drafts, titles and label visibility.
        readIntentExtras();
        showAskPromptIfNeeded();
        initViews();

        mImmersionBar
                .statusBarDarkFont(true)
                .statusBarColor(android.R.color.white)
                .init();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            // Defaults to 0, so an intent without the tag opens a first question; questionId and
            // whereFrom are read only for follow-ups.
            fromTag = getIntent().getIntExtra("publish_question_from_tag", 0);
            if (fromTag == 1) {
                questionId = getIntent().getStringExtra("question_id");
                whereFrom = getIntent().getIntExtra("intent_key_activity_where_from", -1);
            }

            orderNo = getIntent().getStringExtra("orderNo");
            productId = getIntent().getLongExtra("product_id", 0);
            // getLongExtra returns a primitive that is autoboxed here; a missing extra gives 0,
            // which submitQuestion turns into null.
            nodeId = getIntent().getLongExtra("node_id", 0);
            videoName = getIntent().getStringExtra("video_name");
            videoLength = getIntent().getStringExtra("video_length");
            beginTime = getIntent().getStringExtra("begin_time");
            dayiCourseId = getIntent().getLongExtra("dayi_course_id", 0);
            isRecommend = getIntent().getBooleanExtra("dayi_is_recommend", false);
            // The unchecked cast relies on the caller putting an ArrayList of ItemsBean; when the
            // extra is absent subjectList stays null, and setupSubjectLabels treats that as no
            // subjects.
            if (getIntent().getSerializableExtra("my_subject_list") != null) {
                subjectList = ((ArrayList<SubjectListResponse.ObjBean.ItemsBean>) getIntent().getSerializableExtra("my_subject_list"));
            }
            screenshotUrl = getIntent().getStringExtra("video_ask_question_screenshot_url");
            selectedSubjectId = getIntent().getIntExtra("video_ask_question_selected_subject_id", -1);
            askEditText = getIntent().getStringExtra("video_ask_question_edit_text");
        }
    }

    private void showAskPromptIfNeeded() {
        // The flag is written right after the dialog is shown, so the prompt appears once per
        // install whether or not it is read; the attentions link reopens the same content later.
        if (!AppPreferences.hasShownAskQuestionDialog()) {
            DialogManger.showScrollablePromptHtmlDialog(this, getString(R.string.ask_question_dlg_title),
                    getString(R.string.ask_question_dlg_content), getString(R.string.known));
            AppPreferences.setAskQuestionDialogShown(true);
        }
    }

    private void initViews() {
        mToolbar.setNavigationIcon(R.drawable.icon_back);
        publishView = (TextView) findViewById(R.id.tv_publish);
        // throttleFirst keeps the first tap and drops the others for one second, so a double tap
        // cannot send the question twice within that window.
        RxView.clicks(publishView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {

                    }
                }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                submitQuestion();
            }
        });
        attentionsView = (TextView) findViewById(R.id.tv_attentions);
        redTipsView = (TextView) findViewById(R.id.tv_red_tips);
        // 添加下划线
        attentionsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 使笔画的边缘变平滑
        attentionsView.getPaint().setAntiAlias(true);

        attentionsView.setOnClickListener(this);

        contentEdit = (EditText) findViewById(R.id.et_content);
        chooseSubjectTitleView = findViewById(R.id.tv_choose_subject_title);
        // The watcher is attached before refreshInputState loads a draft, so the setText inside
        // loadDraft already runs afterTextChanged and updates the publish button.
        addContentWatcher(); // 输入监听
        // 初始化图片
        initPicPaths();
        // 使用RecyclerView展示图片
        thumbnailsView = (RecyclerView) findViewById(R.id.rv_thumbnails);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        thumbnailsView.setLayoutManager(linearLayoutManager);
        thumbnailsView.setItemAnimator(new DefaultItemAnimator());
        // 关闭RecyclerView的change动画
        ((SimpleItemAnimator) thumbnailsView.getItemAnimator()).setSupportsChangeAnimations(false);
        thumbnailAdapter = new ThumbnailAdapter(this);
        thumbnailsView.setAdapter(thumbnailAdapter);
        // 标签展示控件
        labelLayout = (LabelLinearLayout) findViewById(R.id.subject_label_list_view);
        labelLayout.setVertical_space(AppUtils.dpToPx(10.0F));
        labelLayout.setHorizontal_space(AppUtils.dpToPx(10.0F));
        labelLayout.setGravity(0);

        // 设置科目标签
        setupSubjectLabels(this);

        refreshInputState();

        // Runs last so a remembered subject overrides the subject id passed in the intent.
        restoreSelectedSubject();
    }

    protected void restoreSelectedSubject() {
        // selectedSubjectId is reset to -1 first, because selectSubject assigns it only when an id
        // matches; a saved id missing from the current list therefore leaves no subject selected.
        if (subjectsShown && AppPreferences.getUserLastSelectedId(productId) != -1) {
            selectedSubjectId = -1;
            selectSubject(AppPreferences.getUserLastSelectedId(productId));
        }
    }

    protected void refreshInputState() {
        // In follow-up mode the button state comes from the text watcher firing during loadDraft,
        // or stays disabled when there is no draft.
        if (fromTag == 1) {
            getCommonPperation().setTitle(getString(R.string.ask_question_again));
            contentEdit.setHint(getString(R.string.et_hint_ask_again));
            // 加载草稿
            if (!TextUtils.isEmpty(AppPreferences.getUserLastQuestionAgainJson(productId))) {
                loadDraft(AppPreferences.getUserLastQuestionAgainJson(productId));
            } else {
                setPublishEnabled(false);
            }
        } else {
            getCommonPperation().setTitle(getString(R.string.ask_question));
            // 加载草稿
            if (!TextUtils.isEmpty(AppPreferences.getUserLastQuestionJson(productId))) {
                loadDraft(AppPreferences.getUserLastQuestionJson(productId));
                // Enabling needs at least 4 characters and, when labels are shown, a selected
                // subject; at this point selectedSubjectId is still the value from the intent.
                if (contentEdit.getText().toString().length() >= 4) {
                    if (!subjectsShown || selectedSubjectId != -1) {
                        setPublishEnabled(true);
                    } else {
                        setPublishEnabled(false);
                    }
                } else {
                    setPublishEnabled(false);
                }
            } else {
                setPublishEnabled(false);
            }
        }
    }

    protected void initPicPaths() {
        // The "add" entry always comes last while there is room for more images, so a size of 1
        // means no images have been picked yet.
        if (picPaths == null) {
            picPaths = new ArrayList<>();
            picPaths.add("add");
        }
    }

    private void setupSubjectLabels(final Context context) {
        // Without subjects the label area and its title are hidden, and subjectsShown stays false,
        // so no subject is needed to submit.
        if (subjectList == null || subjectList.size() == 0) {
            labelLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(labelLayout, View.GONE);
            chooseSubjectTitleView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(chooseSubjectTitleView, View.GONE);
            subjectsShown = false;
            return;
        }

        labelLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(labelLayout, View.VISIBLE);
        chooseSubjectTitleView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(chooseSubjectTitleView, View.VISIBLE);
        subjectsShown = true;

        // Entities must be built before the adapter is set, because getViewData returns
        // labelEntities.
        buildSubjectLabelEntities();

        LabelLinearLayout.Adapter labelList = new LabelLinearLayout.Adapter() {

            @Override
            public View onCreateViewHolder(final int position, View convertView, ViewGroup parent) {
                // Inflating against labelLayout without attaching lets the item take its layout
                // params from that parent, while the LabelLinearLayout adapter decides where it is
                // placed.
                View view = LayoutInflater.from(context).inflate(R.layout.item_ask_question_label, labelLayout, false);
                TextView subjectLabelView = (TextView) view.findViewById(R.id.tv_subject_label);
                if (labelEntities.get(position).isSelected()) {
                    subjectLabelView.setTextColor(ContextCompat.getColor(PublishQuestionActivity.this, R.color.c_26d3bc));
                    subjectLabelView.setBackground(ContextCompat.getDrawable(PublishQuestionActivity.this,
                            R.drawable.bg_corner_radius4_26d3bc_stroke));
                } else {
                    subjectLabelView.setTextColor(ContextCompat.getColor(PublishQuestionActivity.this, R.color.c_4b4b5b));
                    subjectLabelView.setBackground(ContextCompat.getDrawable(PublishQuestionActivity.this,
                            R.drawable.bg_corner_radius4_ccd5e8_stroke));
                }


                subjectLabelView.setText(labelEntities.get(position).getSubjectName());
                // The subject id travels as the view tag and is unboxed back to an int in the
                // click handler, so the tag must be an Integer.
                subjectLabelView.setTag(labelEntities.get(position).getSubjectId());
                subjectLabelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        TrackEventHelper.trackOnClick(view);
                        VdsAgent.onClick(this, view);
                        onSubjectLabelClicked((int) view.getTag());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                return view;
            }

            @Override
            public ArrayList getViewData() {
                return labelEntities;
            }
        };
        labelLayout.setAdapter(labelList);
    }

    /**
     * labelEntities is a copy derived from subjectList, where selection actually lives; clearing
     * and refilling keeps the same list instance that getViewData hands to the layout.
     */
    private void buildSubjectLabelEntities() {
        if (labelEntities == null) {
            labelEntities = new ArrayList<>();
        }
        labelEntities.clear();

        for (SubjectListResponse.ObjBean.ItemsBean subject : subjectList) {
            SubjectLabelEntity newEntity = new SubjectLabelEntity();
            newEntity.setSubjectId(subject.getSubjectId());
            newEntity.setSubjectName(subject.getSubjectName());
            newEntity.setSelected(subject.isSelected());
            labelEntities.add(newEntity);
        }
    }

    private void onSubjectLabelClicked(int subjectId) {
        selectSubject(subjectId);
    }

    protected void selectSubject(int subjectId) {
        // Single choice: every subject is deselected and only the one with the matching id is
        // selected. If no id matches, nothing is marked selected but selectedSubjectId keeps its
        // previous value.
        for (SubjectListResponse.ObjBean.ItemsBean subject : subjectList) {
            subject.setSelected(false);

            if (subject.getSubjectId() == subjectId) {
                subject.setSelected(true);
                selectedSubjectId = subjectId;
            }
        }

        //重新校正标签状态
        buildSubjectLabelEntities();

        // This can only enable the button; for example, picking a subject with 3 characters typed
        // leaves the button as it was.
        if (contentEdit.getText().toString().length() >= 4) {
            setPublishEnabled(true);
        }

        // Labels are redrawn from the rebuilt entities, which gives the new selected colours.
        labelLayout.notifyDataSetChanged();
    }

    /**
     * 给输入框添加监听
     */
    private void addContentWatcher() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Warns on every change once the text reaches 2000 characters; the text itself is
                // not cut here.
                if (s.length() >= 2000) {
                    toast("输入字数达到限制");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With 4 or more characters the subject rule decides; with shorter text a first
                // question is always disabled, while a follow-up stays enabled as long as one
                // image is attached (picPaths size above 1).
                if (s.length() >= 4) {
                    if (!subjectsShown || selectedSubjectId != -1) {
                        setPublishEnabled(true);
                    } else {
                        setPublishEnabled(false);
                    }
                } else {
                    if (fromTag == 0) {
                        setPublishEnabled(false);
                    } else if (picPaths.size() <= 1) {
                        setPublishEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * 设置提交按钮是否可用
     */
    protected void setPublishEnabled(boolean isEnable) {
        // Only the colour and background change; the view stays clickable, and validateInput is
        // what actually blocks an incomplete submit.
        if (isEnable) {
            publishView.setTextColor(0xFFFFFFFF);
            publishView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_corner_radius4_3cd7c2_5ec6df));
        } else {
            publishView.setTextColor(0xFFFFFFFF);
            publishView.setBackgroundColor(ContextCompat.getColor(this, R.color.c_e1e1e1));
        }
    }

    /**
     * 加载草稿箱
     */
    private void loadDraft(String draft) {
        Gson gson = new Gson();
        // For a non-null Gson the instanceof test is always true, so parsing goes through
        // NBSGsonInstrumentation.fromJson.
        PublishQuestionBean publishQuestionBean = (PublishQuestionBean) (!(gson instanceof Gson)
                ? gson.fromJson(draft, PublishQuestionBean.class)
                : NBSGsonInstrumentation.fromJson(gson, draft, PublishQuestionBean.class));
        // Restoring the text fires the watcher, and the cursor is placed at the end; empty saved
        // content disables publish only for first questions.
        if (!TextUtils.isEmpty(publishQuestionBean.getContent())) {
            contentEdit.setText(publishQuestionBean.getContent());
            contentEdit.setSelection(publishQuestionBean.getContent().length());
        } else {
            if (fromTag == 0) {
                setPublishEnabled(false);
            }
        }

        // Saved paths whose files no longer exist are dropped. Each kept path is inserted at the
        // front, which undoes the reversed order used when saving and keeps "add" last.
        if (publishQuestionBean.getPicUrls() != null && publishQuestionBean.getPicUrls().size() > 0) {
            for (int i = 0; i < publishQuestionBean.getPicUrls().size(); i++) {
                if (new File(publishQuestionBean.getPicUrls().get(i)).exists()) {
                    picPaths.add(0, publishQuestionBean.getPicUrls().get(i));
                }
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // The attentions link reopens the same HTML prompt shown on first launch.
        switch (v.getId()) {
            case R.id.tv_attentions:
                // 注意事项对话框
                DialogManger.showScrollablePromptHtmlDialog(this, getString(R.string.ask_question_dlg_title),
                        getString(R.string.ask_question_dlg_content), getString(R.string.known));
                break;
            case R.id.tv_publish:
                submitQuestion();
                break;

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 提交问题
     */
    private void submitQuestion() {
        // Validation comes before the network check, so input problems are reported even when
        // offline.
        if (!validateInput()) {
            return;
        }
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(R.string.net_error);
            return;
        }
        // The presenter is created and attached on the first submit only, and then reused until
        // onDestroy detaches it.
        if (presenter == null) {
            presenter = new DayiPresenter();
            presenter.attachView(this);
        }

        showLoading();

        // First questions use submitQuestion when a subject is required and submitPublishQuestion
        // otherwise; in both, isRecommend is sent as 0 when true and 1 when false, and a zero
        // nodeId as null. Follow-ups send only text, images and questionId.
        if (fromTag == 0) {
            if (subjectsShown) {
                presenter.submitQuestion(selectedSubjectId, beginTime,
                        contentEdit.getText().toString().trim(), dayiCourseId,
                        isRecommend ? 0 : 1, getPicUrlsWithoutAdd(),
                        nodeId == 0 ? null : nodeId, orderNo, productId,
                        videoLength, videoName);
            } else {
                presenter.submitPublishQuestion(beginTime, contentEdit.getText().toString().
                        trim(), dayiCourseId, isRecommend ? 0 : 1, getPicUrlsWithoutAdd(),
                        nodeId == 0 ? null : nodeId, orderNo,
                        productId, videoLength, videoName);
            }
        } else {
            presenter.uploadImages(contentEdit.getText().toString().trim(), getPicUrlsWithoutAdd(),
                    questionId);
        }

        // The red tip is hidden once a request has been sent, not when it succeeds.
        redTipsView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(redTipsView, View.INVISIBLE);
    }

    /**
     * 提交时验证是否填写必要信息
     */
    private boolean validateInput() {
        // For first questions the 4-character minimum is measured on the untrimmed text, although
        // the submitted text is trimmed.
        if (fromTag == 0) {
            if (contentEdit.getText().toString().length() < 4) {
                toast(getResources().getString(R.string.words_too_short));
                return false;
            }
            if (subjectsShown) {
                if (selectedSubjectId == -1) {
                    toast(getResources().getString(R.string.choose_the_corresponding_subject));
                    return false;
                }
            }
        } else {
            // A follow-up needs either some text or at least one image; a picPaths size of 1 means
            // only the "add" entry.
            if (contentEdit.getText().length() == 0 && picPaths.size() <= 1) {
                toast(getResources().getString(R.string.words_too_short));
                return false;
            }
            if (contentEdit.getText().length() <= 0 && picPaths.size() <= 1) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void toast(String msg) {
        IxleriaApp.toast(msg);
    }

    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            // 50001 is the success code handled here; any other code is ignored.
            case 50001:
                toast(getString(R.string.question_publish_success));
                published = true;
                // whereFrom 3 returns RESULT_OK right away, skipping the RxBus notice and
                // hideLoading.
                if (whereFrom == 3) {
                    resetPicPaths();
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }

                // An obtained Message starts with what = 0, so first questions post 11035 while
                // follow-ups post a message that keeps the default 0.
                Message message = Message.obtain();
                if (fromTag == 0) {
                    message.what = 11035;
                }
                RxBus.getInstance().post(message);

                // Resetting leaves a size of 1, and published is already true, so onDestroy will
                // clear the draft.
                resetPicPaths();

                hideLoading();

                if (fromTag == 0) {
                    finish();
                } else if (fromTag == 1) {
                    setResult(RESULT_OK);
                    finish();
                }

                break;
        }
    }

    /**
     * 图片数据只保留add图片
     */
    private void resetPicPaths() {
        // Leaves exactly one entry, the state that the adapter, validation and hasDraftContent
        // treat as having no images.
        picPaths.clear();
        picPaths.add("add");
    }

    /**
     * 选择图片返回后添加图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 10001 is the request code passed to Matisse in openImagePicker.
                case 10001:
                    List<String> picPathTemp = Matisse.obtainPathResult(data);
                    if (picPathTemp == null) {
                        return;
                    }
                    // Records where the "add" tile sits before the new paths are appended after
                    // it; Math.max keeps it at 0 for an empty list. For example [a, add] gives 1.
                    insertPosition = Math.max(picPaths.size() - 1, 0);
                    // New paths land after "add"; addPictures then moves the tile to the end or
                    // drops it.
                    picPaths.addAll(picPathTemp);
                    addPictures();
                    break;
            }

        }
    }

    /**
     * 添加图片
     */
    private void addPictures() {
        if (picPaths == null) {
            picPaths = new ArrayList<>();
            picPaths.add("add");
        }

        if (thumbnailAdapter == null) {
            thumbnailAdapter = new ThumbnailAdapter(this);
        }
        // remove(Object) removes only the first "add", which is the only one present.
        if (picPaths.contains("add")) {
            picPaths.remove("add");
        }
        picPaths.add("add");
        // A size of 4 means three images plus the tile, so the tile is dropped and no more can be
        // added. Example: [a, add] plus b and c gives [a, b, c, add], then [a, b, c].
        if (picPaths.size() == 4) {
            picPaths.remove("add");
        }

        // In a follow-up any image is enough to enable publish, even with no text.
        if (picPaths.size() > 1 && fromTag == 1) {
            setPublishEnabled(true);
        }
        // Otherwise the old tile row is rebound with the first new image, and the rest are
        // inserted after it. With insertPosition 1 and [a, b, c], row 1 changes and one row is
        // inserted at 2.
        if (insertPosition > picPaths.size() - 1) {
            thumbnailAdapter.notifyDataSetChanged();
        } else {
            thumbnailAdapter.notifyItemRangeChanged(insertPosition, 1);
            thumbnailAdapter.notifyItemRangeInserted(insertPosition + 1, picPaths.size() - 1 - insertPosition);
        }
        AppUtils.hideSoftInput(this);
    }

    private void requestPickPermission() {
        // RxPermissions emits a single Boolean that is true only when both camera and storage
        // access are granted; the picker opens only then.
        new RxPermissions(this)
                .request(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        onPermissionResult((Boolean) value);
                    }

                    public void onPermissionResult(Boolean permitted) {
                        if (permitted) {
                            openImagePicker();
                        } else {
                            toast(getString(R.string.permission_no));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void openImagePicker() {
        // maxSelectable counts the "add" entry that is always present when the tile is tapped. For
        // example [a, add] gives 3 - 2 + 1 = 2, so images never exceed three. The capture
        // authority is the FileProvider authority Matisse uses to save camera shots, and 10001
        // matches onActivityResult.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(false)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.ixleria.android.cg.fileProvider"))
                .maxSelectable(3 - picPaths.size() + 1)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new GlideEngine())
                .forResult(10001);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open after leaving the screen.
        AppUtils.hideSoftInput(this);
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
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    // 图片的adapter
    class ThumbnailAdapter extends RecyclerView.Adapter {

        /**
         * Holds the activity weakly for inflation and Glide loads; the image list itself is the
         * outer activity's picPaths.
         */
        private WeakReference<Activity> activityRef;

        public ThumbnailAdapter(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.public_question_thumbnai_item, null);
            ThumbnailHolder vh = new ThumbnailHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ThumbnailHolder vh = (ThumbnailHolder) holder;

            // The "add" entry is drawn as the add tile without a delete button; at position 3 it
            // is hidden, so at most three slots show.
            if ("add".equals(picPaths.get(position))) {
                vh.deleteView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(vh.deleteView, View.GONE);
                vh.thumbnailView.setImageResource(R.drawable.icon_add_image);
                vh.thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
                vh.thumbnailView.setVisibility(View.VISIBLE);
                if (position == 3) {
                    vh.thumbnailView.setVisibility(View.GONE);
                }

            } else {
                vh.deleteView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(vh.deleteView, View.VISIBLE);
                // Real images are center-cropped and loaded from the local file by Glide; an empty
                // path skips the load.
                vh.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (!TextUtils.isEmpty(picPaths.get(position))) {

                    Glide.with(activityRef.get())
                            .load(new File(picPaths.get(position)))
                            .into(vh.thumbnailView);
                }
            }

            // position is captured at bind time, so the later notifyItemRangeChanged calls after a
            // removal are what keep these click handlers pointing at the right entries.
            vh.thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    TrackEventHelper.trackOnClick(v);
                    VdsAgent.onClick(this, v);
                    // A tap on the tile starts the permission request, and the picker follows only
                    // if access is granted.
                    if (picPaths.size() > 0 && picPaths.size() > position && position >= 0) {
                        if ("add".equals(picPaths.get(position))) {
                            // 申请权限
                            requestPickPermission();
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                    }

                    // skip add
                    if (picPaths != null && !picPaths.isEmpty()) {
                        // Because "add" is always last, removing it from the copy leaves each
                        // image at the same index as its row, so position can be passed on as is.
                        List<String> images = (List<String>) picPaths.clone();
                        if (images.contains("add")) {
                            images.remove("add");
                        }

                        AppUtils.showImages(activityRef.get(), images, position);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            vh.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    TrackEventHelper.trackOnClick(v);
                    VdsAgent.onClick(this, v);
                    removePicture(position);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        }

        private void removePicture(int position) {
            // Ignores stale positions and any deletion after a successful publish.
            if (position == -1 || position >= picPaths.size() || published) {
                return;
            }
            //删除图片
            picPaths.remove(position);
            // 判斷照片數量是否足夠
            if (picPaths.size() == 1 && fromTag == 1 && TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                setPublishEnabled(false);
            }

            if (picPaths == null) {
                picPaths = new ArrayList<>();
                picPaths.add("add");
            }
            if (thumbnailAdapter == null) {
                thumbnailAdapter = new ThumbnailAdapter(activityRef.get());
            }
            thumbnailAdapter.notifyItemRemoved(position);

            // 添加图片显示
            if (picPaths.size() == 2 && !picPaths.contains("add")) {
                picPaths.add("add");
                thumbnailAdapter.notifyItemInserted(picPaths.size() - 1);
            }

            // Rows from the deleted position onward are rebound so their captured positions match
            // the list again. Example: [a, b, c] minus row 0 becomes [b, c, add], then rows 0 to 2
            // are refreshed.
            if (position != picPaths.size()) {
                // 刷新删除位置之后的图片
                thumbnailAdapter.notifyItemRangeChanged(position, picPaths.size() - position);
            } else if (position == 2) {
                thumbnailAdapter.notifyItemRangeChanged(position, picPaths.size() - position);
            }
            AppUtils.hideSoftInput(PublishQuestionActivity.this);
        }

        @Override
        public int getItemCount() {
            // Includes the "add" tile when present.
            return picPaths.size();
        }

        class ThumbnailHolder extends RecyclerView.ViewHolder {

            RoundedImageView thumbnailView; // 图片
            FrameLayout deleteView; // 删除

            public ThumbnailHolder(View v) {
                super(v);
                thumbnailView = (RoundedImageView) v.findViewById(R.id.iv_thumbnail);
                deleteView = (FrameLayout) v.findViewById(R.id.fl_thumbnail_del);
            }
        }
    }

    /**
     * 退出页面时保存或清除草稿
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }

        // With no text and no images, or after a successful publish, only the draft for the
        // current mode is cleared.
        if (!hasDraftContent() || published) {
            clearDraft();
            return;
        }

        PublishQuestionBean publishQuestionBean = new PublishQuestionBean();
        // Text is stored trimmed and left out when blank, so loadDraft sees empty content.
        if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            publishQuestionBean.setContent(contentEdit.getText().toString().trim());
        }
        // Only existing files are kept, gathered from the end backwards; for example [a, b, add]
        // is saved as [b, a], and loadDraft's front inserts restore [a, b, add].
        if (picPaths.size() != 1) {
            // 去除不存在的图片
            List<String> viewPicPaths = new ArrayList<>();
            for (int i = picPaths.size() - 1; i >= 0; i--) {
                if (!"add".equals(picPaths.get(i)) && new File(picPaths.get(i)).exists()) {
                    viewPicPaths.add(picPaths.get(i));
                }
            }
            publishQuestionBean.setPicUrls(viewPicPaths);
        }
        // 保存草稿
        Gson gson = new Gson();
        String json;
        if (!(gson instanceof Gson)) {
            json = gson.toJson(publishQuestionBean);
        } else {
            json = NBSGsonInstrumentation.toJson(gson, publishQuestionBean);
        }

        // Follow-up and first-question drafts are stored under separate keys per productId; the
        // chosen subject is remembered only for first questions.
        if (fromTag == 1) {
            // 追问
            AppPreferences.setUserLastQuestionAgainJson(json, productId);
        } else {
            // 首次提问
            AppPreferences.setUserLastQuestionJson(json, productId);
            AppPreferences.setUserLastSelectedId(selectedSubjectId, productId);
        }
    }

    protected void clearDraft() {
        // An empty string counts as no draft in refreshInputState, because it checks with
        // TextUtils.isEmpty.
        if (fromTag == 1) {
            // 追问
            AppPreferences.setUserLastQuestionAgainJson("", productId);
        } else {
            // 首次提问
            AppPreferences.setUserLastQuestionJson("", productId);
            // -1 makes restoreSelectedSubject skip restoring a subject next time.
            AppPreferences.setUserLastSelectedId(-1, productId);
        }
    }

    private boolean hasDraftContent() {
        // Any size other than 1 means at least one image; a full list such as [a, b, c] has size 3
        // and no tile.
        return !TextUtils.isEmpty(contentEdit.getText().toString().trim())
                || picPaths.size() != 1;
    }

    private ArrayList<String> getPicUrlsWithoutAdd() {
        // Builds a new list with the picked paths in display order, leaving out the "add" entry.
        ArrayList<String> picUrls = new ArrayList<>();
        for (String path : picPaths) {
            if (!"add".equals(path)) {
                picUrls.add(path);
            }
        }
        return picUrls;
    }
}
