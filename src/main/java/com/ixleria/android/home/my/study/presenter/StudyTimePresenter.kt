/*
 * Sends the study-goal requests and passes results to the view inherited from
 * AchieveBasePresenter. Each method builds a map starting with the stored sid and passes it to
 * NetworkManager.getRequestMap. It then hands the API call to requestByRxJava with a callback.
 * loadStudyLength forwards the returned obj to showStudyLength, while saveStudyGoal calls
 * showLoading2 on success or shows a toast on failure.
 */
package com.ixleria.android.home.my.study.presenter

import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.BaseResponseMode
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.UserApiProvider
import com.ixleria.android.home.my.study.bean.StudyLengthData
import com.ixleria.android.utils.AppPreferences

import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

class StudyTimePresenter : AchieveBasePresenter() {

    /**
     * Nullable API handle, so both requests reach it only through safe calls.
     */
    private var model = UserApiProvider.getUserApi()

    fun loadStudyLength() {
        val paramsMap: MutableMap<String, String> = HashMap()
        paramsMap["sid"] = AppPreferences.getSid()
        NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramsMap)
        // run makes the built call the receiver, which is passed as this to requestByRxJava.
        model?.getLearningGoalData(paramsMap).run {
            NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(this, object : BaseRequestCallback<StudyLengthData>() {
                override fun requestSuccess(bean: StudyLengthData?) {
                    view ?: return
                    bean ?: return
                    // The view is updated only when both the response and its obj are non-null.
                    bean.obj?.let { view?.showStudyLength(it) }
                }

                override fun onRequestError(e: IxleriaException) {
                    view ?: return
                    e.printStackTrace()
                    // Failures are logged and handed to the app-wide exception handler.
                    IxleriaApp.dealWithException(e)
                }

                override fun onRequestComplete() {}

                override fun onRequestPre() {}
            })
        }
    }

    fun saveStudyGoal(goalTime: Int, isOpen: Boolean) {
        val paramsMap: MutableMap<String, String> = HashMap()
        paramsMap["sid"] = AppPreferences.getSid()
        paramsMap["goal"] = goalTime.toString()
        // Values are sent as strings, so goalTime 30 with isOpen true gives goal="30" and
        // isAlert="true".
        paramsMap["isAlert"] = isOpen.toString()
        NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramsMap)
        model?.setLearningGoal(paramsMap).run {
            NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(this, object : BaseRequestCallback<BaseResponseMode>() {
                override fun requestSuccess(bean: BaseResponseMode?) {
                    view ?: return
                    view?.showLoading2()
                }

                override fun onRequestError(e: IxleriaException) {
                    view ?: return
                    // Unlike loadStudyLength, errors here only show a toast and are not passed to
                    // dealWithException.
                    IxleriaApp.toast("请求失败，请重试")
                }

                override fun onRequestComplete() {}

                override fun onRequestPre() {}
            })
        }
    }

}
