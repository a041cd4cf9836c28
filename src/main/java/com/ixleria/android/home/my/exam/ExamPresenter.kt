/*
 * Sends exam time settings to the user API and fetches the user's study length, reporting each
 * result to the attached view. Both methods build a string parameter map with a session id, turn
 * it into a request map with getRequestMap, and run it through requestByRxJava with a callback.
 * Callbacks reach the view through the nullable view inherited from CountDownPresenter, so a
 * result that arrives with no view attached is not shown. loadStudyLength also stores the fetched
 * bean as JSON in AppPreferences before displaying it.
 */
package com.ixleria.android.home.my.exam

import com.google.gson.Gson
import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.UserApiProvider
import com.ixleria.android.ucenter.model.SetExamBean
import com.ixleria.android.ucenter.model.StudyLengthBean
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.UserManager
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation
import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager
import net.ixleria.lib.net.RequestCallback2
import java.util.HashMap

class ExamPresenter : CountDownPresenter() {
    /**
     * Read once at construction; if it is null, both requests below are built as null and passed
     * to the network manager unchanged.
     */
    private val userApi: UserApiProvider.UserApi?

    init {
        userApi = UserApiProvider.getUserApi()
    }

    fun saveExamTime(displayExamTime: Int, examTime: String) {
        val param = HashMap<String, String>()
        param["displayExamTime"] = displayExamTime.toString()
        param["examTime"] = examTime
        // Here the session id comes from the current user, while loadStudyLength reads it from
        // AppPreferences instead.
        param["sid"] = UserManager.getCurrentUser().sid

        val request = userApi?.setExam(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(param))

        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, object : RequestCallback2<SetExamBean> {

            override fun onRequestPre() {

            }

            override fun onRequestSuccess(bean: SetExamBean?) {
                view?.showExamTimeSaved()
            }

            override fun onRequestComplete() {

            }

            // Errors go to the app's shared exception handler, then a retry toast appears and the
            // view switches to its error state.
            override fun onRequestError(e: IxleriaException?) {
                IxleriaApp.dealWithException(e)
                IxleriaApp.toast("请求失败，请重试")
                view?.showError()
            }

            override fun requestError(e: IxleriaException?) {

            }
        })
    }

    fun loadStudyLength() {
        val param = HashMap<String, String>()
        param["sid"] = AppPreferences.getSid()

        val requestMap = NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(param)

        val request = userApi?.getStudyLength(requestMap)

        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, object : BaseRequestCallback<StudyLengthBean>() {

            override fun requestSuccess(studyLengthBean: StudyLengthBean) {
                // The JSON cache in AppPreferences is written only while a view is attached, so a
                // response arriving after detach is neither cached nor shown; the view must be an
                // ExamView, or the cast below throws.
                if (view != null) {
                    val gson = Gson()
                    val data = NBSGsonInstrumentation.toJson(gson, studyLengthBean)
                    AppPreferences.setStudyNetData(data)
                    (view as ExamView).showStudyLength(studyLengthBean)
                }
            }

            override fun onRequestPre() {

            }

            override fun onRequestComplete() {

            }

            override fun onRequestError(e: IxleriaException) {
                if (view == null) {
                    return
                }
                IxleriaApp.dealWithException(e)
                IxleriaApp.toast("请求失败，请重试")
                (view as ExamView).showError()
            }
        })
    }
}
