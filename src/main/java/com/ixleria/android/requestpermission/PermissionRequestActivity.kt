/*
 * Shows a screen that lists eight permissions, each with an icon, title and reason, under a policy
 * text, and moves on to WelComeActivity once the agree button is tapped. onCreate fills
 * permissionItems before initViews hands that list to a PermissionAdapter in a vertical
 * RecyclerView and registers the activity as the button's click listener. Tapping agree opens the
 * next page, stores false through AppPreferences.setShowPermissionDescription and finishes this
 * activity. Each lifecycle override wraps the superclass call in tracing calls.
 */
package com.ixleria.android.requestpermission

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseActivity
import com.ixleria.android.R
import com.ixleria.android.WelComeActivity
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.PolicyTextUtil
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper

import kotlinx.android.synthetic.main.activity_permission_request.*

@NBSInstrumented
class PermissionRequestActivity : BaseActivity(), View.OnClickListener {

    //权限图标，权限名称，申请理由以及用途
    private val permissionItems = mutableListOf<PermissionBean>()

    // Tracing starts before super.onCreate and the create-end call runs last, so the traced span
    // covers list building and view setup. initPermissionItems must run before initViews because
    // the adapter is built from permissionItems.
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)

        initPermissionItems()

        initViews()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    // Builds one PermissionBean per permission from a drawable and two string resources. They are
    // appended in a fixed order that becomes the on-screen order: microphone, camera and gallery,
    // position, phone call, message, phone information, file creation, recommendations. Calling
    // this twice would append a second set of eight.
    private fun initPermissionItems() {

        val microphoneTitle = getString(R.string.use_microphone)
        val microphoneDescription = getString(R.string.use_microphone_description)
        val microphonePermissionBean = PermissionBean(R.drawable.icon_microphone, microphoneTitle, microphoneDescription)

        val cameraTitle = getString(R.string.use_camera_and_gallery)
        val cameraDescription = getString(R.string.use_camera_and_gallery_description)
        val cameraPermissionBean = PermissionBean(R.drawable.icon_camera, cameraTitle, cameraDescription)

        val positionTitle = getString(R.string.use_position)
        val positionDescription = getString(R.string.use_position_description)
        val positionPermissionBean = PermissionBean(R.drawable.icon_location, positionTitle, positionDescription)

        val phoneCallTitle = getString(R.string.use_phone_call)
        val phoneCallDescription = getString(R.string.use_phone_call_description)
        val phoneCallPermissionBean = PermissionBean(R.drawable.icon_call_phone, phoneCallTitle, phoneCallDescription)

        val messageTitle = getString(R.string.use_message)
        val messageDescription = getString(R.string.use_message_description)
        val messagePermissionBean = PermissionBean(R.drawable.icon_message, messageTitle, messageDescription)

        val mobilePhoneTitle = getString(R.string.use_mobilephone_information)
        val mobilePhoneDescription = getString(R.string.use_mobilephone_information_description)
        val mobilePhonePermissionBean = PermissionBean(R.drawable.icon_mobile_phone, mobilePhoneTitle, mobilePhoneDescription)

        val creatingFilesTitle = getString(R.string.use_creating_files_permission)
        val creatingFilesDescription = getString(R.string.use_creating_files_description)
        val creatingFilesPermissionBean = PermissionBean(R.drawable.icon_create_file, creatingFilesTitle, creatingFilesDescription)

        val recommendingTitle = getString(R.string.use_recommending_informations)
        val recommendingDescription = getString(R.string.use_recommending_informations_description)
        val recommendingPermissionBean = PermissionBean(R.drawable.icon_recommend, recommendingTitle, recommendingDescription)
        
        permissionItems.add(microphonePermissionBean)
        permissionItems.add(cameraPermissionBean)
        permissionItems.add(positionPermissionBean)
        permissionItems.add(phoneCallPermissionBean)
        permissionItems.add(messagePermissionBean)
        permissionItems.add(mobilePhonePermissionBean)
        permissionItems.add(creatingFilesPermissionBean)
        permissionItems.add(recommendingPermissionBean)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_permission_request
    }

    private fun initViews() {
        // PolicyTextUtil fills mPrivacyDescription with the given lead-in text, and long-press on
        // that view is then turned off.
        PolicyTextUtil.setPolicyText(this, "\u4e0a\u8ff0\u6743\u9650\u5c06\u5728\u9700\u8981\u65f6\u5411\u60a8\u7533\u8bf7\uff0c\u5173\u95ed\u67d0\u4e9b\u6743\u9650\u53ef\u80fd\u4f1a\u5bfc\u81f4\u60a8\u65e0\u6cd5\u5b8c\u6574\u4f7f\u7528APP\u7684\u529f\u80fd\u3002\u5728\u4f7f\u7528APP\u524d\uff0c\u8bf7\u60a8\u9605\u8bfb\u5e76\u540c\u610f\u6211\u4eec\u7684", mPrivacyDescription)
        mPrivacyDescription.isLongClickable = false
        // The adapter shows the entries in a vertical, non-reversed list, and the last row gets
        // the extra bottom padding from PermissionAdapter.
        val permissionAdapter = PermissionAdapter(this, permissionItems)
        mPermissionRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mPermissionRecyclerView.adapter = permissionAdapter

        // This is the only listener set here, so onClick only receives mAgreeBtn taps.
        mAgreeBtn.setOnClickListener(this)
    }

    // The tracking hooks run on entry, and the exit hook runs after the when block for any id,
    // including a null view. Only mAgreeBtn is handled. It opens WelComeActivity through
    // commonPperation, stores false for the show-permission-description preference, and then
    // finishes this activity.
    @Instrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        TrackEventHelper.trackOnClick(v)
        VdsAgent.onClick(this, v)
        when (v?.id) {
            com.ixleria.android.cg.R.id.mAgreeBtn -> {
                commonPperation.openPage(WelComeActivity::class.java)
                AppPreferences.setShowPermissionDescription(false)
                finish()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    // Reports the key code to tracing and returns whatever the superclass returns, so key
    // handling, back included, is unchanged.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    // onRestart, onResume and onStart each place the superclass call between a begin call and an
    // end tracing call. In onStart, the begin step is a notice to the application state monitor.
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    // Only the stop notice is sent, before super.onStop, with no matching end call.
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
