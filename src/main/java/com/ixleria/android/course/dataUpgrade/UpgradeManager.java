/*
 * Runs the whole data upgrade in two phases. First it fetches the course list, queues qualifying
 * courses and processes the queue one item at a time. Each step loads its course, queues any
 * follow-up models through onResult, and calls onItemDone when finished, which polls the next
 * item. When the queue is empty, a single-thread executor runs runUpgrade. That method rewrites
 * the user's download tasks per course kind, reports percentage progress, and ends with onComplete
 * and executor shutdown.
 */
package com.ixleria.android.course.dataUpgrade;

import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.dataUpgrade.model.XuanXiuCourseModel;
import com.ixleria.android.course_xuanxiu.XuanXiuCourseCache;
import com.ixleria.android.home.course.data.CourseRepository;
import com.ixleria.android.model.KaoYanCourse;
import com.ixleria.android.model.IxleriaModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.XuanXiuModel;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.LogUtil;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import net.ixleria.lib.net.IxleriaException;

public class UpgradeManager implements UpgradeHandler.UpgradeHandlerListener {

    /**
     * 升级进度回调
     */
    public interface UpgradeListener {
        /**
         * 升级过程进度进度
         *
         * @param newProgress 本次进度
         */
        void onProgress(int newProgress);

        /**
         * 升级失败
         */
        void onFail();

        /**
         * 升级结束
         */
        void onComplete();
    }

    /**
     * 执行升级任务的工作线程。主要是下载相关信息
     */
    public class UpgradeWorker implements Runnable {
        @Override
        public void run() {
            runUpgrade();
        }
    }

    /*
     * 用于存储所有需要升级的模型，扫描列表页数据得到的
     */
    private Queue<Object> pendingQueue = new LinkedBlockingQueue<>();
    /**
     * 子线程线程池
     */
    private ExecutorService executor;


    /**
     * 当前登录的用户
     */
    private String userId;


    private List<IxleriaDownLoadInfo> chuGuoDownloads;
    private List<IxleriaDownLoadInfo> tongYongDownloads;
    private List<IxleriaDownLoadInfo> kaoYan2018Downloads;
    private List<IxleriaDownLoadInfo> kaoYan2019Downloads;
    private List<XuanXiuModel> xuanXiuModels;

    private UpgradeHandler<SharkModel> chuGuoStep; // 出国课程升级
    private UpgradeHandler<SharkModel> generalStep;// 通用课程
    private UpgradeHandler<SharkModel> kaoYanSeasonStep;// 考研季升级
    private UpgradeHandler<XuanXiuModel> xuanXiuStep;// 选修课升级
    private UpgradeHandler<XuanXiuCourseModel> xuanXiuCourseStep;
    private KaoYanUpgradeStep kaoYan2019Step;// 2019考研升级

    /**
     * 所有升级任务完成次数统计
     */
    private int progressCount;
    /**
     * 总共升级多少个item
     */
    private float totalCount;

    /**
     * Percent per counted unit, set once in runUpgrade from the total plus the queue items already
     * done.
     */
    private float progressStep;

    private UpgradeListener listener;

    public UpgradeManager() {
        // A single worker thread runs runUpgrade away from the caller's thread.
        executor = Executors.newSingleThreadExecutor();
        userId = AppPreferences.getUserId();
        // Every step reports back to this manager, which is what links a step's finish to the next
        // poll.
        this.chuGuoStep = new ChuGuoUpgradeStep();
        chuGuoStep.setListener(this);
        this.generalStep = new GeneralUpgradeStep();
        generalStep.setListener(this);
        kaoYanSeasonStep = new KaoYanSeasonUpgradeStep();
        kaoYanSeasonStep.setListener(this);
        xuanXiuStep = new XuanXiuModelUpgrader();
        xuanXiuStep.setListener(this);
        xuanXiuCourseStep = new XuanXiuCourseUpgrader();
        xuanXiuCourseStep.setListener(this);
        kaoYan2019Step = new KaoYanUpgradeStep();
        kaoYan2019Step.setListener(this);
    }

    /**
     * 启动升级任务
     */
    public void start() {
        loadUpgradeList();
    }

    /**
     * 获取到需要升级的数据列表，放入待升级队列
     */
    private void loadUpgradeList() {
        CourseRepository loader = new CourseRepository(userId);
        loader.cacheEnabled = false;
        // If fetching the list fails, the upgrade is treated as complete rather than failed, and
        // neither the queue phase nor the download phase runs.
        loader.fetch(new LoadCallback() {
            @Override
            public void onLoadSuccess(Object result) {
                handleItems((List<Object>) result);
            }

            public void handleItems(List<Object> items) {
                queueItems(items);
            }

            @Override
            public void onLoadFail(IxleriaException e) {
                if (null != listener) {
                    listener.onComplete();
                    LogUtil.info("sharkM----Complete-", "upgradeComplete--" + e.getErrorMessage());
                }
            }
        }, true, true);

    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    /**
     * SharkModel items are kept only with status 1 and no admission or sign needed. Types 1, 3 and
     * 4 are each queued once. IxleriaModel items need type 1 and no sign.
     */
    private void queueItems(List<Object> items) {
        try {
            for (Object item : items) {
                if (item instanceof IxleriaModel) {
                    IxleriaModel courseData = (IxleriaModel) item;
                    if (!courseData.isNeedSign() && courseData.getCourseType() == 1) {
                        pendingQueue.add(courseData);
                    }

                } else if (item instanceof SharkModel) {
                    SharkModel data = (SharkModel) item;

                    // 报名或者 过期，则不升级
                    if (data.getCourseStatus() != 1 || data.isNeedAdmission() || data.isNeedSign()) {
                        continue;
                    }
                    if (data.getCourseType() == 1) {
                        pendingQueue.add(data);
                    }

                    if (data.getCourseType() == 4 || data.getCourseType() == 3) {
                        pendingQueue.add(data);
                    }
                }
            }
            // Starts the chain; with nothing queued it goes straight to the download phase.
            processNext();

        } catch (Exception e) {
        }
    }


    /**
     * 升级一门课
     */
    private void processNext() {
        // An empty queue ends the course phase by handing runUpgrade to the executor.
        if (pendingQueue.size() == 0) {
            executor.execute(new UpgradeWorker());
            return;
        }

        Object next = pendingQueue.poll();
        // SharkModel items route by type: 4 goes to the general step, 3 to ChuGuo, and 1 to the
        // exam season step.
        if (next instanceof SharkModel) {
            SharkModel course = (SharkModel) next;
            if (course.getCourseType() == 4) {
                generalStep.upgradeItem(course);
            } else if (course.getCourseType() == 3) {
                chuGuoStep.upgradeItem(course);
            } else if (course.getCourseType() == 1) {
                kaoYanSeasonStep.upgradeItem(course);
            }
        } else if (next instanceof KaoYanCourse) {
            KaoYanCourse course = (KaoYanCourse) next;
            if (!course.getSeasonCode().contains("2018")) {
                kaoYan2019Step.saveCourseRecord(userId, course.getProductId(), course.getSeasonId() + "" + course.getProductLine());
                kaoYan2019Step.upgradeKaoYanCourse(course);
            } else {
                // 跳过的课程没有回调，直接处理下一门
                processNext();
            }
        } else if (next instanceof XuanXiuModel) {
            XuanXiuModel item = (XuanXiuModel) next;
            xuanXiuStep.upgradeItem(item);
        } else if (next instanceof XuanXiuCourseModel) {
            XuanXiuCourseModel item = (XuanXiuCourseModel) next;
            xuanXiuCourseStep.upgradeItem(item);
        }
    }


    private void runUpgrade() {
        try {

            xuanXiuModels = new XuanXiuCourseCache().findLiveModels();

            DownloadFacade.pauseTaskById(userId);
            DownloadFacade.resumeTaskById(userId);
            chuGuoDownloads = DownloadFacade.queryTasksByType(userId, IxleriaDownLoadProductType.CHUGUO);
            tongYongDownloads = DownloadFacade.queryTasksByType(userId, IxleriaDownLoadProductType.TONGYONG);
            kaoYan2018Downloads = DownloadFacade.queryTasksByType(userId, IxleriaDownLoadProductType.KAOYAN_2018);
            kaoYan2019Downloads = DownloadFacade.queryTasksByType(userId, IxleriaDownLoadProductType.KAOYAN_2019);

            float total = chuGuoDownloads.size() + tongYongDownloads.size() + kaoYan2018Downloads.size() + xuanXiuModels.size() + kaoYan2019Downloads.size();
            totalCount = total;

            // For example, 10 tasks and models with 5 queue items already done give 100 / 15 ≈
            // 6.67, so reportProgress at progressCount 5 shows 33.
            progressStep = 100f / (total + progressCount);

            // Each step's upgradeDownloads calls notifyItemDone per task, which lands in
            // onItemProgress and reportProgress on this thread.
            upgradeXuanXiu();
            chuGuoStep.upgradeDownloads(chuGuoDownloads);
            generalStep.upgradeDownloads(tongYongDownloads);
            kaoYan2019Step.upgradeDownloads(kaoYan2019Downloads);
        } catch (Exception e) {
            if (null != listener) {
                listener.onFail();
            }
        } finally {
            // The finally runs after a failure too, so onComplete follows onFail in that case.
            if (null != listener) {
                listener.onComplete();
                LogUtil.info("sharkM----Complete-", "upgradeComplete");
            }
            // The upgrade has ended, so let the worker thread exit.
            executor.shutdown();
        }
    }

    private void upgradeXuanXiu() {
        if (xuanXiuModels == null) {
            return;
        }
        for (XuanXiuModel info : xuanXiuModels) {
            DownloadFacade.recordSpeed(info.getProductId(), info.getCourseId());
            reportProgress();
        }
    }

    /**
     * 上报整体升级进度
     */
    private void reportProgress() {
        if (null != listener) {
            // Post-increment means the percentage uses the count before this unit is added, so the
            // first unit reports 0.
            listener.onProgress((int) (progressStep * (progressCount++)));
        }
    }

    @Override
    public void onItemDone() {
        // The next item is dispatched before progress is reported, and here the raw count, not a
        // percentage, is sent.
        processNext();
        if (listener != null) {
            listener.onProgress(progressCount++);
        }
    }

    @Override
    public void onItemProgress() {
        reportProgress();
    }

    @Override
    public void onResult(Object result) {
        // Results are appended behind everything already queued, so follow-up items run after the
        // original courses still waiting.
        pendingQueue.add(result);
    }

}
