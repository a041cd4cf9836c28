/*
 * Turns saved course nodes into video playback or download work. playOrDownload uses the node's
 * download state, the network type and two preference flags to decide whether to play at once, ask
 * the user first through a dialog, or allow cellular playback. startPlay then converts the
 * NodeBean into a ChuGuoNode or GeneralNode, makes it the single entry of
 * BaseApplication.playLists and starts the matching full-screen player. The batch download entry
 * points build a play URL per eligible node on an Rx background scheduler, register an
 * IxleriaDownLoadInfo with DownloadFacade and enqueue it in DownloadQueueManager;
 * downloadSingleNode does this for one bean on the calling thread. The remaining helpers read a
 * SharkModel and share time from local storage.
 */
package com.ixleria.android.collection.download

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.ixleria.android.BaseApplication
import com.ixleria.android.DownloadQueueManager
import com.ixleria.android.R
import com.ixleria.android.chuguo.play.ChuGuoFullPlayActivity
import com.ixleria.android.collection.model.NodeBean
import com.ixleria.android.course.GeneralFullPlayActivity
import com.ixleria.android.home.course.data.CourseListLocalSource
import com.ixleria.android.model.CourseNodeTypeEnum
import com.ixleria.android.model.SharkModel
import com.ixleria.android.model.entry.ChuGuoNode
import com.ixleria.android.model.entry.GeneralNode
import com.ixleria.android.ui.dialog.NormalDialog
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.XLog
import com.ixleria.android.utils.PlayUrlBuilder
import com.ixleria.android.utils.AppPreferences as PreferencesUtil
import com.ixleria.android.utils.UserManager
import com.ixleria.android.utils.download.DownloadFacade
import com.ixleria.android.utils.rx.RxBus
import com.ixleria.downLoad.DownLoadTaskState
import com.ixleria.downLoad.IxleriaDownLoadInfo
import com.ixleria.downLoad.IxleriaDownLoadProductType
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Has no instance state; every entry point sits in the companion object and is called without
 * creating the class.
 */
class NodeDownloadHelper {

    companion object {

        /**
         * Acts on VIDEO nodes and returns silently for every other type. For an undownloaded node:
         * no network shows a toast and stops; Wi-Fi plays with isAllow3g4g false; off Wi-Fi with
         * the Liantong-free flag set plays with true; otherwise a set play-on-cellular preference
         * plays with false, and an unset one shows a yes/no dialog whose yes button plays with
         * true.
         */
        fun playOrDownload(context: Context, nodeBean: NodeBean, sharkModel: SharkModel,
                           shareTime: String) {
            if (nodeBean.type == CourseNodeTypeEnum.VIDEO.value) {
                // A completed download plays from local storage, so this branch skips every
                // network check.
                if (nodeBean.downLoadState == DownLoadTaskState.COMPLETE.value) {
                    startPlay(context, nodeBean, sharkModel, shareTime, false)
                } else {
                    if (!AppUtils.isNetworkAvailable()) {
                        BaseApplication.toast(context.getString(R.string.net_error))
                        return
                    }

                    // Wi-Fi is tested before the free-data flag, so on Wi-Fi that flag and the
                    // cellular preference have no effect.
                    if (AppUtils.isWifiActive()) {
                        startPlay(context, nodeBean, sharkModel, shareTime, false)
                    } else if (!PreferencesUtil.isLiantongFree()) {
                        if (!PreferencesUtil.isPlayFor2g3g4g()) {
                            val hint = context.getString(R.string.no_wifi_play_hint)
                            NormalDialog.Builder()
                                    .setMessage(hint)
                                    .setPositiveText(context.getString(R.string.dialog_yes))
                                    .setNegativeText(context.getString(R.string.dialog_no))
                                    .setPositiveClickListener(WifiPlayClickListener(context, nodeBean, sharkModel, shareTime))
                                    .setNegativeClickListener(CancelClickListener.instance)
                                    .build(context)
                                    .show()
                        } else {
                            // On this path isAllow3g4g is false even though playback goes ahead;
                            // only the dialog's yes button and the free-data branch pass true.
                            startPlay(context, nodeBean, sharkModel, shareTime, false)
                        }
                    } else {
                        startPlay(context, nodeBean, sharkModel, shareTime, true)
                    }
                }
            }
        }

        /**
         * Builds the player's extras, with a null nodeId or courseId becoming 0, then picks the
         * activity from downLoadProductType. SharkModel extras (ask icon, product id, order
         * number) are added only when a model is given, so a null model starts the player without
         * them.
         */
        private fun startPlay(context: Context, bean: NodeBean, model: SharkModel?, shareTime: String?,
                              isAllow3g4g: Boolean) {
            val bundle = Bundle()
            bundle.putLong("node_select_id", if (bean.nodeId == null) 0 else bean.nodeId!!)
            bundle.putBoolean("is_allow_3g4g", isAllow3g4g)
            // True for any non-empty share time, for example the stored times getShareTime returns
            // when share status is 1; false for the empty string it returns otherwise.
            bundle.putBoolean("video_no_share", shareTime != null && !TextUtils.isEmpty(shareTime))
            if (model != null) {
                bundle.putInt("showAskIcon", if (model.isDayiService) 1 else 0)
                bundle.putLong("PRODUCT_ID", model.productId)
                bundle.putString("ORDER_NO", model.orderNo)
            }
            bundle.putLong("COURSE_ID", if (bean.courseId == null) 0 else bean.courseId!!)
            bundle.putBoolean("isShowFavorite", true)
            var intent: Intent?
            if (bean.downLoadProductType == IxleriaDownLoadProductType.CHUGUO.value) {
                val node = NodeDownloadHelper.toChuGuoNode(bean)
                // playLists is replaced before the activity starts, so the player gets a list
                // holding just this one node rather than any list set earlier.
                BaseApplication.playLists = mutableListOf(node)
                intent = Intent(context, ChuGuoFullPlayActivity::class.java)
            } else {
                val node = NodeDownloadHelper.toGeneralNode(bean)
                BaseApplication.playLists = mutableListOf(node)
                intent = Intent(context, GeneralFullPlayActivity::class.java)
            }
            intent.putExtra("isFromFavorite", true)
            // Bundle keys are merged into the extras next to isFromFavorite set just above.
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        /**
         * Nothing runs until subscribe; the node loop then runs on the computation scheduler and
         * any emitted values are delivered on the main thread to the shared GeneralResultConsumer.
         */
        fun downloadGeneralNodes(nodes: List<GeneralNode>?) {
            Observable.create(GeneralDownloadSubscriber(nodes))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(GeneralResultConsumer.instance)
        }

        /**
         * Registers and enqueues a download for each node that passes the type, duplicate, video
         * id and URL checks, then notifies listeners through RxBus.
         */
        internal class GeneralDownloadSubscriber(private val nodes: List<GeneralNode>?) : ObservableOnSubscribe<Boolean> {

            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                // A null or empty list ends here, so no RxBus message is posted for it.
                if (nodes == null || nodes.size == 0) {
                    XLog.info(XLog.DOWNLOAD_VIDEO_TAG,
                            "download list size is null || size is 0")
                    return
                }
                val ids = ArrayList<Long?>()
                // Existing tasks are looked up with the first node's userProductId alone, so the
                // duplicate check compares against that product's tasks for the current user.
                val tasks = DownloadFacade.queryTasksOfType(PreferencesUtil.getUserId(), nodes!![0].userProductId)
                for (task in tasks) {
                    ids.add(task.nodeId)
                }
                // One timestamp is taken before the loop and used for every URL built in this
                // batch.
                val currentTimeMillis = System.currentTimeMillis()
                val size = nodes.size
                for (i in 0 until size) {
                    val node = nodes[i]
                    // VIDEO and LIVE nodes go on; every other type is logged and skipped.
                    if (node.getType() != CourseNodeTypeEnum.VIDEO.value && node.getType() != CourseNodeTypeEnum.LIVE.value) {
                        XLog.warn(XLog.DOWNLOAD_VIDEO_TAG,
                                "node.getType() != CourseNodeTypeEnum.VIDEO.value && node.getType() != CourseNodeTypeEnum.LIVE.value")
                        continue
                    }
                    //避免再次重复下载
                    if (ids.contains(node.nodeId)) {
                        XLog.info(XLog.DOWNLOAD_VIDEO_TAG,
                                "ids.contains(node.getNodeId()) , node id is " + node.nodeId)
                        continue
                    }
                    // A video id of zero or below is logged and skipped before any URL is built.
                    if (node.getVideoID() <= 0) {
                        XLog.warn(XLog.DOWNLOAD_VIDEO_TAG,
                                "node.getVideoID() <= 0 , node.getVideoID() is " + node.getVideoID())
                        continue
                    }
                    val videoDownLoadUrl = PlayUrlBuilder.buildPlayUrl(currentTimeMillis,
                            node.courseId, node.nodeId, node.getVideoID(), node.hlsType, node.isFree,
                            node.isRecommend, false)
                    XLog.info(XLog.DOWNLOAD_VIDEO_TAG, "videoDownLoadUrl is " + videoDownLoadUrl)
                    // A null URL skips the node without logging it or creating a task.
                    if (videoDownLoadUrl != null) {
                        // productType starts from valueOf and is then set directly when the raw
                        // value matches KAOYAN_2020 or KAOYAN_2019.
                        val type = IxleriaDownLoadProductType.valueOf(node.downLoadProductType)
                        var productType = type
                        if (node.downLoadProductType == IxleriaDownLoadProductType.KAOYAN_2020.value) {
                            productType = IxleriaDownLoadProductType.KAOYAN_2020
                        } else if (node.downLoadProductType == IxleriaDownLoadProductType.KAOYAN_2019.value) {
                            productType = IxleriaDownLoadProductType.KAOYAN_2019
                        }
                        val downLoadInfo = IxleriaDownLoadInfo(
                                PreferencesUtil.getUserId(),
                                node.userProductId,
                                node.courseId,
                                node.learningSubjectId,
                                node.nodeId,
                                node.getVideoID(),
                                node.getName(),
                                videoDownLoadUrl,
                                PreferencesUtil.getDownloadRootPath(),
                                node.videoSize,
                                productType)
                        // The copy has its parent cleared before serialization, so the bytes
                        // stored in obj hold this node without its parent link and the caller's
                        // node is left unchanged.
                        val copyNode = node.copyObject()
                        copyNode!!.setParent(null)
                        downLoadInfo.obj = AppUtils.serialize(copyNode)
                        downLoadInfo.setXuanXiuKe(node.isXuanXiuKe)
                        // The task is first recorded through DownloadFacade and then handed to the
                        // download queue.
                        DownloadFacade.addDownloadTask(downLoadInfo)
                        DownloadQueueManager.getInstance().enqueue(downLoadInfo)
                    }
                }
                // A Message with what set to 1023 goes out once per non-empty batch, after the
                // loop, even when every node in it was skipped.
                val message = Message.obtain()
                message.what = 1023
                RxBus.getInstance().post(message)
            }
        }

        /**
         * Receives the Boolean values of the general download stream; accept forwards each one to
         * handleResult, and one shared instance is used for every subscription.
         */
        internal class GeneralResultConsumer : Consumer<Boolean> {
            override fun accept(value: Boolean?) {
                handleResult(value)
            }

            fun handleResult(result: Boolean?) {

            }

            companion object {

                val instance = GeneralResultConsumer()
            }
        }

        /**
         * Copies a NodeBean into a new GeneralNode: null numbers become 0, a null recomend becomes
         * false, isFree is set to 0, and itemId becomes its text form, e.g. 42 becomes "42" and
         * null becomes "".
         */
        fun toGeneralNode(nodeBean: NodeBean): GeneralNode {
            val generalNode = GeneralNode()
            generalNode.setType(if (nodeBean.type == null) 0 else nodeBean.type!!)
            generalNode.setName(nodeBean.name)
            generalNode.userProductId = if (nodeBean.userProductId == null) 0 else nodeBean.userProductId!!
            generalNode.courseId = if (nodeBean.courseId == null) 0 else nodeBean.courseId!!
            generalNode.nodeId = if (nodeBean.nodeId == null) 0 else nodeBean.nodeId!!
            generalNode.itemId = if (nodeBean.itemId == null) "" else nodeBean.itemId.toString() + ""
            generalNode.hlsType = if (nodeBean.hlsType == null) 0 else nodeBean.hlsType!!
            generalNode.learningSubjectId = nodeBean.learningSubjectId
            generalNode.isFree = 0
            //设置文件大小
            generalNode.videoSize = if (nodeBean.videoSize == null) 0 else nodeBean.videoSize!!
            // userId comes from the logged-in user, not from the bean.
            val user = UserManager.getCurrentUser()
            generalNode.userId = user.user_id
            generalNode.isRecommend = if (nodeBean.recomend == null) false else nodeBean.recomend as Boolean
            generalNode.downLoadProductType = nodeBean.downLoadProductType
            generalNode.downLoadState = nodeBean.downLoadState
            return generalNode
        }

        /**
         * Same pattern as downloadGeneralNodes but on the io scheduler, with ChuGuoResultConsumer
         * receiving the results.
         */
        fun downloadChuGuoNodes(lists: List<ChuGuoNode>) {
            Observable.create(ChuGuoDownloadSubscriber(lists))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ChuGuoResultConsumer.instance)
        }

        /**
         * Unlike the general subscriber, this one has no empty-list or duplicate check, accepts
         * VIDEO nodes alone, fixes the product type to CHUGUO, records the recommend flag, and
         * posts no RxBus message.
         */
        internal class ChuGuoDownloadSubscriber(private val nodes: List<ChuGuoNode>) : ObservableOnSubscribe<Boolean> {

            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                val currentTimeMillis = System.currentTimeMillis()
                for (node in nodes) {
                    if (node.type != CourseNodeTypeEnum.VIDEO.value) {
                        continue
                    }
                    if (node.videoID <= 0) {
                        continue
                    }
                    val videoDownLoadUrl = PlayUrlBuilder.buildPlayUrl(currentTimeMillis,
                            node.courseId, node.nodeId, node.videoID, node.hlsType, node.isFree,
                            node.isRecommend, false)
                    if (videoDownLoadUrl != null) {
                        val downLoadInfo = IxleriaDownLoadInfo(PreferencesUtil.getUserId(),
                                node.userProductId,
                                node.courseId,
                                node.nodeId,
                                node.videoID, node.name,
                                videoDownLoadUrl,
                                PreferencesUtil.getDownloadRootPath(),
                                node.videoSize,
                                IxleriaDownLoadProductType.CHUGUO)
                        val copyNode = node.copyObject()
                        copyNode!!.setParent(null)
                        downLoadInfo.obj = AppUtils.serialize(copyNode)
                        // The Boolean recommend flag is stored as 1 for true and 0 for false.
                        downLoadInfo.setRecommend(if (node.isRecommend) 1 else 0)
                        DownloadFacade.addDownloadTask(downLoadInfo)
                        DownloadQueueManager.getInstance().enqueue(downLoadInfo)
                    }
                }
            }
        }

        /**
         * Receives the ChuGuo download stream; accept forwards each value to handleResult through
         * a single shared instance.
         */
        internal class ChuGuoResultConsumer : Consumer<Boolean> {

            fun handleResult(result: Boolean?) {

            }

            override fun accept(value: Boolean?) {
                handleResult(value)
            }

            companion object {

                val instance = ChuGuoResultConsumer()
            }
        }

        /**
         * Mirrors toGeneralNode for ChuGuoNode, with the same null-to-zero and itemId-to-text
         * rules, plus nodeType fixed at 7 and no learningSubjectId or downLoadProductType copied.
         */
        fun toChuGuoNode(nodeBean: NodeBean): ChuGuoNode {
            val node = ChuGuoNode()
            node.setType(if (nodeBean.type == null) 0 else nodeBean.type!!)
            node.courseId = if (nodeBean.courseId == null) 0 else nodeBean.courseId!!
            node.nodeId = if (nodeBean.nodeId == null) 0 else nodeBean.nodeId!!
            node.name = nodeBean.name
            node.itemId = if (nodeBean.itemId == null) "" else nodeBean.itemId.toString() + ""
            node.hlsType = if (nodeBean.hlsType == null) 0 else nodeBean.hlsType!!
            node.isFree = 0
            //设置视频大小
            node.videoSize = if (nodeBean.videoSize == null) 0 else nodeBean.videoSize!!
            val user = UserManager.getCurrentUser()
            node.userId = user.user_id
            node.isRecommend = if (nodeBean.recomend == null) false else nodeBean.recomend as Boolean
            node.nodeType = 7L
            node.userProductId = if (nodeBean.userProductId == null) 0 else nodeBean.userProductId!!
            node.downLoadState = nodeBean.downLoadState
            return node
        }

        /**
         * Runs synchronously: success receives the SharkModel's courseType when a stored product
         * matches, otherwise fails is called with no argument.
         */
        fun fetchSharkModel(productId: Long, orderNo: String, success: (Int) -> Unit,
                            fails: () -> Unit) {

            val sharkModel = loadSharkModel(productId, orderNo)

            if (sharkModel != null) {
                success.invoke(sharkModel.courseType)
            } else {
                fails.invoke()
            }
        }

        /**
         * Reads the current user's stored products; returns null when no product matches both
         * productId and orderNo, or when the match has no sharkModel.
         */
        fun loadSharkModel(productId: Long, orderNo: String): SharkModel? {
            val localSource = CourseListLocalSource(PreferencesUtil.getUserId())
            val courseProduct = localSource.getProductListByIdAndKey(productId, orderNo)

            return courseProduct?.sharkModel
        }

        /**
         * Returns the stored share times when share status is 1 and the empty string for any other
         * status.
         */
        fun getShareTime(orderNo: String, productId: Long): String {
            return if (PreferencesUtil.getShareStatus(orderNo, productId) == 1) {
                PreferencesUtil.getShareTimes(orderNo, productId)
            } else {
                ""
            }
        }

        /**
         * Keeps the arguments of the playOrDownload call that built the dialog so the yes button
         * can start playback later with cellular use allowed.
         */
        internal class WifiPlayClickListener : View.OnClickListener {

            private val model: SharkModel
            private val bean: NodeBean
            private val context: Context
            private val shareTime: String

            constructor(context: Context, bean: NodeBean, model: SharkModel,
                        shareTime: String) {
                this.context = context
                this.bean = bean
                this.model = model
                this.shareTime = shareTime
            }

            override fun onClick(v: View) {
                startPlay(context, bean, model, shareTime, true)
            }
        }

        /**
         * A single shared instance serves as the no-button listener of every dialog built by
         * playOrDownload.
         */
        internal class CancelClickListener : View.OnClickListener {
            override fun onClick(v: View) {

            }

            companion object {

                val instance = CancelClickListener()
            }
        }

        fun downloadSingleNode(node: NodeBean) {
            // itemId is passed where the video id goes, here and in the IxleriaDownLoadInfo
            // below. Null fields become 0 or false, and isFree is fixed at 0.
            val videoDownLoadUrl = PlayUrlBuilder.buildPlayUrl(System.currentTimeMillis(),
                    if (node.courseId == null) 0 else node.courseId!!,
                    if (node.nodeId == null) 0 else node.nodeId!!,
                    if (node.itemId == null) 0 else node.itemId!!,
                    if (node.hlsType == null) 0 else node.hlsType!!, 0,
                    if (node.recomend == null) false else node.recomend as Boolean, false)
            // With a null URL the method does nothing: no task is resumed or enqueued.
            if (videoDownLoadUrl != null) {
                val downLoadProductType = node.downLoadProductType
                // The same KAOYAN_2020 and KAOYAN_2019 override as in the batch path decides the
                // product type.
                var productType = IxleriaDownLoadProductType.valueOf(node.downLoadProductType)
                if (downLoadProductType == IxleriaDownLoadProductType.KAOYAN_2020.value) {
                    productType = IxleriaDownLoadProductType.KAOYAN_2020
                } else if (downLoadProductType == IxleriaDownLoadProductType.KAOYAN_2019.value) {
                    productType = IxleriaDownLoadProductType.KAOYAN_2019
                }
                val downLoadInfo = IxleriaDownLoadInfo(PreferencesUtil.getUserId(),
                        if (node.userProductId == null) 0 else node.userProductId!!,
                        if (node.courseId == null) 0 else node.courseId!!,
                        if (node.nodeId == null) 0 else node.nodeId!!,
                        if (node.itemId == null) 0 else node.itemId!!,
                        node.name,
                        videoDownLoadUrl,
                        PreferencesUtil.getDownloadRootPath(),
                        if (node.videoSize == null) 0 else node.videoSize!!,
                        productType)
                // Only an explicit true recomend gives 1; null and false both give 0.
                downLoadInfo.setRecommend(if (node.recomend == true) 1 else 0)
                // The task goes through resumeTask instead of addDownloadTask and carries no
                // serialized node in obj, then joins the download queue.
                DownloadFacade.resumeTask(downLoadInfo)
                DownloadQueueManager.getInstance().enqueue(downLoadInfo)
            }
        }

    }
}
