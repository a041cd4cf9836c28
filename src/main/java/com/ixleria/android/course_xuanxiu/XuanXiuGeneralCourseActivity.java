/*
 * Shows one elective course's content and keeps a "last learned" shortcut in step with locally
 * stored records. onCreate reads the intent keys, hands the extras, tagged with fromType, to a
 * GeneralCourseFragment, subscribes to bus messages and starts the record, share-count and survey
 * loads. onActivityCreate creates the data presenter and issues the first fetch. Its reply arrives
 * in handleMessage as code 10002, which saves the server's last position locally, refreshes the
 * shortcut and the fragment, then either forces the choose web page or shows or hides the
 * change-course icon. The choose page is opened for request code 100. When it returns, chooseDone
 * is set and the data is reloaded. A must-choose reply after that closes the screen. Data is also
 * reloaded on restart and on bus message 10046.
 */
package com.ixleria.android.course_xuanxiu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.callback.ActivityCreateListener;
import com.ixleria.android.course.CoursePresenter2;
import com.ixleria.android.course.CoursePresenterImpl;
import com.ixleria.android.course.GeneralCourseNodeActivity;
import com.ixleria.android.course.generalcourse.GeneralCourseDataPresenter;
import com.ixleria.android.course.generalcourse.GeneralCoursePresenter;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.generalcourse.repository.GeneralNodeManager;
import com.ixleria.android.course.generalcourse.ui.GeneralCourseFragment;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.model.SurveyModel;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.view.LastLearningLayout;
import com.ixleria.android.view.popupwindow.MainMenuPopupWindow;
import com.ixleria.android.webview.WebViewActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;

@NBSInstrumented
public class XuanXiuGeneralCourseActivity extends BaseActivity implements ActivityCreateListener, MvpView, MainMenuPopupWindow.OnItemClickListener {


    protected GeneralCoursePresenter presenter;
    private GeneralCourseResponse courseResponse;
    private GeneralCourseFragment courseFragment;
    /**
     * Start as the server's last position; refreshLastLearning may replace them with the local
     * record, and openLastNode passes them on.
     */
    private long lastNodeId;
    private long learningSubjectId;
    private LastLearningLayout lastLearningLayout;
    private ImageView changeCourseIcon;
    private View popupContentView;
    private MainMenuPopupWindow mainMenuPopup;
    /**
     * Set once the choose page is opened automatically, so later must-choose replies do not open
     * it again while it is still pending.
     */
    private boolean chooseShown;
    /**
     * Set when the choose page returns, whatever its result code; checkMustChoose then treats a
     * server reply that still says must-choose as a reason to finish.
     */
    private boolean chooseDone;
    private CoursePresenter2 courseDetailPresenter;
    /**
     * Gates the local save of the server's last position in handleMessage.
     */
    protected boolean shouldSaveLastLearning = true;
    protected String title = "";
    private long courseId;
    private String orderNo;
    private long productId;
    private long userProductId;
    private String validityTime = "";
    protected boolean needAdmission;
    protected String admissionUrl;
    private TextView titleView;
    /**
     * Read from the intent with a false default and passed to loadLearningRecord.
     */
    protected boolean isXuanXiu = false;
    private SharkModel sharkModel;
    private int seasonId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_xuanxiu_live_course;
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // Intent keys must be read before initViews, which puts title into the title view.
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        final Bundle extras = getIntent().getExtras();
        // The fragment receives the activity's extras with fromType added, so it knows which
        // screen hosts it.
        extras.putString("fromType", "XuanXiuGeneralCourseActivity");
        courseFragment = GeneralCourseFragment.newInstance(extras);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FragmentTransaction replaced = transaction.replace(R.id.framelayout, courseFragment);
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.framelayout, courseFragment, replaced);
        replaced.commit();
        subscribeMessages();
        initPresenters();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_xuanxiu_title);
        lastLearningLayout = (LastLearningLayout) findViewById(R.id.last_learning_layout);
        changeCourseIcon = (ImageView) findViewById(R.id.iv_more_change_course);
        // The icon routes to this activity's onClick, which opens the change-course menu.
        changeCourseIcon.setOnClickListener(this);
        titleView.setText(title);

        findViewById(R.id.iv_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                XuanXiuGeneralCourseActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initPresenters() {
        courseDetailPresenter = new CoursePresenterImpl();
        courseDetailPresenter.attachView(this);
        // Uses the ids read from the intent; the survey load below is skipped when product_id is
        // missing, because it then reads as 0.
        courseDetailPresenter.loadLearningRecord(isXuanXiu,true,userProductId,productId,orderNo,courseId);
        courseDetailPresenter.loadShareTimes(orderNo,productId);
        if (productId > 0) {
            courseDetailPresenter.loadSurvey(productId,orderNo);
        }
    }

    private void readIntentExtras() {
        courseId = getIntent().getExtras().getLong("course_id");
        userProductId = getIntent().getExtras().getLong("user_product_id");
        orderNo = getIntent().getExtras().getString("orderNo");
        productId = getIntent().getExtras().getLong("product_id");
        title = getIntent().getExtras().getString("title");
        // openLastNode reads the name from this model, so the shortcut needs it to be present.
        sharkModel = (SharkModel) getIntent().getSerializableExtra("sharkModel");
        validityTime = getIntent().getExtras().getString("validity_time");
        seasonId = getIntent().getExtras().getInt("seasonId");
        admissionUrl = getIntent().getExtras().getString("admissionUrl");
        needAdmission = getIntent().getExtras().getBoolean("needAdmission");
        isXuanXiu = getIntent().getBooleanExtra("isXuanXiu", false);
    }

    @Override
    public void toast(String msg) {

    }

    @Override
    public void handleMessage(Message2 m) {
        switch (m.what) {
            case 10002:
                hideLoading();
                // Expects the reply and its obj to be non-null; courseId is replaced by the server
                // value before the local save below.
                courseResponse = (GeneralCourseResponse) m.obj;
                lastNodeId = courseResponse.getObj().getLastNodeId();
                learningSubjectId = courseResponse.getObj().getLastLearningSubjectId();
                courseId = courseResponse.getObj().getCourseId();
                // The save runs before refreshLastLearning so the local query there can find the
                // server's position; offline, when saving is turned off, or with lastNodeId 0,
                // nothing is written.
                if (AppUtils.isNetworkAvailable() && shouldSaveLastLearning && lastNodeId > 0) {
                    LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(), userProductId, courseId, learningSubjectId, lastNodeId);
                    lastLearning.setTimeStamp(courseResponse.getObj().getUpdateTime());
                    lastLearning.insert();
                }
                refreshLastLearning();
                courseFragment.refushData(courseResponse);
                // Must-choose wins; the re-choose icon is only considered when choosing is not
                // forced.
                if (courseResponse.getObj().isMustChoose()) {
                    checkMustChoose();
                } else if (courseResponse.getObj().isCanReChoose()) {
                    changeCourseIcon.setVisibility(View.VISIBLE);
                } else {
                    changeCourseIcon.setVisibility(View.GONE);
                }
                break;
            case 10016:
                // No survey dialog is shown once the screen is finishing.
                if (isFinishing()) return;
                DialogManger.showSurveyDialog(this, (SurveyModel) m.obj);
                break;
            default:
                break;
        }
    }

    private void refreshLastLearning() {
        if (courseResponse == null) return;
        // A local record overrides the server's position only when both its node and subject ids
        // are non-zero: server node 5 with a local node 8 and subject 3 gives node 8 and subject
        // 3.
        LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(), userProductId, courseId).queryLastCourseId();
        if (lastLearning.getNodeId() != 0 && lastLearning.getLearningSubjectId() != 0) {
            lastNodeId = lastLearning.getNodeId();
            learningSubjectId = lastLearning.getLearningSubjectId();
        }
        GeneralCourse lastCourse = null;
        if (learningSubjectId > 0) {
            // The first course whose learning subject matches supplies the shortcut; with no
            // subject id the search is skipped and the shortcut is hidden.
            for (GeneralCourse generalCourse : courseResponse.getObj().getCourses()) {
                if (generalCourse.getLearningSubjectId() == learningSubjectId) {
                    lastCourse = generalCourse;
                    break;
                }
            }
        }

        if (lastCourse == null) {
            lastLearningLayout.hideLastLearningLayout();
            return;
        }
        lastLearningLayout.showLastLearningLayout();
        GeneralNodeManager nodeManager = new GeneralNodeManager(AppPreferences.getUserId(), lastCourse.getUserProductId(), lastCourse.getCourseId());
        GeneralNode lastNode = nodeManager.findUniqueNode(lastCourse.getCourseId(), lastNodeId);
        // The shortcut is hidden if the stored node no longer exists in that course.
        if (lastNode == null) {
            lastLearningLayout.hideLastLearningLayout();
            return;
        }
        TextView last_learning_course_name = (TextView) findViewById(R.id.tv_last_learning_course_name);
        last_learning_course_name.setText(lastNode.getName());
        StudyRecordDataSource recordDataSource = new StudyRecordDataSource();
        StudyRecord studyRecord = recordDataSource.queryStudyRecord(lastNode.getUserId(), lastNode.getUserProductId(), lastNode.getCourseId(), lastNode.getNodeId());
        // Progress comes from the study record of the node itself, and is shown with the local
        // LastLearning record queried above.
        lastLearningLayout.setProgressData(lastLearning, studyRecord.getProcess());
        // Copied into a final local so the anonymous click listener can capture it.
        final GeneralCourse finalLastCourse = lastCourse;
        findViewById(R.id.layout_rencent_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                openLastNode(finalLastCourse);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (courseFragment != null) {
            // Lets the fragment mark the same subject and node that the shortcut shows.
            courseFragment.refushLastLearing(learningSubjectId, lastNodeId);
        }
    }

    @Override
    protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
        // Updates the shortcut at once from local data, then refetches; the fetch reply runs
        // refreshLastLearning again with fresh server data.
        refreshLastLearning();
        loadCourseData();
		NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onActivityCreate() {
        // Creates the presenter that loadCourseData depends on, so no reload can run before this
        // callback.
        presenter = new GeneralCourseDataPresenter();
        presenter.attachView(this);
        showLoading();
        loadCourseData();
    }

    public void openLastNode(final GeneralCourse lastCourse) {
        final Bundle bundle = new Bundle();
        bundle.putLong("currentLearningSubjectId", learningSubjectId);
        bundle.putLong("lastNodeId", lastNodeId);
        // Needs courseResponse, which is set before this listener exists because the shortcut is
        // only wired up after a reply.
        bundle.putSerializable("leafNodeUrlDefs", (Serializable) courseResponse.getObj().getLeafNodeUrlDefs());
        bundle.putLong("product_id",productId);
        bundle.putString("orderNo",orderNo);
        bundle.putBoolean("isXuanXiu",true);
        bundle.putLong("course_id", lastCourse.getCourseId());
        bundle.putLong("user_product_id", lastCourse.getUserProductId());
        bundle.putString("product_name", sharkModel.getName());
        bundle.putString("intent_key_course_name", lastCourse.getName());
        bundle.putSerializable("sharkModel", sharkModel);
        getCommonPperation().openPageWithExtras(GeneralCourseNodeActivity.class, bundle);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
		super.onClick(v);
        switch (v.getId()) {
            // Opens the response's web page, so it depends on course data having been loaded.
            case R.id.btnConfim:
                final Bundle bundle = new Bundle();
                bundle.putString("intent_key_url", courseResponse.getObj().getWapUrl());
                bundle.putString("intent_key_title", title);
                getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
                break;
            case R.id.iv_more_change_course:
                showMoreMenu();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void showMoreMenu() {
        // The content view and the popup are built on first use and reused afterwards, so the
        // listeners are attached only once.
        if (popupContentView == null) {
            popupContentView = LayoutInflater.from(this).inflate(R.layout.popup_window_more_menu_change_course, null);
        }
        if (mainMenuPopup == null) {
            mainMenuPopup = new MainMenuPopupWindow(popupContentView)
                    .setContentView(this, popupContentView)
                    .setBackgroundDrawable(new BitmapDrawable())
                    .setOutsideTouchable(true)
                    .setFocusable(true)
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Dismissing restores full background opacity.
                            mainMenuPopup.backgroundAlpha(XuanXiuGeneralCourseActivity.this, 1f);
                        }
                    }).setAnimationStyle(R.style.PopupScaleRightAnimation)
                    .setOnItemClickListener(this);
        }
        // Drops below the change-course icon, raised by 15 dp.
        mainMenuPopup.showAsDropDown(changeCourseIcon, 0, AppUtils.dpToPx(-15.0F));
    }

    @Override
    public void onMenuItemClick(TextView itemView, int position) {
        // Only the first entry does anything; every tap closes the menu.
        if (position == 0) openChooseWebView();
        mainMenuPopup.dismiss();
    }

    /**
     * After the choose page has returned, a server-fetched response that still says must-choose
     * closes the screen without opening the choose page again.
     */
    private void checkMustChoose() {
        if (chooseDone && courseResponse.isRequestServer) {
            finish();
            return;
        }
        // A choose page opened here and not yet returned is not opened a second time.
        if (chooseShown) {
            return;
        }
        openChooseWebView();
        chooseShown = true;
    }

    private void openChooseWebView() {
        final Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", courseResponse.getObj().getChooseUrl());
        bundle.putBoolean("intent_key_is_show_toolbar", true);
        bundle.putBoolean("intent_key_is_show_h5_title", true);
        bundle.putString("fromType", "XuanXiuGeneralCourseActivity");
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(bundle);
        // Request code 100 is matched in onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the choose page counts as done; offline, the screen shows a network
        // error and closes instead of reloading.
        if (requestCode == 100) {
            chooseDone = true;
            if (AppUtils.isNetworkAvailable()) {
                showLoading();
                loadCourseData();
            } else {
                BaseApplication.toast(R.string.net_error);
                finish();
            }
        }
    }

    protected void loadCourseData() {
        // Uses courseId as last updated from a reply, and needs presenter from onActivityCreate.
        presenter.fetchGeneralCourse(AppPreferences.getUserId(),userProductId,productId,courseId,true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
		return super.onKeyDown(keyCode, event);
	}


    protected void subscribeMessages() {
        // Bus messages are delivered on the main thread, and code 10046 triggers a reload with the
        // spinner. The subscription is registered through addSubscrebe, so the base activity can
        // dispose of it.
        addSubscrebe(RxBus.getInstance().observe(Message.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                }).subscribe(new Consumer<Message>() {
                    @Override
                    public void accept(@NonNull Message message) {
                        if (message.what == 10046) {
                            showLoading();
                            loadCourseData();
                        }
                    }
                }));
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


    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Gives the hosted fragment or other callers access to the shortcut view.
     */
    public LastLearningLayout getLastLearningLayout() {
        return lastLearningLayout;
    }
}
