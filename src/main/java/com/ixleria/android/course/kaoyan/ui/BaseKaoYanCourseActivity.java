/*
 * Abstract base for the kaoyan course screen, with two tabs: the recorded-course
 * KaoyanCourseFragment and a LiveCourseFragment of live type 1004. initData creates the presenter.
 * onCreate sets the title and requests NPS data. bindServiceView requests the course list from
 * onResume, onRestart and the retry button. Replies arrive in handleMessage: a course-list reply
 * updates the header, services, tabs and the recorded-course fragment, and then the last-learning
 * panel. Another code shows a retry view only when no courses are on screen, and the NPS reply may
 * open a feedback popup. The last-learning panel opens KaoYan2019NodeActivity at the locally
 * stored node.
 */
package com.ixleria.android.course.kaoyan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.course.base.BaseGeneralCourseActivity;
import com.ixleria.android.course.base.BaseRecordCourseFragment;
import com.ixleria.android.course.generalcourse.GeneralCoursePresenter;
import com.ixleria.android.course.generalcourse.GeneralCourseDataPresenter;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.generalcourse.repository.GeneralNodeManager;
import com.ixleria.android.course.kaoyan.fragment.KaoyanCourseFragment;
import com.ixleria.android.course.kaoyan.kaoyan2019.KaoYan2019NodeActivity;
import com.ixleria.android.course.live.LiveCourseFragment;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.ShowNPSBean;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.view.NPSPoupWindow;
import com.ixleria.android.zhitongche.newweektask.NewWeekTaskActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.Serializable;

/**
 * 考研基类
 *
 */
@NBSInstrumented
public abstract class BaseKaoYanCourseActivity extends BaseGeneralCourseActivity {


    /**
     * Declared with the base fragment type, but initExtras only ever stores a KaoyanCourseFragment
     * here.
     */
    private BaseRecordCourseFragment kaoyanFragment;
    private LiveCourseFragment liveFragment;
    private GeneralCoursePresenter presenter;
    /**
     * Holds the last course-list reply and stays null until the first 10002 message. initToolbar,
     * the 70026 branch and the last-learning navigation all read it.
     */
    private GeneralCourseResponse courseResponse;
    /**
     * Used as the screen title only when the launching intent carries no extras.
     */
    public abstract String getCountdownTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            String kaoyanSeason;
            kaoyanSeason=bundle.getString("kaoyan_season_title");
            // The season title from the extras is inserted into the kaoyan_count_down template.
            title=String.format(getString(R.string.kaoyan_count_down),kaoyanSeason);

        }else {

            title=getCountdownTitle();
        }
        showProgressExplain();
        // presenter is assigned only in initData, so initData must have run by the time this line
        // executes after super.onCreate.
        presenter.fetchNps(productId,orderNo);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to the screen, the last-learning panel is rebuilt from the cached response,
        // the course list is requested again and live data is reloaded.
        initToolbar();
        bindServiceView();
        if(liveFragment != null) {
            liveFragment.reloadLiveData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        bindServiceView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the separate ":live" process by name when this screen is destroyed.
        AppUtils.killProcessByName("com.ixleria.android.cg:live");
    }

    private void bindServiceView(){
        // Does nothing until initData has created the presenter.
        if(presenter == null) {
            return;
        }

        presenter.fetchCourse(20002,
                AppPreferences.getUserId(), userProductId,productId,orderNo,seasonId ,true);
    }


    @Override
    protected void initExtras(Bundle savedInstanceState) {
        // Fragments restored by the fragment manager are looked up by their class-simple-name tags
        // and reused, so only missing ones are created. The cast requires the tag to hold a
        // KaoyanCourseFragment.
        if(getSupportFragmentManager() != null) {
            kaoyanFragment = (KaoyanCourseFragment)getSupportFragmentManager().findFragmentByTag(KaoyanCourseFragment.class.getSimpleName());
            liveFragment = (LiveCourseFragment)getSupportFragmentManager().findFragmentByTag(LiveCourseFragment.class.getSimpleName());
        }
        if(kaoyanFragment == null){
            kaoyanFragment = KaoyanCourseFragment.newInstance();
        }
        if(liveFragment == null){
            // The course type written into the shared bundle matches getLiveType, and the same
            // bundle becomes the live fragment's arguments.
            savedInstanceState.putInt("course_type", 1004);
            liveFragment = LiveCourseFragment.newInstance(savedInstanceState);
        }
        // The list order (recorded first, live second) matches getFirstFragment and
        // getSecondFragment.
        fragments.add(kaoyanFragment);
        fragments.add(liveFragment);

    }
    @Override
    protected int getLiveType() {
        return 1004;
    }
    @Override
    protected boolean isImmersionBar() {
        return true;
    }
    @Override
    protected boolean isBlackFont() {
        return false;
    }
    @Override
    protected Fragment getFirstFragment() {
        return kaoyanFragment;
    }

    @Override
    protected Fragment getSecondFragment() {
        return liveFragment;
    }

    @Override
    protected void initData() {
        // The loading animation stays up until a 10002 or 70026 reply hides it or replaces it with
        // the failure view.
        loadingView.showLoadingAnimView();
        presenter = new GeneralCourseDataPresenter();
        presenter.attachView(this);
    }

    @Override
    public void handleMessage(Message2 msg) {
        // The base class handles the message first; the cases below add the kaoyan-specific
        // handling.
        super.handleMessage(msg);

        switch (msg.what){
            case 10002: // 课程列表返回
                loadingView.hideLoadingAnimView();
                hideLoading();
                courseResponse = (GeneralCourseResponse)msg.obj;
                // courseResponse is replaced before this check, so an incomplete reply still
                // overwrites the previously cached one. The loading views are already hidden at
                // this point.
                if(courseResponse ==null||courseResponse.getObj() == null || courseResponse.getObj().getCourses() == null) {
                    return;
                }
                setStudyPlanVisible(courseResponse.getObj().isScheduleView());
                if (courseResponse.getObj().isScheduleView() && !TextUtils.isEmpty(courseResponse.getObj().getClassHoursDesc())){
                    studyPlanText.setText(courseResponse.getObj().getClassHoursDesc());
                }
                collapsingToolbar.setTitle(courseResponse.getObj().getProductName());
                toolbarTitle = courseResponse.getObj().getProductName();
                courseTitleView.setText(courseResponse.getObj().getProductName());
                setServiceContainerVisible(courseResponse.getObj().getServices() !=null && courseResponse.getObj().getServices().size() > 0);
                serviceView.refushServiceData(courseResponse.getObj().getServices());

                // Service tips and quiz dialogs appear only for replies flagged isRequestServer;
                // other replies just refresh the views.
                if(courseResponse.isRequestServer) {
                    showServiceTips(courseResponse);
                }
                if(!TextUtils.isEmpty(courseResponse.getObj().getEndDateString())) {
                    courseEndTimeView.setText(String.format(getString(R.string.course_time),courseResponse.getObj().getEndDateString()));
                }
                extraId = courseResponse.getObj().getCourseId();
                // Tabs are first refreshed with the server's index. When there are no live
                // courses, the else branch refreshes them again with 2 and hides the tab bar.
                defaultTabIndex = courseResponse.getObj().getIsLiveTaped();
                refreshTabs(defaultTabIndex);
                hasDefaultTab = courseResponse.getObj().isHasLiveCourses();
                if(hasDefaultTab) {
                    categoryTitleBar.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility((View) categoryTitleBar, View.VISIBLE);
                    // isFromCalendar is cleared after the live tab is selected, so later replies
                    // do not select it again.
                    if(isFromCalendar && courseResponse.isRequestServer) {
                        //来自日历 需要调用选中直播Tab
                        selectDefaultTab();
                        isFromCalendar = false;
                    }
                }else{
                    refreshTabs(2);
                    categoryTitleBar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility((View) categoryTitleBar, View.GONE);
                    // When there is no tab bar, the split view is shown only if the study plan
                    // layout is visible.
                    setSplitViewVisible(studyPlanLayout.getVisibility() == View.VISIBLE);
                }

                categoryTitleBar.showLivingTag(courseResponse.getObj().isShowLivingIcon(),defaultTabIndex);
                // sharkModel is passed before showCourses so that the fragment's lock checks can
                // read the product id and order number.
                if(kaoyanFragment != null){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("sharkModel",sharkModel);
                    kaoyanFragment.readSharkModel(bundle);
                    kaoyanFragment.showCourses( courseResponse);
                }

                if(courseResponse.isRequestServer) {
                    showQuizDialogs(courseResponse.getObj().getServices());
                }
                // Runs last, so the last-learning panel uses the response stored above.
                initToolbar();
                break;
            case 70026:
                // 已有课程数据时只隐藏加载动画，否则显示加载失败
                if(courseResponse != null && courseResponse.getObj() != null && courseResponse.getObj().getCourses() != null
                        && courseResponse.getObj().getCourses().size() > 0) {
                    loadingView.hideLoadingAnimView();
                }else {
                    loadingView.showLoadFailView(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            TrackEventHelper.trackOnClick(v);
                            VdsAgent.onClick(this, v);
                            loadingView.showLoadingAnimView();
                            bindServiceView();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
                break;

            case 10078: // NPS弹窗
                ShowNPSBean showNPSBean = (ShowNPSBean) msg.obj;
                // getObj() is dereferenced directly, so this reply is expected to always carry an
                // obj.
                if(showNPSBean.getObj().isShowPopNps()){
                    NPSPoupWindow sharePop = new NPSPoupWindow(this, new NPSPoupWindow.SubmitListencer() {

                        @Override
                        public void submit(String content, String level) {
                            // The feedback is submitted later, when the user submits the popup, so
                            // the presenter is checked again at that point.
                            if(presenter == null) {
                                return ;
                            }

                            presenter.submitFeedback(productId, orderNo,  content,level);
                        }
                    });
                    sharePop.show();
                }
                break;

        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_study_plan:
                // extraId comes from the last course-list reply, and sharkModel supplies the
                // isDayiService flag.
                NewWeekTaskActivity.Companion.start(BaseKaoYanCourseActivity.this, userProductId, productId, orderNo, extraId,1,sharkModel.isDayiService());
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The first loop takes priority: the first supported type-16 service with a tip attachment
     * shows showWeChatMiniProgramDialog and returns. Only if there is none does the second loop
     * show a QQ-group tip for the first type-3 service with a tip, without checking isSupport. For
     * example, with [type 3 tip, supported type 16 tip] only the type-16 dialog appears.
     */
    private void showServiceTips(GeneralCourseResponse courseResponse) {

        if(courseResponse.getObj().getServices() != null) {
            for (CourseServiceModel courseServiceModel : courseResponse.getObj().getServices()) {
                if (courseServiceModel.isSupport() && courseServiceModel.getType() == 16
                        && courseServiceModel.getAttachments() != null && courseServiceModel.getAttachments().isTip()) {
                    showWeChatMiniProgramDialog(courseServiceModel.getAttachments().getCustomName(),
                            courseServiceModel.getAttachments().getNumber(),
                            courseServiceModel.getAttachments().getQrCodeImg(), courseServiceModel.getAttachments().getRemark());
                    return;
                }
            }

            for (CourseServiceModel courseServiceModel : courseResponse.getObj().getServices()) {
                if (courseServiceModel.getType() == 3
                        && courseServiceModel.getAttachments() != null && courseServiceModel.getAttachments().isTip()) {
                    showQqGroupTip(courseServiceModel.getAttachments().getAndroidKey(),courseServiceModel.getAttachments().getRemark());
                    break;
                }
            }
        }
    }

    private void initToolbar(){
        /**
         * 获取本地最近一条学习记录
         */
        if(courseResponse == null) {
            return;
        }
        // The local record is keyed by user id, userProductId and courseId taken from the cached
        // response.
        LastLearning lastLearningRecommend = new LastLearning(AppPreferences.getUserId(),
                courseResponse.getObj().getUserProductId(),
                courseResponse.getObj().getCourseId());
        lastLearningRecommend = lastLearningRecommend.queryLastCourseId();
        showLastLearning(lastLearningRecommend);

    }

    /**
     * 显示最近一条学习记录
     */
    private void showLastLearning(final LastLearning lastLearningRecommend) {
        // A node id of 0 means there is no local record. The panel is left in its current state
        // rather than hidden.
        if(lastLearningRecommend.getNodeId() == 0){
            return;
        }

        // Resolves the recorded node from local storage. If it is not found, the method returns
        // and again leaves the panel unchanged.
        GeneralNode selectedNode = new GeneralNodeManager(AppPreferences.getUserId(),courseResponse.getObj().getUserProductId(),courseResponse.getObj().getCourseId()).findSelectedNode(
                courseResponse.getObj().getUserProductId(),courseResponse.getObj().getCourseId(),
                lastLearningRecommend.getLearningSubjectId(), lastLearningRecommend.getNodeId());
        if(selectedNode == null) {
            return;
        }

        // A node from another subject, or one without isChoosedNew, hides the panel.
        if(selectedNode.getSubjectId() != courseResponse.getObj().getSubjectId()) {
            lastLearningLayout.hideLastLearningLayout();
            return;
        }

        if(!selectedNode.getIsChoosedNew()) {
            lastLearningLayout.hideLastLearningLayout();
            return;
        }

        TextView lastLearningCourseName = (TextView)findViewById(R.id.tv_last_learning_course_name);
        lastLearningCourseName.setText(selectedNode.getName());

        // Visibility follows canShowLastLearning, and progress comes from the stored study record
        // for the same user, product, course and node.
        setLastLearningVisible(canShowLastLearning());
        StudyRecord record =new StudyRecordDataSource().queryStudyRecord(selectedNode.getUserId(),
                selectedNode.getUserProductId(),selectedNode.getCourseId(),selectedNode.getNodeId());
        lastLearningLayout.setProgressData(lastLearningRecommend,record.getProcess());
        // The listener is replaced on every call, so the click always opens the most recently
        // shown record.
        findViewById(R.id.layout_rencent_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                openLastLearningCourse(lastLearningRecommend);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void openLastLearningCourse(LastLearning lastLearningRecommend) {
        // Opens the first course whose learningSubjectId matches the record. If none matches, the
        // click does nothing.
        for(GeneralCourse course:courseResponse.getObj().getCourses()){
            if(course.getLearningSubjectId() ==  lastLearningRecommend.getLearningSubjectId()){
                openCourseNode(course,lastLearningRecommend);
                break;
            }
        }
    }

    /**
     * 打开节点列表
     */
    private void openCourseNode(GeneralCourse course,LastLearning lastLearningRecommend) {
        // A course without nodes shows a toast and does not navigate.
        if(course.getNodes()==null || course.getNodes().size() == 0){
            getCommonPperation().showToast( getString(R.string.course_no_refresh));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentCourse",course);
        // The map is cast to Serializable for the bundle, so the runtime map instance must be
        // Serializable.
        bundle.putSerializable("leafNodeUrlDefs",(Serializable)courseResponse.getObj().getLeafNodeUrlDefs());
        bundle.putLong("lastNodeId",lastLearningRecommend.getNodeId());
        bundle.putSerializable("sharkModel",sharkModel);
        // KaoYan2019NodeActivity receives the course, the leaf-node URL map, the node to resume at
        // and sharkModel through the bundle keys above.
        Intent intent = new Intent(this,KaoYan2019NodeActivity.class);

        intent.putExtras(bundle);
        startActivity(intent);
    }


}
