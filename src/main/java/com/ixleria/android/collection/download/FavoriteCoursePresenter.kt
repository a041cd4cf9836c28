/*
 * Fetches the favorite category tree and flattens it into one list of FavoriteCourseBean rows for
 * the view: categories tagged 1, then nodes tagged 2, then the optional course tagged 3. Before
 * nodes are wrapped, fillDownloadStates matches them against locally stored download tasks for the
 * current user and productId. It writes each node's download state and percent into the same
 * NodeBean objects. The flattening runs on a background RxJava scheduler and the result reaches
 * the view on the main thread. loadCategoryNodes follows the same path for a single category's
 * nodes.
 */
package com.ixleria.android.collection.download

import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.FavoriteApiClient
import com.ixleria.android.collection.FavoriteCourseView
import com.ixleria.android.collection.model.Category
import com.ixleria.android.collection.model.FavoriteCourseBean
import com.ixleria.android.collection.model.FavoriteCourseResp
import com.ixleria.android.collection.model.NodeBean
import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.model.User
import com.ixleria.android.utils.AppPreferences as PreferencesUtil
import com.ixleria.android.utils.UserManager
import com.ixleria.android.utils.download.DownloadFacade
import com.ixleria.downLoad.IxleriaDownLoadInfo
import com.ixleria.downLoad.utils.DownloadUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

class FavoriteCoursePresenter(userProductId: Long?) : BasePresenter2<FavoriteCourseView>() {

     private val apiService: FavoriteApiClient.FavoriteApi = FavoriteApiClient.getApi()
     /**
      * Only fillDownloadStates reads this, treating null as 0. The productId parameter of
      * loadFavoriteCourses shadows it and never changes it.
      */
     private var productId: Long? = userProductId

    fun loadFavoriteCourses(orderNo: String?,productId:Long?) {
        val formParams = HashMap<String, String>()
        formParams["sid"] = PreferencesUtil.getSid()
        // A null orderNo or productId is sent as an empty string rather than left out of the form.
        formParams["orderNo"] = orderNo ?: ""
        formParams["productId"] = productId?.toString() ?: ""
        val request = apiService.getFavoriteCategoryTree(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(formParams))

        // The view must be attached when this is called, or the !! throws before any request is
        // made.
        view!!.showLoading()
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, object : BaseRequestCallback<FavoriteCourseResp?>() {
            override fun requestSuccess(resp: FavoriteCourseResp?) {
                if (view != null && resp!= null) {
                    // The list is built on the computation scheduler, and the view is touched only
                    // after observeOn moves back to the main thread.
                    addSubscrebe(Observable.create<MutableList<FavoriteCourseBean>> { e->
                        val list = mutableListOf<FavoriteCourseBean>()
                        val obj = resp.obj
                        if (obj?.courseList != null && (obj.courseList?.size ?: 0) > 0) {
                            obj.courseList?.let {
                                for (category in it) {
                                    list.add(FavoriteCourseBean(category, 1))
                                }
                            }
                        }
                        // A missing nodeList becomes an empty list, which makes fillDownloadStates
                        // return at once. Nodes that are present are updated in place before they
                        // are wrapped into rows.
                        val nodeList = obj?.nodeList ?: mutableListOf<NodeBean>()
                        fillDownloadStates(nodeList)
                        if (obj?.nodeList != null && (obj.nodeList?.size ?: 0) > 0) {
                            obj.nodeList?.let {
                                for (node in it) {
                                    list.add(FavoriteCourseBean(node, 2))
                                }
                            }
                        }
                        if (obj?.optionalCourse != null) {
                            list.add(FavoriteCourseBean(obj.optionalCourse!!, 3))
                        }
                        e.onNext(list)
                    }.subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { t ->
                            if(view != null){
                                view?.refreshCourses(t)
                                view?.hideLoading()
                            }
                        })
                }
                // This runs right after the background job is queued, so the indicator is hidden
                // before refreshCourses arrives. It also runs when resp is null.
                view?.hideLoading()
            }

            override fun onRequestPre() {
            }

            // The exception is handed to the app-level handler even when no view is attached.
            override fun onRequestError(e: IxleriaException) {
                if (view != null) {
                    view?.hideLoading()
                    view?.showNoData()
                }
                IxleriaApp.dealWithException(e)
            }

            override fun onRequestComplete() {
            }
        })
    }

    /**
     * If nodeList is null or empty, nothing is emitted and the view is not refreshed.
     */
    fun loadCategoryNodes(category: Category) {
        val nodes = category.nodeList
        if (nodes != null && nodes.isNotEmpty()) {
            addSubscrebe(Observable.create<MutableList<FavoriteCourseBean>> { e ->
                val list = mutableListOf<FavoriteCourseBean>()
                fillDownloadStates(nodes)
                for (node in nodes) {
                    list.add(FavoriteCourseBean(node, 2))
                }
                e.onNext(list)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { t ->
                    view?.refreshCourses(t)
                })
        }
    }

    fun showCheckedItems(checkedList: MutableList<FavoriteCourseBean>) {
        // The checked list goes to the view as is, and the view must be attached.
        view!!.showCourses(checkedList)
    }

    /**
     * Each node is matched to a task by the key courseId_nodeId; courseId 12 and nodeId 5 give
     * "12_5". A node with no matching task gets downLoadState -1. When there is no logged-in user
     * id or the list is empty, the nodes are left untouched.
     */
    fun fillDownloadStates(nodeList: List<NodeBean>) {
        val user = UserManager.getCurrentUser()
        if (user?.user_id == null || nodeList.size <= 0) {
            return
        }
        val currentUser: User = UserManager.getCurrentUser()
        //查询本地数据，更新下载状态
        val list = DownloadFacade.queryTasksByUser(currentUser.user_id, productId?:0)
        //将list转成Map
        val taskMap = mutableMapOf<String, IxleriaDownLoadInfo>()
        for (task in list) {
            // If two tasks share a key, the later one in the query result replaces the earlier
            // one.
            taskMap.put(task.courseId.toString() + "_" + task.nodeId, task)
        }
        var key: String
        for (node in nodeList) {
            key = node.courseId.toString() + "_" + node.nodeId
            if(taskMap[key] != null){
                val info = taskMap[key]
                if(info != null){
                    node.downLoadState = info.downloadState
                    // The percent is computed from the task's downloaded and total sizes by
                    // DownloadUtils.calcPercent.
                    node.downloadProcess = DownloadUtils.calcPercent(info.downloadedSize, info.totalSize)
                }else{
                    node.downLoadState = -1
                }
            }else{
                node.downLoadState = -1
            }
        }
    }
}
