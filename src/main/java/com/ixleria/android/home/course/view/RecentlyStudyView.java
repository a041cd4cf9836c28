/*
 * Shows a card with the user's most recent study record and opens that lesson when the card is
 * tapped. loadLastLearning stores a server response locally, then reads back the latest record on
 * a background runnable while holding lock. It checks the product and node, and either fills the
 * card through showLastLearning or hides it through hideLastLearning, both posted to the main
 * thread. A tap shows a loading dialog, and openLastCourse routes by course type to an open method
 * that reads cached course data and starts an activity with a Bundle of extras. animateVisibility
 * only slides the card after showLastLearning has set pendingVisible, and setContext must come
 * before the first tap so the dialog has a host.
 */
package com.ixleria.android.home.course.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.chuguo.course.ChuGuoCourseCache;
import com.ixleria.android.chuguo.course.ChuGuoNodeStore;
import com.ixleria.android.chuguo.model.ChuGuoCourseResponse;
import com.ixleria.android.chuguo.ui.ChuGuoCourseNodeActivity1;
import com.ixleria.android.course.GeneralCourseNodeActivity;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.generalcourse.repository.GeneralCourseRepository;
import com.ixleria.android.course.generalcourse.repository.GeneralNodeManager;
import com.ixleria.android.course.kaoyan.kaoyan2019.KaoYan2019NodeActivity;
import com.ixleria.android.course.kaoyan.repository.CourseCacheRepository;
import com.ixleria.android.course_xuanxiu.XuanXiuCourseCache;
import com.ixleria.android.dailytask.DailyTaskActivity;
import com.ixleria.android.im.uikit.common.util.string.StringUtil;
import com.ixleria.android.model.KaoYanCourse;
import com.ixleria.android.model.IxleriaModel;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.LastLearningResponse;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.model.entry.ChuGuoModule;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.model.entry.ProductList;
import com.ixleria.android.ui.LoadingDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.rx.Accessor;
import com.ixleria.android.utils.rx.RxUtils;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.weeklytask.WeeklyTaskActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

//最近学习view
public class RecentlyStudyView extends FrameLayout{

    /**
     * Filled with the node name by showLastLearning.
     */
    private TextView courseNameView;
    /**
     * Holds the date label, the studied prefix and the rounded percentage built in
     * showLastLearning.
     */
    private TextView progressView;
    /**
     * Set true by showLastLearning when it brings the card back from GONE, and false by
     * hideLastLearning; animateVisibility runs only while it is true.
     */
    private boolean pendingVisible = false;
    /**
     * Created lazily by the first animateVisibility call and reused afterwards, with its float
     * values reset on each run.
     */
    private ObjectAnimator slideAnimator;
    /**
     * Monitor held only in loadLastLearning's background runnable while lastLearning is replaced
     * and checked.
     */
    private Object lock = new Object();
    /**
     * Written in loadLastLearning and read by showLastLearning, openLastCourse and the open
     * methods; null means there is nothing to show or open.
     */
    private LastLearning lastLearning;
    /**
     * Host context for the loading dialog, supplied through setContext rather than taken from
     * getContext.
     */
    private Context hostContext;
    /**
     * Created on the first showLoading call and kept for reuse, so it stays bound to the
     * hostContext set at that time.
     */
    private LoadingDialog loadingDialog;

    /**
     * There is no one-argument constructor, so the view is built from layout XML or with an
     * AttributeSet; this form delegates with a default style of 0.
     */
    public RecentlyStudyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentlyStudyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation happens here, so the child views exist before any other method is called.
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true adds the layout as this FrameLayout's child, which lets
        // the findViewById calls below find its views.
        LayoutInflater.from(context).inflate(R.layout.recently_study_view, this, true);
        courseNameView = (TextView) findViewById(R.id.tv_recently_study_course_name);
        progressView = (TextView) findViewById(R.id.tv_study_progress);
        findViewById(R.id.ll_recently_study_container).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // The dialog appears before the async work starts, and setValue below closes it
                // once getValue has returned.
                showLoading();
                RxUtils.loadAsync(new Accessor<Integer>() {

                    @Override
                    public Integer getValue() {
                        // Opening the course happens inside getValue; showToast posts its messages
                        // to the main thread, so the open methods can report failures from
                        // whatever thread runs this.
                        openLastCourse();
                        // Keeps the loading dialog up for at least a second after openLastCourse
                        // returns, before setValue dismisses it.
                        SystemClock.sleep(1000);
                        return 0;
                    }

                    @Override
                    public void setValue(Integer value) {
                        hideLoading();
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Slides the card in or out along translationY, using its measured height as the off-screen
     * offset. For a height of 120 px, showing animates 120 to 0 and hiding 0 to 120, both over 350
     * ms.
     */
    public void animateVisibility(final boolean show) {
        if (slideAnimator == null) {
            // The initial target is replaced by setFloatValues below before every start, so it
            // only matters when the animator is first built.
            slideAnimator = ObjectAnimator.ofFloat(this, "translationY", show ? 0 : getMeasuredHeight());
            slideAnimator.setDuration(350);
            slideAnimator.setInterpolator(new DecelerateInterpolator(3.f));
        }

        // A call that arrives while a slide is still running is dropped rather than queued, and
        // nothing happens before showLastLearning has set pendingVisible.
        if (pendingVisible && !slideAnimator.isRunning()) {

            if (show) {
                slideAnimator.setFloatValues(getMeasuredHeight(), 0);

            } else {
                slideAnimator.setFloatValues(0, getMeasuredHeight());
            }

            // The card must be visible during a slide-out as well, otherwise the hiding animation
            // would not be seen.
            setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) this, View.VISIBLE);
            // Listeners from an earlier run are removed so that only this call's show flag decides
            // the final visibility.
            slideAnimator.removeAllListeners();
            slideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The visibility at the end follows the requested direction, so a finished
                    // slide-out leaves the card GONE and no longer taking layout space.
                    setVisibility(show ? View.VISIBLE : View.GONE);
                    VdsAgent.onSetViewVisibility((View) RecentlyStudyView.this, show ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            slideAnimator.start();
        }
    }

    /**
     * Entry point for refreshing the card; pass null to only re-read the stored record. Every exit
     * either posts a show or hide, or leaves the card as it was when the product is not a
     * SharkModel or its course type is not handled.
     */
    public void loadLastLearning(final LastLearningResponse lastLearningResponse){
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (lastLearningResponse != null) {
                    // Saving comes before the query below, so the record just received is among
                    // those the query can return.
                    saveLastLearning(lastLearningResponse);
                    XLog.warn(XLog.LEARN_RECORD_TAG, "lastLearningResponse value is --->  " + lastLearningResponse);
                }
                synchronized (lock) {
                    // The fresh LastLearning serves only to run the query; until the result (null when
                    // the user has no record) replaces it, a tap on the card opens the record shown.
                    LastLearning query = new LastLearning();
                    if(query != null) {
                        // The result is read for the current user id from AppPreferences.
                        lastLearning = query.queryLastLearningByTime(AppPreferences.getUserId());
                        XLog.warn(XLog.LEARN_RECORD_TAG, "lastLearning value is --->  " + lastLearning);
                    }
                    if (lastLearning == null) {
                        hideLastLearning();
                        return;
                    }
                    // The product for the record is looked up; a missing product hides the card.
                    Object smodel = new ProductList().getSharkModel(lastLearning.getProductId());
                    SharkModel sharkModel = null;
                    if (smodel == null) {
                        hideLastLearning();
                        return ;
                    } else if (smodel instanceof SharkModel){
                        sharkModel = (SharkModel) smodel;
                        XLog.warn(XLog.LEARN_RECORD_TAG, "sharkModel value is --->  " + sharkModel);
                    }
                    if (sharkModel != null) {
                        //过期不显示
                        if(sharkModel.getCourseStatus() != 1) {
                            hideLastLearning();
                            return;
                        }

                        //出国课程，从本地获取节点
                        if (sharkModel.getCourseType() == 3) {
                            ChuGuoNodeStore chuGuoNodeStore = new ChuGuoNodeStore(AppPreferences.getUserId(), lastLearning.getProductId());
                            ChuGuoNode node = chuGuoNodeStore.findNodeByLessonId(AppPreferences.getUserId(), lastLearning.getProductId(), lastLearning.getCourseId(), lastLearning.getNodeId());
                            if (node != null) {
                                StudyRecordDataSource dataSource = new StudyRecordDataSource();
                                // The progress comes from the stored study record of the same
                                // node, keyed by the node's user, user product, course and node
                                // ids.
                                StudyRecord record = dataSource.queryStudyRecord(node.getUserId(), node.getUserProductId(), node.getCourseId(), node.getNodeId());
                                XLog.warn(XLog.LEARN_RECORD_TAG, "sharkModel.getCourseType() == Constant.COURSE_TYPE_CHUGUO showRecentlyStudyView ---> node.getName()"+node.getName()+", record.getProcess()"+record.getProcess());
                                showLastLearning(node.getName(), record.getProcess());
                            } else {
                                hideLastLearning();
                            }
                        } else if (sharkModel.getCourseType() == 4 || sharkModel.getCourseType() == 1 || sharkModel.getCourseType() == 7
                                || sharkModel.getCourseType() == 9 || sharkModel.getCourseType() == 5 || sharkModel.getCourseType() == 6 ||
                                sharkModel.getCourseType() == 11 || sharkModel.getCourseType() == 12 || sharkModel.getCourseType() == 13) {
                            GeneralNodeManager nodeManager = new GeneralNodeManager(AppPreferences.getUserId(), lastLearning.getProductId(), lastLearning.getCourseId());
                            // Unlike the tap path, which uses findUniqueNode, this lookup also
                            // passes the learning subject id.
                            GeneralNode node = nodeManager.findSelectedNode(lastLearning.getProductId(), lastLearning.getCourseId(), lastLearning.getLearningSubjectId(), lastLearning.getNodeId());
                            if (node != null) {
                                // A node that is not marked by getIsChoosedNew hides the card even
                                // though the record exists.
                                if (!node.getIsChoosedNew()){
                                    hideLastLearning();
                                    return;
                                }
                                StudyRecordDataSource dataSource = new StudyRecordDataSource();
                                StudyRecord record = dataSource.queryStudyRecord(node.getUserId(), node.getUserProductId(), node.getCourseId(), node.getNodeId());
                                XLog.warn(XLog.LEARN_RECORD_TAG, "sharkModel.getCourseType() == else_type showRecentlyStudyView ---> node.getName()"+node.getName()+", record.getProcess()"+record.getProcess());
                                showLastLearning(node.getName(), record.getProcess());
                            } else {
                                hideLastLearning();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts to the main thread because it is called from loadLastLearning's background runnable.
     * For a progress of "37.6", the text reads the day label, two spaces, the studied prefix, then
     * 38 and the percent suffix.
     */
    private void showLastLearning(final String courseName, final String progress) {
        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                courseNameView.setText(courseName);
                StringBuilder sb = new StringBuilder();
                // The day label comes from the record's timestamp and is left out when no record
                // is held.
                if (lastLearning != null) {
                    //最新时间
                    sb.append(DateUtils.formatDayLabel(lastLearning.getTimeStamp()));
                    sb.append("  ");
                }
                sb.append(getContext().getString(R.string.last_learning_have_studied));
                if (!TextUtils.isEmpty(progress)) {
                    String pro = progress;
                    try{
                        // Math.round on a float gives an int, so "37.6" becomes "38" and "12.4"
                        // becomes "12". A string that does not parse throws, is caught, and is
                        // appended unchanged.
                        float percent = Float.parseFloat(pro);
                        pro = String.valueOf(Math.round(percent));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    sb.append(pro);
                    sb.append(getContext().getString(R.string.last_learning_percent));
                } else {
                    sb.append(getContext().getString(R.string.last_learning_percent_zero));
                }
                progressView.setText(sb);
                // Only a card coming back from GONE sets pendingVisible; refreshing text on a card
                // that is already visible leaves the flag as it was.
                if (getVisibility() == View.GONE) {
                    pendingVisible = true;
                    setTranslationY(0); // back in its place: a slide-out left it its height below, over the tabs
                    setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility((View) RecentlyStudyView.this, VISIBLE);
                }
            }
        });
    }



    /**
     * Posted to the main thread for the same reason as showLastLearning, since loadLastLearning
     * calls it from the background.
     */
    private void hideLastLearning() {
        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                // Clearing pendingVisible makes animateVisibility do nothing until the view is
                // shown again. The view is hidden only if it is visible.
                pendingVisible = false;
                if (getVisibility() == View.VISIBLE) {
                    setVisibility(GONE);
                    VdsAgent.onSetViewVisibility((View) RecentlyStudyView.this, GONE);
                }
            }
        });
    }

    /**
     * Stops a running slide and closes the loading dialog; the host calls it when it goes away.
     */
    public void release() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        hideLoading();
    }

    /**
     * Must be called before the first tap, because showLoading builds its dialog from hostContext,
     * and a later call does not change a dialog that already exists.
     */
    public void setContext(Context context) {
        this.hostContext = context;
    }

    /**
     * Creating the dialog once and checking isShowing keeps repeated taps from stacking several
     * dialogs.
     */
    public void showLoading(){
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(hostContext);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if(!loadingDialog.isShowing()) {
            loadingDialog.show();
            VdsAgent.showDialog((Dialog) loadingDialog);
        }
    }

    /**
     * Does nothing when no dialog was ever created or it is already closed, so release and
     * setValue can both call it.
     */
    public void hideLoading(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs inside the click's async getValue. It returns without opening anything or showing a
     * toast when there is no record, no product, or a product that is not a SharkModel.
     */
    private void openLastCourse(){
        if(lastLearning==null){
            return;
        }
        Object smodel = new ProductList().getSharkModel(lastLearning.getProductId());
        if (smodel == null) {
            return;
        }
        SharkModel sharkModel = null;
        if(smodel instanceof SharkModel){
            sharkModel = (SharkModel) smodel;
        } else if (smodel instanceof IxleriaModel) {
            IxleriaModel ixleriaModel = (IxleriaModel) smodel;
        }
        if(sharkModel == null) {
            return ;
        }
        // Course type 1 splits on the elective cache: a positive user product id for this product
        // and course goes through openCourseNode, otherwise the product model's year flags choose
        // a request type.
        if(sharkModel.getCourseType() == 1) {
            XuanXiuCourseCache xuanXiuCourseCache = new XuanXiuCourseCache();
            boolean fromYanJiuSheng = (xuanXiuCourseCache.findModel(lastLearning.getProductId(),lastLearning.getCourseId()).getUserProductId() > 0);
            if(fromYanJiuSheng) {
                openCourseNode(sharkModel);
            } else {
                if (sharkModel.getpModel().is2019KaoYan()) {
                    // The year flags are checked in order and the first true one wins; only the
                    // 2020 flag uses request type 20006, and if no flag is true nothing opens.
                    openKaoYanCourse(sharkModel, 20002);
                } else if(sharkModel.getpModel().is2020KaoYan()) {
                    openKaoYanCourse(sharkModel, 20006);
                } else if(sharkModel.getpModel().is2021KaoYan()) {
                    openKaoYanCourse(sharkModel, 20002);
                } else if(sharkModel.getpModel().is2022KaoYan()) {
                    openKaoYanCourse(sharkModel, 20002);
                } else if(sharkModel.getpModel().is2023KaoYan()) {
                    openKaoYanCourse(sharkModel, 20002);
                }
            }
        }else if (sharkModel.getCourseType() == 3) {
            openChuGuoCourse(sharkModel);
        } else if (sharkModel.getCourseType() == 4) {
            openCourseNode(sharkModel);
        } else if (sharkModel.getCourseType() == 7) {
            openCourseNode(sharkModel);
        } else if (sharkModel.getCourseType() == 9) {
            openCourseNode(sharkModel);
        } else if (sharkModel.getCourseType() == 5) {
            openCourseNode(sharkModel);
        } else if (sharkModel.getCourseType() == 6) {
            openCourseNode(sharkModel);
        } else if (sharkModel.getCourseType() == 11) {
            openCourseNode(sharkModel);
        } else if (sharkModel.getCourseType() == 12) {
            openCourseNode(sharkModel);
        } else if (sharkModel.getCourseType() == 13) {
            openCourseNode(sharkModel);
        }
    }

    /**
     * Learning task types 1 and 2 skip the node lookup and open the daily or weekly task screen;
     * every other value opens GeneralCourseNodeActivity for the stored node.
     */
    private void openCourseNode(SharkModel model) {
        if (model.getLearningTaskType() == 1) {
            openDailyTask(model);
            return;
        } else if (model.getLearningTaskType() == 2) {
            openWeeklyTask(model);
            return;
        }

        GeneralNodeManager nodeManager = new GeneralNodeManager(AppPreferences.getUserId(), lastLearning.getProductId(), lastLearning.getCourseId());
        GeneralNode node = nodeManager.findUniqueNode(lastLearning.getCourseId(), lastLearning.getNodeId());
        if (node == null) {
            showToast("未找到相关课程");
            return;
        }
        GeneralCourseResponse courseResponse;
        // Elective nodes read the cache keyed by user, product and course, while other nodes read
        // the one keyed by product id and request type 20001.
        if (node.getIsXuanXiuKe()) {
            GeneralCourseRepository repository = new GeneralCourseRepository(AppPreferences.getUserId(), lastLearning.getProductId(), lastLearning.getCourseId());
            courseResponse = repository.getCachedResponse();
        } else {
            GeneralCourseRepository repository = new GeneralCourseRepository(lastLearning.getProductId(), 20001);
            courseResponse = repository.getCachedResponse();
        }
        if (courseResponse == null) {
            showToast("未找到相关课程");
            return;
        }
        GeneralCourse currentCourse = null;
        List<GeneralCourse> courses = courseResponse.getObj().getCourses();
        // The first course whose learning subject id equals the node's is used; a response with no
        // matching course shows the not-found toast.
        for (GeneralCourse course : courses) {
            if (course.getLearningSubjectId() == node.getLearningSubjectId()) {
                currentCourse = course;
                break;
            }
        }
        if (currentCourse == null) {
            showToast("未找到相关课程");
            return;
        }
        // The key names here must match what GeneralCourseNodeActivity reads from its extras.
        Bundle bundle = new Bundle();
        bundle.putLong("currentLearningSubjectId", node.getLearningSubjectId());
        bundle.putLong("lastNodeId", lastLearning.getNodeId());
        // The map is cast to Serializable because Bundle has no method for a plain Map.
        bundle.putSerializable("leafNodeUrlDefs", (Serializable) courseResponse.getObj().getLeafNodeUrlDefs());
        bundle.putLong("product_id", model.getProductId());
        bundle.putString("orderNo", model.getOrderNo());
        bundle.putBoolean("isXuanXiu", node.getIsXuanXiuKe());
        bundle.putLong("course_id", currentCourse.getCourseId());
        bundle.putLong("user_product_id", currentCourse.getUserProductId());
        bundle.putString("product_name", model.getName());
        bundle.putString("intent_key_course_name", currentCourse.getName());
        bundle.putSerializable("sharkModel", model);
        Intent intent = new Intent(getContext(), GeneralCourseNodeActivity.class);
        intent.putExtras(bundle);
        getContext().startActivity(intent);

    }

    /**
     * 打开周任务
     * @param model
     */
    private void openWeeklyTask(SharkModel model) {
        Bundle args = buildLaunchBundle(model);
        Intent intent = new Intent(getContext(), WeeklyTaskActivity.class);
        intent.putExtras(args);
        getContext().startActivity(intent);
    }

    /**
     * 打开日任务
     * @param model
     */
    private void openDailyTask(SharkModel model) {
        Bundle args = buildLaunchBundle(model);
        Intent intent = new Intent(getContext(), DailyTaskActivity.class);
        intent.putExtras(args);
        getContext().startActivity(intent);
    }

    @NotNull
    private Bundle buildLaunchBundle(SharkModel model) {
        Bundle args = new Bundle();
        args.putLong("product_id", model.getProductId());
        args.putString("orderNo", model.getOrderNo());
        args.putString("title", model.getName());
        args.putInt("seasonId", model.getSeasonId());
        args.putLong("user_product_id", model.getUserProductId());
        args.putInt("productLine", model.getProductLine());
        args.putInt("course_type", model.getCourseType());
        args.putString("validity_time", model.getEndDateString());
        args.putSerializable("sharkModel", model);
        return args;
    }

    /**
     * 打开考研课程的某一节课
     * @param model
     * @param reqType
     */
    private void openKaoYanCourse(SharkModel model, final int reqType) {
        CourseCacheRepository kaoyanCache = new CourseCacheRepository(AppPreferences.getUserId(), model.getpModel().getSeasonId(), model.getpModel().getProductLine());
        // The course found here only supplies an order number below, replacing the model's own
        // when it is not empty.
        KaoYanCourse kaoYanCourse = kaoyanCache.findCourse(model.getUserProductId());
        GeneralCourseRepository kaoyanRepository = new GeneralCourseRepository(model.getUserProductId(), reqType);
        GeneralCourseResponse response = kaoyanRepository.getCachedResponse();
        if (response == null) {
            showToast("未找到相关课程");
            return;
        }
        GeneralNodeManager nodeManager = new GeneralNodeManager(AppPreferences.getUserId(), lastLearning.getProductId(), lastLearning.getCourseId());
        GeneralNode node = nodeManager.findUniqueNode(lastLearning.getCourseId(), lastLearning.getNodeId());
        if (node == null) {
            showToast("未找到相关课程");
            return;
        }
        // The model is changed in place, so the sharkModel extra carries the response's product
        // and course ids instead of its original ones.
        model.setProductId(response.getObj().getProductId());
        model.setCourseId(response.getObj().getCourseId());
        List<GeneralCourse> courses = response.getObj().getCourses();
        Map<String, String> urls = response.getObj().getLeafNodeUrlDefs();

        for (GeneralCourse course : courses) {
            if (course.getLearningSubjectId() == node.getLearningSubjectId()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("currentCourse", course);
                bundle.putSerializable("leafNodeUrlDefs", (Serializable) urls);
                bundle.putLong("lastNodeId", lastLearning.getNodeId());
                if(!StringUtil.isEmpty(kaoYanCourse.getOrderNo())) {
                    model.setOrderNo(kaoYanCourse.getOrderNo());
                }
                bundle.putSerializable("sharkModel", model);

                Intent intent = null;
                if(reqType == 20002) {
                    intent = new Intent(getContext(), KaoYan2019NodeActivity.class);
                } else if(reqType == 20006) {
                    intent = new Intent(getContext(), KaoYan2019NodeActivity.class);
                }

                intent.putExtras(bundle);

                getContext().startActivity(intent);
                break;
            }
        }

    }


    /**
     * Finds the module whose module id or course id equals the record's course id and opens
     * ChuGuoCourseNodeActivity1 at the stored node. A non-null list with no match returns
     * silently, while a null list shows the toast.
     */
    private void openChuGuoCourse(SharkModel model) {
        ChuGuoCourseCache courseCache = new ChuGuoCourseCache(AppPreferences.getUserId(), model.getUserProductId());
        ChuGuoCourseResponse response = courseCache.loadFromCache();
        if (response == null) {
            showToast("未找到相关课程");
            return;
        }
        List<ChuGuoModule> modules = response.getObj().getModules();
        Map<String, String> leafNodeUrlDefs = response.getObj().getLeafNodeUrlDefs();
        boolean found = false;
        int foundIndex = -1;
        for (int i = 0; modules != null && i < modules.size(); i++) {
            if (response.getObj().getModules().get(i).getModuleId() == lastLearning.getCourseId()
                    || response.getObj().getModules().get(i).getCourseId() == lastLearning.getCourseId()) {
                found = true;
                foundIndex = i;
                break;
            }
        }
        if (modules != null && !found) {
            return;
        }
        if (modules != null && modules.size() != 0) {
            // A new module is filled instead of passing the cached one: the ids and name come from
            // the matched module, and the product id and order number from the model.
            ChuGuoModule currentModule = new ChuGuoModule();
            currentModule.productId = model.getProductId();
            currentModule.orderNo = model.getOrderNo();
            currentModule.setUserProductId(modules.get(foundIndex).getUserProductId());
            currentModule.setName(modules.get(foundIndex).getName());
            currentModule.setCourseId(modules.get(foundIndex).getCourseId());
            currentModule.setModuleId(modules.get(foundIndex).getModuleId());
            Bundle bundle = new Bundle();
            bundle.putSerializable("leafNodeUrlDefs", (Serializable) leafNodeUrlDefs);
            bundle.putSerializable("lastNodeId", lastLearning.getNodeId());
            bundle.putSerializable("currentModule", currentModule);
            bundle.putSerializable("sharkModel", model);
            Intent intent = new Intent(getContext(), ChuGuoCourseNodeActivity1.class);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        } else {
            showToast("未找到相关课程");
        }
    }

    /**
     * Posts the toast to the main thread, so callers on any thread can use it.
     */
    private void showToast(final String message) {
        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                IxleriaApp.toast(message);
            }
        });
    }

    /**
     * Writes the server's record into both local stores: a StudyRecord holding the node's progress
     * and description, and a LastLearning stamped with the server's update time.
     */
    private void saveLastLearning(LastLearningResponse lastLearningResponse) {
        StudyRecordDataSource dataSource = new StudyRecordDataSource();
        StudyRecord studyRecord = new StudyRecord(AppPreferences.getUserId(), lastLearningResponse.getObj().getUserProductId(),
                lastLearningResponse.getObj().getCourseId(), 0,
                lastLearningResponse.getObj().getNodeId(), lastLearningResponse.getObj().getNodeProcess(),
                lastLearningResponse.getObj().getNodeProcessDesc());
        dataSource.insert(studyRecord);
        LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(), lastLearningResponse.getObj().getUserProductId(),
                lastLearningResponse.getObj().getCourseId(), lastLearningResponse.getObj().getLastLearningSubjectId(),
                lastLearningResponse.getObj().getNodeId());
        // The timestamp set here is the one showLastLearning later turns into the day label.
        lastLearning.setTimeStamp(lastLearningResponse.getObj().getUpdateTime());
        lastLearning.insert();
    }

}
