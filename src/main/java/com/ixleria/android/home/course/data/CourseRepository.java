/*
 * Delivers the user's purchased courses as one list, shark models first and then Ixleria models,
 * from the device cache, the network or both. fetch runs the cache step first, which answers
 * within the call because the local load is synchronous, and then the network step, so a caller
 * asking for both can get onLoadSuccess twice. A network result is copied to the caller, saved to
 * the cache in the background and then checked for KaoYan seasons. Both steps refill the same
 * items list.
 */
package com.ixleria.android.home.course.data;

import com.google.gson.Gson;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.kaoyan.KaoYanCoursePresenter;
import com.ixleria.android.course.kaoyan.KaoYanCoursePresenterImpl;
import com.ixleria.android.course.model.CourseListResponse;
import com.ixleria.android.model.IxleriaModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.CourseList;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.rx.RxUtils;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;

public class CourseRepository<T> implements CourseLoader<T> {
    /**
     * Reused by every load. fillItems clears and refills it, so callers receive copies rather than
     * this list.
     */
    private List<T> items = new ArrayList<>();
    /**
     * When false, the cache step is skipped even if fromCache is true.
     */
    public boolean cacheEnabled = true;
    private String userId = "";
    private CourseListLocalSource localSource;
    private CourseListDataSource remoteSource;


    public CourseRepository(String userId) {
        this.userId = userId;
        remoteSource = new RemoteCourseListSource();
        localSource = new CourseListLocalSource(userId);
    }

    /**
     * A null response or obj keeps the previous items. Otherwise sharks come first, then Ixleria
     * products.
     */
    private void fillItems(CourseListResponse response) {
        if (response == null || response.getObj() == null) {
            return;
        }
        items.clear();
        for (SharkModel model : response.getObj().getSharks()) {
            // The casts are unchecked, so nothing here checks that T fits both model types. A
            // wrong T fails only where an element is read as T.
            items.add((T) model);
        }
        for (IxleriaModel k : response.getObj().getIxleria()) {
            items.add((T) k);
        }
    }

    @Override
    public void fetch(final LoadCallback<List<T>> callback, boolean fromNetwork, boolean fromCache) {
        if (cacheEnabled && fromCache) {
            localSource.load(new LoadCallback<CourseListResponse>() {
                @Override
                public void onLoadSuccess(CourseListResponse data) {
                    handleResponse(data);
                }

                @Override
                public void onLoadFail(IxleriaException e) {
                    if (callback != null) {
                        callback.onLoadFail(e);
                    }
                }

                private void handleResponse(CourseListResponse response) {
                    fillItems(response);
                    if (callback != null) {
                        // This hands over a copy of the repository's list, so the next fillItems
                        // does not change it.
                        callback.onLoadSuccess(new ArrayList<T>(items));
                    }
                }
            });
        }
        // With fromNetwork false only the cache step runs. With fromNetwork false and the cache
        // step skipped, nothing is called back.
        if (!fromNetwork) {
            return;
        }
        //step2: remote
        remoteSource.load(new LoadCallback<CourseListResponse>() {
            @Override
            public void onLoadSuccess(CourseListResponse data) {
                handleResponse(data);
            }

            @Override
            public void onLoadFail(IxleriaException e) {
                if (callback != null) {
                    callback.onLoadFail(e);
                }
            }

            private void handleResponse(final CourseListResponse response) {
                // A null body or obj is turned into a failure carrying data_fetch_fail.
                if (response == null || response.getObj() == null) {
                    onLoadFail(new IxleriaException(IxleriaApp.getInstance().getResources().getString(R.string.data_fetch_fail)));
                    return;
                }
                fillItems(response);
                // Taken before the callback runs, so whatever the caller or a later fill does to
                // items cannot change what is saved.
                final List<T> itemsToSave = new ArrayList<T>(items);
                if (callback != null) {
                    // The callback gets a deep copy, while a separate copy of the items list goes
                    // to the background save.
                    List<T> deepCopiedItems = AppUtils.deepCopyList(items);
                    callback.onLoadSuccess(deepCopiedItems);
                }
                //step3: use disk cache
                RxUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Product rows are written first, then the raw response JSON that load
                        // parses the next time.
                        localSource.saveModels((List<Object>) itemsToSave);
                        CourseList course = new CourseList();
                        course.setUserId(userId);
                        Gson gson = new Gson();
                        course.setCourseListJson(gson.toJson(response));
                        localSource.saveCourseList(course);
                    }
                });

                handleKaoYanSeasons(response.getObj().getSharks());
            }
        });
    }

    /**
     * 根据已购买课程处理考研课程的缓存
     * 1. 2018、2019考研课程（非秋季班）缓存听课列表
     * 2. 首次遇到2020考研课程时更新下载任务缓存
     *
     * @param sharks 已购买课程Model List
     */
    private void handleKaoYanSeasons(List<SharkModel> sharks) {
        if (sharks == null) {
            return;
        }

        KaoYanCoursePresenter presenter = new KaoYanCoursePresenterImpl();
        for (SharkModel shark : sharks) {
            if (shark.is2018KaoYan() || shark.is2019KaoYan()) {
                if (!shark.isQiuJiBan()) {
                    presenter.loadCourses(30001, AppPreferences.getUserId(), shark.getSeasonId(), shark.getProductLine(), true);
                }
            } else if (shark.is2020KaoYan()) {

                if (!AppPreferences.isUpdateKaoyan2020()) {
                    AppPreferences.setUpdateKaoyan2020(true);
                    DownloadFacade.setTaskValue(AppPreferences.getUserId(), shark.getSeasonId() + "" + shark.getProductLine());
                    //更新2019考研下载缓存任务为2020考研数据
                    DownloadFacade.setTaskValues(AppPreferences.getUserId(),
                            shark.getSeasonId() + ""
                                    + shark.getProductLine()
                                    + "_" + IxleriaDownLoadProductType.KAOYAN_2019.value,
                            shark.getSeasonId() + ""
                                    + shark.getProductLine()
                                    + "_" + IxleriaDownLoadProductType.KAOYAN_2020.value);
                }
            }
        }
    }

}
