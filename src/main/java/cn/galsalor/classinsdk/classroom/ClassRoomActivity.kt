/*
 * Runs the live classroom screen. It fits a 16:9 stage to the display, and once the four runtime
 * permissions are held it reads the room ids and sends the class-flags request. After the room is
 * entered, onEnterClassRoom builds one controller per stage region from enterClassRoomResponse;
 * only after that does it add this activity and the chat listener to the SDK. Protocol callbacks
 * then flow in. Palettes and foot paths are routed by their key prefix to the blackboard,
 * document, webcam, award, tool and question controllers. Member, mute, stage and authority
 * notices update enterClassRoomResponse, the roster panel and the video layout. System events and
 * server notices leave through exitRoom, which reports the room state and may open the evaluation
 * screen, while onDestroy releases the controllers and unregisters the listeners.
 */
package cn.galsalor.classinsdk.classroom

import app.net.message.ByteLongsPacket
import app.net.message.ChannelInfoResponse
import app.net.message.ClassRoomInitPacket
import app.net.message.CloseNotifyPacket
import app.net.message.CrDefaultSettingAckReceived
import app.net.message.CrDefaultSettingFlaggedReceived
import app.net.message.CrDefaultSettingReceived
import app.net.message.CrMemberBasicReceived
import app.net.message.DefaultSettingPacket
import app.net.message.EditorAntMoveReceived
import app.net.message.EnterNotifyPacket
import app.net.message.FootPathResponse
import app.net.message.LongQuintetReceived
import app.net.message.MemberListReceived
import app.net.message.OperationIdFlagPacket
import app.net.message.OperationNotifyPacket
import app.net.message.OperationPacket
import app.net.message.OperationQueryPacket
import app.net.message.OperationReplyPacket
import app.net.message.PaletteResponse
import app.net.message.PaletteUpdateResponse
import app.net.message.RecordStateReceived
import app.net.message.SessionInfoResponse
import app.net.message.SessionStatePacket
import app.net.message.SnapshotResponse
import app.net.message.TimestampedRecordReceived
import app.net.message.TripleIdPacket
import app.net.message.UserListReceived

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast

import cn.galsalor.boxing.CameraPickerHelper
import cn.galsalor.boxing.ImageCompressor
import cn.galsalor.boxing.model.ImageMedia
import cn.galsalor.classinsdk.AppConfig
import cn.galsalor.classinsdk.ClassInSdkManager
import cn.galsalor.classinsdk.R
import cn.galsalor.classinsdk.config.ConfigStore
import cn.galsalor.classinsdk.common.OptionsPopupWindow
import cn.galsalor.classinsdk.ClassroomSession
import cn.galsalor.classinsdk.NetworkStateMonitor
import cn.galsalor.classinsdk.classroom.animation.AwardAnimationManager
import cn.galsalor.classinsdk.classroom.animation.BlackboardController
import cn.galsalor.classinsdk.classroom.animation.ClassInfoBar
import cn.galsalor.classinsdk.classroom.animation.ClassSkinController
import cn.galsalor.classinsdk.classroom.animation.ClassroomBoardHost
import cn.galsalor.classinsdk.classroom.animation.DocumentController
import cn.galsalor.classinsdk.classroom.animation.HandNoticeView
import cn.galsalor.classinsdk.classroom.animation.QuestionController
import cn.galsalor.classinsdk.classroom.animation.SmallDrawController
import cn.galsalor.classinsdk.classroom.animation.StageVoiceController
import cn.galsalor.classinsdk.classroom.aidkit.TeachingAidkitView
import cn.galsalor.classinsdk.classroom.api.ClassroomRepository
import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingConfigurator
import cn.galsalor.classinsdk.classroom.event.ClassRoomEvent
import cn.galsalor.classinsdk.classroom.event.LossFrameEvent
import cn.galsalor.classinsdk.classroom.media.LossFrame
import cn.galsalor.classinsdk.classroom.model.AbsMessage
import cn.galsalor.classinsdk.classroom.model.Awards
import cn.galsalor.classinsdk.classroom.model.EdbOwner
import cn.galsalor.classinsdk.classroom.model.QuestionInfo
import cn.galsalor.classinsdk.classroom.model.ScreenShare
import cn.galsalor.classinsdk.classroom.model.ShareWidgetGlobalData
import cn.galsalor.classinsdk.classroom.model.SmallBlackboard
import cn.galsalor.classinsdk.classroom.model.StudentComment
import cn.galsalor.classinsdk.classroom.model.TeachingAidkitClock
import cn.galsalor.classinsdk.classroom.model.TeachingAidkitDice
import cn.galsalor.classinsdk.classroom.model.WebCamData
import cn.galsalor.classinsdk.classroom.model.WebCamGlobalData
import cn.galsalor.classinsdk.classroom.model.WidgetStudentAnswer
import cn.galsalor.classinsdk.classroom.model.addUserInfo
import cn.galsalor.classinsdk.classroom.model.compare
import cn.galsalor.classinsdk.classroom.model.getStudentComment
import cn.galsalor.classinsdk.classroom.model.getUserInfo
import cn.galsalor.classinsdk.classroom.model.isDeleteClassRoom
import cn.galsalor.classinsdk.classroom.model.isEquse
import cn.galsalor.classinsdk.classroom.model.isNoTalking
import cn.galsalor.classinsdk.classroom.model.isRegularMembers
import cn.galsalor.classinsdk.classroom.model.isSameClassRoom
import cn.galsalor.classinsdk.classroom.model.setAuthBoard
import cn.galsalor.classinsdk.classroom.util.AudioManagerHelper
import cn.galsalor.classinsdk.classroom.util.ClassRoomBitmapHelper
import cn.galsalor.classinsdk.classroom.util.ClassRoomTracker
import cn.galsalor.classinsdk.classroom.util.DensityUtils
import cn.galsalor.classinsdk.classroom.util.StringBytes
import cn.galsalor.classinsdk.classroom.util.ToastPresenter
import cn.galsalor.classinsdk.classroom.util.ViewVisibilityWatcher
import cn.galsalor.classinsdk.classroom.util.DeviceMacReader
import cn.galsalor.classinsdk.classroom.windows.ClassRoomPenColorWindow
import cn.galsalor.classinsdk.classroom.clouddisk.CloudDiskWindow
import cn.galsalor.classinsdk.classroom.clouddisk.RosterWindow
import cn.galsalor.classinsdk.classroom.clouddisk.SessionPopupWindow
import cn.galsalor.classinsdk.classroom.clouddisk.SettingsPopupWindow
import cn.galsalor.logic.ErrorCode
import cn.galsalor.logic.SdkFacade
import cn.galsalor.logic.events.ProtocolDispatcher
import cn.galsalor.permission.PermissionCompatActivity
import cn.galsalor.permission.PermissionUtils
import cn.galsalor.protocol.model.ClassInfo
import cn.galsalor.protocol.model.ClassRoomInfo
import cn.galsalor.protocol.model.CrBaseOperation
import cn.galsalor.protocol.model.CrMemberInfo
import cn.galsalor.protocol.model.FootPath
import cn.galsalor.protocol.model.Palette

import com.growingio.android.sdk.autoburry.VdsAgent
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog

@NBSInstrumented
class ClassRoomActivity : PermissionCompatActivity(), ProtocolDispatcher.ProtocolListener {

    /**
     * Stage width minus 71dp, set in computeLayoutSizes. It is the width of the chat window and is
     * passed to the menu controller.
     */
    internal var leftPanelWidth = 0
    /**
     * Height of the drawing area (layoutSizes[4]) minus 20dp. getDrawingAreaHeight returns this
     * value, and it also sizes the chat window and the menu.
     */
    internal var bottomBarHeight = 0
    private var videoAreaLeft = 0

    /**
     * Each controller below is built only by initRoomMembers, so all of them are null until the
     * room is entered. That is why the protocol handlers reach them through ?. calls.
     */
    internal var videoLayoutManager: StageVoiceController? = null
    internal var classInfoBar: ClassInfoBar? = null
    internal var blackboardManager: BlackboardController? = null
    internal var themeController: ClassSkinController? = null
    internal var standaloneToolHelper: TeachingAidkitView? = null
    internal var menuController: HandNoticeView? = null
    internal var questionController: QuestionController? = null
    internal var documentController: DocumentController? = null
    internal var smallDrawController: SmallDrawController? = null
    internal var tabBlackboardController: ClassroomBoardHost? = null
    internal var laserPenController: AwardAnimationManager? = null

    /**
     * Room snapshot holding the member list and class info, assigned outside this file before
     * onEnterClassRoom runs. showChatWindow is the only reader that checks isInitialized; every
     * other handler relies on the room having been entered. onMemberList appends new members to
     * it, and several handlers change member fields in place.
     */
    internal lateinit var enterClassRoomResponse: ClassRoomInfo
    /**
     * Role byte read from the "identify" extra, -1 when the extra is absent. exitRoom compares it
     * with 1, 3 and 4, and uploadScreenshot compares it with 3.
     */
    internal var identity: Byte = 0
    internal var loginId = 0L
    private var loadingDialog: ProgressDialog? = null
    internal var classId = 0L
    internal var courseId = 0L
    internal var sessionId = 0L

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    private lateinit var mCameraPicker: CameraPickerHelper
    /**
     * Target for the next picked image, as used in handleCapturedImage: 1 the blackboard, 2 the
     * menu, 3 the tab blackboard. 0 means no request is pending, and showImageSourceDialog ignores
     * new requests while this is positive. It goes back to 0 on a cancelled result, a missing
     * file, a failed compression, or after the image is delivered.
     */
    internal var pendingImageSource = 0
    private var classCancelled = false
    /**
     * Taken from the logged-in member in initRoomMembers, before the menu controller that receives
     * it is built, and later passed to the chat window.
     */
    internal var noTalking = false

    internal var roomMemberPanel: RosterWindow? = null
    var sessionWindow: SessionPopupWindow? = null
    /**
     * Chat history handed to the chat window when it is first created; the same list instance
     * stays with the window across later openings.
     */
    val chatMessages: MutableList<AbsMessage> = ArrayList()
    /**
     * One listener serves two roles: it is the chat window's listener and it is registered with
     * SdkFacade as a state listener in onEnterClassRoom.
     */
    private val chatListener = ClassChatListener(this)
    internal var penColorWindow: ClassRoomPenColorWindow? = null
    internal var cloudDiskWindow: CloudDiskWindow? = null
    internal var optionsPopup: OptionsPopupWindow? = null
    internal var settingsPopupWindow: SettingsPopupWindow? = null

    internal var decorView: View? = null
    private var bluetoothConnected = false
    private var headsetConnected = false
    private var loadSubscription: Disposable? = null
    /**
     * Set to true by the first palette-update frame for this class and never reset; handleAward
     * passes it to the award animation.
     */
    private var framesReceived = false
    internal lateinit var audioMngHelper: AudioManagerHelper
    private var pageIndex = 0
    private var recordSubscription: Disposable? = null
    private var newScreenShareHint: View? = null
    /**
     * Lets unregisterSystemReceiver return early when registration never happened or has already
     * been undone.
     */
    private var sysReceiverRegistered = false

    internal val TAG = ClassRoomActivity::class.java.name
    /**
     * Defaults to 1 until applyClassSettings copies classInfo.type. exitRoom uses it to decide
     * whether the evaluation screen may open.
     */
    internal var classType = 1L
    /**
     * Defaults to 6 and is replaced in applyClassSettings by the adjusted value of the last
     * matching settings entry.
     */
    internal var maxSetNum = 6
    private var initialized = true
    /**
     * Award count per uid, used only while the roster panel is null. In that case
     * finishWithEvaluation turns it into student comments. The map type keeps concurrent reads and
     * writes consistent.
     */
    internal val awardTimes = ConcurrentHashMap<Long, Int>()
    private val drawingCallback: DrawingConfigurator = DrawingUuidListener(this)

    /**
     * Stage aspect ratio used by computeLayoutSizes; the width and height terms are
     * cross-multiplied there so no division happens before the comparison.
     */
    private val aspectWidth = 16
    private val aspectHeight = 9
    private val messageCodeA = 1024
    private val messageCodeB = 1025
    private val messageCodeC = 1026

    // [0] stage width, [1] stage height, [2] state bar, [3] video strip, [4] drawing area
    private val layoutSizes = IntArray(5)

    /**
     * All four must be granted before initCameraAndLoad runs. onPermissionsGranted checks the
     * whole array again, not only the codes it receives.
     */
    internal val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Registered only in onEnterClassRoom. Home, recent apps, lock and screen-off all leave the
     * room with mode 0. Headset and Bluetooth changes update the flags behind headsetStateText and
     * send a device report of type 2.
     */
    private val sysReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent)
            when (intent.action) {
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS -> {
                    val reason = intent.getStringExtra("reason")
                    // These are the reason extras of ACTION_CLOSE_SYSTEM_DIALOGS that count as
                    // leaving the app; any other reason, or no reason, keeps the room open.
                    if ("homekey" == reason ||
                            "recentapps" == reason ||
                            "lock" == reason
                    ) exitRoom(0)
                }

                Intent.ACTION_SCREEN_OFF -> exitRoom(0)
                Intent.ACTION_HEADSET_PLUG -> {
                    val state = intent.getIntExtra("state", 0)
                    // The headset-plug broadcast puts 1 in "state" when a headset is plugged in;
                    // any other value, including the default 0, counts as unplugged.
                    headsetConnected = state == 1
                    reportDevice(2, null)
                }

                BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED -> {
                    val btState =
                        intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1)
                    // Only settled connected or disconnected states change the flag. Intermediate
                    // states and a missing extra (read as -1) are ignored, so they send no report.
                    if (btState == BluetoothAdapter.STATE_CONNECTED || btState == BluetoothAdapter.STATE_DISCONNECTED) {
                        bluetoothConnected = btState == BluetoothAdapter.STATE_CONNECTED
                        reportDevice(2, null)
                    }
                }
            }
        }
    }

    private val toolsAreaListener = ToolPaletteSender(this)
    private var menuListener = ClassRoomPanelListener(this)
    private val penColorListener = ViewStateListener(this)
    internal val cloudDiskListener: CloudDiskWindow.WindowListener = ClassRoomFileListener(this)
    internal val settingsListener: SettingsPopupWindow.SettingsListener = ClassRoomDeviceListener(this)

    /**
     * Bluetooth takes priority over a wired headset, and a wired headset takes priority over the
     * speakers, so the label names the single active output. reportDevice reads it each time a
     * report is sent.
     */
    private val headsetStateText: String
        get() = if (bluetoothConnected) getString(R.string.bluetooth) else if (headsetConnected) getString(
            R.string.headset
        ) else getString(
            R.string.speakers
        )

    internal fun openCameraCapture() {
        mCameraPicker.startCamera(this, null, "")
    }

    internal fun openImagePicker() {
        mCameraPicker.pickFromAlbum(this, null)
    }

    /**
     * Registers the receiver for the four actions that sysReceiver handles and records that it
     * did, so that unregistering later is balanced.
     */
    private fun registerSystemReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_HEADSET_PLUG)
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
        registerReceiver(sysReceiver, filter)
        sysReceiverRegistered = true
    }

    /**
     * Each controller is released only if it was built. The screenshot upload subscription is
     * disposed only if it is still active, so disposing twice is avoided.
     */
    private fun releaseControllers() {
        videoLayoutManager?.release()
        blackboardManager?.release()
        documentController?.release()
        tabBlackboardController?.release()
        smallDrawController?.release()
        ClassRoomTracker.release()
        if (recordSubscription != null && !recordSubscription!!.isDisposed) {
            recordSubscription!!.dispose()
        }
        laserPenController?.release()
    }

    /**
     * The flag is cleared before unregisterReceiver, so a second call returns early instead of
     * unregistering a receiver that is no longer registered, which Android rejects with an
     * exception.
     */
    private fun unregisterSystemReceiver() {
        if (!sysReceiverRegistered) return
        sysReceiverRegistered = false
        unregisterReceiver(sysReceiver)
    }

    private fun initSmallDrawController() {
        smallDrawController = SmallDrawController()
        // The small-draw container is shared: initTabBlackboard and the standalone tool helper
        // receive the same FrameLayout.
        smallDrawController?.init(
            this,
            findViewById<FrameLayout>(R.id.class_in_room_small_draw_fl)!!,
            layoutSizes,
            classId,
            courseId,
            sessionId
        )
    }

    /**
     * first throws NoSuchElementException if the logged-in uid is not in the member list.
     * applyClassSettings runs before any controller is built, so classType and maxSetNum are
     * already final. initVideoLayout must come before initThemeController, which takes the video
     * container. The menu is built last, after noTalking is set.
     */
    private fun initRoomMembers() {
        val classRoomInfo = enterClassRoomResponse
        val crMemberInfo = classRoomInfo.userList.first { crMember -> crMember.uid == loginId }
        applyClassSettings(enterClassRoomResponse.classInfo)

        noTalking = crMemberInfo.isNoTalking()

        initClassInfoBar(classRoomInfo.classInfo)
        initBlackboard(classRoomInfo)
        initVideoLayout(classRoomInfo.userList)
        initQuestionController(classRoomInfo)
        initThemeController(classRoomInfo)
        initStandaloneTools(classRoomInfo)
        initDocumentController(crMemberInfo)
        initLaserPen()
        initTabBlackboard()
        initSmallDrawController()
        initMenuController()
    }

    /**
     * Guard used by most protocol handlers so that callbacks arriving during teardown do not touch
     * released views or controllers.
     */
    internal val isFinishingOrDestroyedNow: Boolean
        get() = isFinishing || isDestroyed

    /**
     * Comments come from the roster panel when it exists, because the panel then holds the award
     * counts. Otherwise they come from enterClassRoomResponse combined with awardTimes. The
     * evaluation screen is launched before this activity finishes.
     */
    private fun finishWithEvaluation() {
        val panel = roomMemberPanel
        val studentComment: List<StudentComment> = if (panel == null) {
            enterClassRoomResponse.getStudentComment(awardTimes)
        } else {
            panel.getStudentComments()
        }
        EvaluateActivity.launch(
            this,
            identity,
            classId,
            courseId,
            sessionId,
            enterClassRoomResponse.classInfo.className,
            studentComment
        )
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's own request codes are handled here; any other result is left to the
        // superclass.
        if (requestCode == CameraPickerHelper.RequestCodes.camera() ||
            requestCode == CameraPickerHelper.RequestCodes.album()
        ) {
            if (resultCode == Activity.RESULT_OK) {
                mCameraPicker.onActivityResult(this, requestCode, resultCode, data)
            } else {
                // A cancelled or failed pick clears the pending target, so the next
                // showImageSourceDialog call is accepted.
                pendingImageSource = 0
            }
        }
    }

    /**
     * Back does not call super; it shows the quit dialog, as the other dialogs here are shown.
     */
    override fun onBackPressed() {
        alert(QuitDialogBuilder(this)).show()
    }

    /**
     * Uses the default POSTING thread mode, so exitRoom runs on whichever thread posted the event.
     * Kick-out leaves with mode 0 and a server interrupt with mode 1.
     */
    @Subscribe
    fun onClassRoomEvent(event: ClassRoomEvent) {
        when (event) {
            ClassRoomEvent.LOGIN_KICK_OUT ->
                exitRoom(0)
            ClassRoomEvent.MSG_SERVER_INTERRUPT ->
                exitRoom(1)
            else -> {
            }
        }
    }

    /**
     * Window features are requested before setContentView, as Android requires. EventBus
     * registration comes before loading so that kick-out events are caught from the start. The
     * camera picker is created on both permission branches because onDestroy uses it
     * unconditionally. If all permissions are already held loading starts at once; otherwise it
     * waits for onPermissionsGranted.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        WebView.setWebContentsDebuggingEnabled(AppConfig.isDebug())
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        applyWindowFlags()
        setContentView(R.layout.activity_class_room)
        EventBus.getDefault().register(this)
        audioMngHelper = AudioManagerHelper(this)

        decorView = window.decorView

        // Watches the decor view's layout and reports visibility changes to
        // VisibilityChangeListener.
        ViewVisibilityWatcher().watchLayout(decorView).setListener(VisibilityChangeListener(this))

        setupCameraPicker(savedInstanceState)

        if (PermissionUtils.hasPermissions(this, permissions)) {
            initCameraAndLoad()
        } else {
            PermissionUtils.requestPermissions(this, permissions)
        }

        // Gives the network monitor an action that leaves the room through this activity.
        NetworkStateMonitor.setCloseProxy(ExitRoomAction(this))
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * The loading dialog is dismissed first so that no window stays attached to a destroyed
     * activity. Controllers are released before super.onDestroy. Listener removal follows, and the
     * SDK manager's exitClass runs last.
     */
    override fun onDestroy() {
        loadingDialog?.dismiss()
        mCameraPicker.onDestroy()
        releaseControllers()

        super.onDestroy()

        EventBus.getDefault().unregister(this)
        unregisterSystemReceiver()

        ClassInSdkManager.exitClass()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LossFrameEvent?) {
        // A null event is ignored. Each loss type forwards its LossFrame to the matching sender,
        // and the cast assumes data always holds a LossFrame.
        if (event == null) {
            return
        }
        when (event.type) {
            LossFrameEvent.Event.LOSS_AUDIO_FRAME -> lossAudio(event.data as LossFrame)
            LossFrameEvent.Event.LOSS_VIDEO_FRAME -> lossVideo(event.data as LossFrame)
            LossFrameEvent.Event.LOSS_SHARE_AUDIO_FRAME -> lossShareAudio(event.data as LossFrame)
            LossFrameEvent.Event.LOSS_SHARE_VIDEO_FRAME -> lossShareVideo(event.data as LossFrame)
            else -> {
            }
        }
    }

    /**
     * The switch reads event?.keyCode, so a null event falls through to super. Each volume key
     * switches the helper to stream 0, changes or reads that stream, then switches back to stream
     * 3 before reading again. The popup therefore receives stream 0's value and stream 3's current
     * value. Returning true consumes the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        when (event?.keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                audioMngHelper.setStreamType(0)
                val volume = audioMngHelper.lowerVolume()
                audioMngHelper.setStreamType(3)
                showOptionsPopup(volume, audioMngHelper.getVolume())
                return true
            }
            KeyEvent.KEYCODE_VOLUME_UP -> {
                audioMngHelper.setStreamType(0)
                val volume = audioMngHelper.raiseVolume()
                audioMngHelper.setStreamType(3)
                showOptionsPopup(volume, audioMngHelper.getVolume())
                return true
            }
            KeyEvent.KEYCODE_VOLUME_MUTE -> {
                audioMngHelper.setStreamType(0)
                val volume = audioMngHelper.getVolume()
                audioMngHelper.setStreamType(3)
                showOptionsPopup(volume, audioMngHelper.getVolume())
                return true
            }
            else -> {
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Applies the full-screen and keep-screen-on flags again on every return to the foreground.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        applyWindowFlags()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * A message belongs to this room only if all three ids match; the cid and courseId parameters
     * are compared with the fields of the same meaning.
     */
    internal fun isCurrentRoom(sid: Long, courseId: Long, cid: Long): Boolean {
        return sessionId == sid && this.courseId == courseId && classId == cid
    }

    /**
     * A non-empty palette carries the encoded clock state to show, and an empty one (size 0) hides
     * the clock. The dice and small-blackboard handlers below follow the same rule.
     */
    private fun handleClockPalette(palette: Palette) {
        if (palette.size > 0) {
            val clock = TeachingAidkitClock()
            clock.decode(palette.data)
            standaloneToolHelper?.showClock(clock)
        } else {
            standaloneToolHelper?.hideClock()
        }
    }

    private fun handleDicePalette(palette: Palette) {
        if (palette.size > 0) {
            val dice = TeachingAidkitDice()
            dice.decode(palette.data)
            standaloneToolHelper?.showDice(dice)
        } else {
            standaloneToolHelper?.hideDice()
        }
    }

    private fun handleSmallBlackboardPalette(palette: Palette) {
        if (palette.size > 0) {
            val smallBlackboard = SmallBlackboard()
            smallBlackboard.decode(palette.data)
            smallDrawController?.showBlackboard(smallBlackboard)
        } else {
            smallDrawController?.hideBlackboard()
        }
    }

    /**
     * The exact key "webcamPositionGlobal" carries shared layout data for all webcams; any other
     * key reaching here describes one webcam. Empty palettes are ignored in both branches, so no
     * webcam is removed here.
     */
    private fun handleWebcamPalette(palette: Palette) {
        if (palette.color == "webcamPositionGlobal") {
            if (palette.size > 0) {
                val data = WebCamGlobalData()
                data.decode(palette.data)
                videoLayoutManager?.updateWebCamGlobal(data)
            }
        } else {
            if (palette.size > 0) {
                val webCamData = WebCamData()
                webCamData.decode(palette.data)
                videoLayoutManager?.updateWebCam(webCamData)
            }
        }
    }

    /** Opens the class chat beside the drawing area, with the messages so far. */
    fun showChatWindow() {
        if (!::enterClassRoomResponse.isInitialized) return
        hidePopupWindows()
        val window = sessionWindow ?: SessionPopupWindow(
            this, getLeftPanelWidth(), getDrawingAreaHeight(), enterClassRoomResponse.userList, IntArray(0),
            chatMessages, noTalking, identity
        ).also {
            it.setListener(chatListener)
            sessionWindow = it
        }
        window.showOnAnchor(findViewById(R.id.class_in_room_drawing_area_rl), 3, 4, 0, 0)
    }

    /**
     * The cloud-disk and settings windows are dropped after dismissal, so they are built again
     * next time. The roster panel is only dismissed and its reference is kept, because
     * finishWithEvaluation and handleAward read award data from it.
     */
    internal fun hidePopupWindows() {
        if (menuController != null) {
            menuController?.dismissMenu()
        }
        if (cloudDiskWindow != null) {
            if (cloudDiskWindow!!.isShowing) {
                cloudDiskWindow?.dismiss()
                cloudDiskWindow = null
            }
        }
        if (settingsPopupWindow != null) {
            if (settingsPopupWindow!!.isShowing) {
                if (menuController != null) {
                    menuController?.setSettingsButtonSelected(false)
                }
                settingsPopupWindow?.dismiss()
                settingsPopupWindow?.setListener(null)
                settingsPopupWindow = null
            }
        }
        if (roomMemberPanel != null) {
            if (roomMemberPanel!!.isShowing) {
                if (menuController != null) {
                    menuController?.setMemberButtonSelected(false)
                }
                roomMemberPanel?.dismiss()
            }
        }
    }

    /**
     * Records a success error state and starts tracking. initRoomMembers builds every controller
     * before this activity and the chat listener are added to the SDK. Without a connection no
     * status query is sent. A device report of type 4 follows, and the system receiver is
     * registered.
     */
    internal fun onEnterClassRoom() {
        SdkFacade.dataDepot.errorState.data = ErrorCode(0, "成功进入教室")
        ClassRoomTracker.enter(this)

        initRoomMembers()
        SdkFacade.addConnectListener(this)
        SdkFacade.addStateListener(chatListener)

        val logonTimestamp = SdkFacade.core.getConnection()
        if (null != logonTimestamp) {
            SdkFacade.roomManager.sendStatusQuery(logonTimestamp, classId, courseId, sessionId)
        }

        reportDevice(4, null)
        registerSystemReceiver()
        NetworkStateMonitor.onEnterRoom()
    }

    /**
     * Missing extras default to 0 for the three ids and to -1 for identity; the login id comes
     * from the SDK's data depot.
     */
    private fun readIntentExtras() {
        classId = intent.getLongExtra("cid", 0)
        courseId = intent.getLongExtra("courseId", 0)
        sessionId = intent.getLongExtra("sid", 0)
        identity = intent.getByteExtra("identify", (-1).toByte())

        loginId = SdkFacade.dataDepot.loginId
    }

    /**
     * Fits the largest 16:9 stage into the display and sizes every region from it. For a 2340x1080
     * real screen, longSide is 2340 and width becomes 1080. Then 2340*9=21060 is greater than
     * 16*1080=17280, so the stage is 17280/9=1920 by 1080. The state bar is 35, the drawing area
     * 884, and the video strip the remaining 161. A 1920x1200 screen instead gives 1920 by
     * 17280/16=1080.
     */
    private fun computeLayoutSizes() {
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        var width = wm.defaultDisplay.width
        val height = wm.defaultDisplay.height
        val display = wm.defaultDisplay
        val realMetrics = DisplayMetrics()
        // Reads the real display width, including system bars, through reflection. Any failure
        // keeps the default width, and the height is always taken from the default display.
        try {
            Class.forName("android.view.Display").getMethod(
                "getRealMetrics",
                DisplayMetrics::class.java
            ).invoke(display, realMetrics)
            width = realMetrics.widthPixels
        } catch (ignored: Exception) {
        }
        // From here width holds the short side and longSide the long side, whatever the screen
        // orientation.
        val longSide = if (width > height) width else height
        if (height < width) {
            width = height
        }

        // Fit a 16:9 stage into the screen
        val scaledLong = longSide * aspectHeight
        val scaledShort = aspectWidth * width
        // When the screen is wider than 16:9 the stage takes the full short side and a narrower
        // width. When it is narrower the stage takes the full long side and a shorter height. An
        // exact 16:9 screen uses both sides as they are.
        if (scaledLong > scaledShort) {
            layoutSizes[0] = scaledShort / aspectHeight
            layoutSizes[1] = width
        } else if (scaledLong < scaledShort) {
            layoutSizes[0] = longSide
            layoutSizes[1] = scaledLong / aspectWidth
        } else {
            layoutSizes[0] = longSide
            layoutSizes[1] = width
        }

        // The state bar and drawing area are truncated fractions of the stage height, and the
        // video strip takes the remainder, so the three always add up to exactly layoutSizes[1].
        layoutSizes[2] = (layoutSizes[1] * 0.0333).toInt()
        layoutSizes[4] = (layoutSizes[1] * 0.8194).toInt()
        layoutSizes[3] = layoutSizes[1] - layoutSizes[2] - layoutSizes[4]

        // Both panel sizes subtract fixed dp margins converted to pixels for this device's
        // density.
        leftPanelWidth = layoutSizes[0] - DensityUtils.dp2px(this, 71f)
        bottomBarHeight = layoutSizes[4] - DensityUtils.dp2px(this, 20f)
        videoAreaLeft = (width - layoutSizes[1]) / 2 + layoutSizes[2] + layoutSizes[3]

        val classLayout = findViewById<FrameLayout>(R.id.class_in_room)!!
        // The stage container is sized to layoutSizes; the regions below are positioned inside it
        // by height and top margin.
        val layoutParams = classLayout.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = layoutSizes[1]
        layoutParams.width = layoutSizes[0]
        findViewById<FrameLayout>(R.id.class_in_room)!!.layoutParams = layoutParams

        val stateAreaLayout = findViewById<RelativeLayout>(R.id.class_in_room_state_area_rl)!!
        val stateLayoutParams = stateAreaLayout.layoutParams as FrameLayout.LayoutParams
        stateLayoutParams.height = layoutSizes[2]
        findViewById<RelativeLayout>(R.id.class_in_room_state_area_rl)!!.layoutParams =
            stateLayoutParams

        val videoAreaLayout = findViewById<FrameLayout>(R.id.class_in_room_video_area_ll)!!
        val videoLayoutParams = videoAreaLayout.layoutParams as FrameLayout.LayoutParams
        // The video area starts below the state bar and fills the rest of the stage height.
        videoLayoutParams.height = layoutSizes[1] - layoutSizes[2]
        videoLayoutParams.setMargins(0, layoutSizes[2], 0, 0)
        findViewById<FrameLayout>(R.id.class_in_room_video_area_ll)!!.layoutParams =
            videoLayoutParams

        val drawingAreaLayout = findViewById<RelativeLayout>(R.id.class_in_room_drawing_area_rl)!!
        val drawingLayoutParams = drawingAreaLayout.layoutParams as FrameLayout.LayoutParams
        drawingLayoutParams.height = layoutSizes[4]
        // A top margin of stage height minus drawing height aligns the drawing area to the bottom
        // of the stage.
        drawingLayoutParams.setMargins(0, layoutSizes[1] - layoutSizes[4], 0, 0)
        findViewById<RelativeLayout>(R.id.class_in_room_drawing_area_rl)!!.layoutParams =
            drawingLayoutParams
        // menu_layout receives the same LayoutParams instance as the drawing area, so a later
        // change to that object affects both views.
        findViewById<RelativeLayout>(R.id.menu_layout)!!.layoutParams = drawingLayoutParams

        val toolsLayout = findViewById<FrameLayout>(R.id.class_in_room_tools_area_fl)!!
        val toolsLayoutParams = toolsLayout.layoutParams as FrameLayout.LayoutParams
        toolsLayoutParams.height = layoutSizes[4]
        toolsLayoutParams.setMargins(0, layoutSizes[1] - layoutSizes[4], 0, 0)
        findViewById<FrameLayout>(R.id.class_in_room_tools_area_fl)!!.layoutParams =
            toolsLayoutParams

        val documentLayout = findViewById<FrameLayout>(R.id.class_in_room_document_rl)!!
        val documentLayoutParams = documentLayout.layoutParams as FrameLayout.LayoutParams
        // The document and small-draw layers span the full stage height, above the state bar as
        // well.
        documentLayoutParams.height = layoutSizes[1]
        findViewById<FrameLayout>(R.id.class_in_room_document_rl)!!.layoutParams =
            documentLayoutParams
        val smallDrawLayout = findViewById<FrameLayout>(R.id.class_in_room_small_draw_fl)!!
        val smallDrawLayoutParams = smallDrawLayout.layoutParams as FrameLayout.LayoutParams
        smallDrawLayoutParams.height = layoutSizes[1]
        findViewById<FrameLayout>(R.id.class_in_room_small_draw_fl)!!.layoutParams =
            smallDrawLayoutParams

        val screenshareOverlayLayout = findViewById<FrameLayout>(R.id.class_in_forbidden_box)!!
        val screenshareOverlayParams = screenshareOverlayLayout.layoutParams as FrameLayout.LayoutParams
        // The screen-share hint box covers exactly the drawing area by taking its height and
        // bottom gravity.
        screenshareOverlayParams.height = layoutSizes[4]
        screenshareOverlayParams.gravity = Gravity.BOTTOM
        findViewById<FrameLayout>(R.id.class_in_forbidden_box)!!.layoutParams = screenshareOverlayParams
    }

    /**
     * Runs only once all permissions are held. The extras must be read before the layout pass and
     * the request, because both use the ids. The class-flags request is sent only with a live
     * connection, and its result goes to EnterClassRoomCallback.
     */
    private fun initCameraAndLoad() {
        loadingDialog = createLoadingDialog()

        readIntentExtras()

        computeLayoutSizes()

        val logonTimestamp = SdkFacade.core.getConnection()
        if (null != logonTimestamp) {
            SdkFacade.roomManager.sendClassFlags(
                logonTimestamp,
                classId,
                courseId,
                sessionId,
                true,
                true,
                EnterClassRoomCallback(this)
            )
        }
    }

    /**
     * The progress dialog is shown as soon as it is created. Touches outside it do not cancel it.
     * onPaletteUpdate dismisses it after the last history frame, and onDestroy dismisses it as
     * well.
     */
    private fun createLoadingDialog(): ProgressDialog {
        val dialog = indeterminateProgressDialog(
            R.string.loading_content,
            R.string.loading_title
        )

        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * The award animation manager held in laserPenController handles both award palettes and
     * "laserpen" palettes.
     */
    private fun initLaserPen() {
        this.laserPenController = AwardAnimationManager()
        val laserPenController = laserPenController

        laserPenController?.init(
            this,
            findViewById<FrameLayout>(R.id.class_in_room_laser_pen_fl)!!,
            layoutSizes
        )
    }

    private fun initMenuController() {
        menuController = HandNoticeView(identity, noTalking)
        menuController?.setListener(menuListener)
        // Needs the room snapshot, the drawing area, the decor view and the panel sizes computed
        // in computeLayoutSizes.
        menuController?.init(
            this,
            findViewById<RelativeLayout>(R.id.menu_layout)!!,
            enterClassRoomResponse,
            findViewById<RelativeLayout>(R.id.class_in_room_drawing_area_rl)!!,
            decorView,
            leftPanelWidth,
            bottomBarHeight
        )
    }

    private fun initTabBlackboard() {
        tabBlackboardController = ClassroomBoardHost()
        tabBlackboardController?.init(
            this,
            findViewById<FrameLayout>(R.id.class_in_room_small_draw_fl)!!,
            layoutSizes,
            identity,
            classId,
            courseId,
            this.sessionId
        )
    }

    fun getCourseId(): Long {
        return courseId
    }

    fun getClassType(): Long {
        return classType
    }

    fun getMaxSetNum(): Int {
        return maxSetNum
    }

    fun getSessionId(): Long {
        return sessionId
    }

    /**
     * Returns bottomBarHeight, the drawing-area height minus the 20dp margin.
     */
    fun getDrawingAreaHeight(): Int {
        return bottomBarHeight
    }

    fun getLeftPanelWidth(): Int {
        return leftPanelWidth
    }

    /**
     * Keeps the screen on and hides the status and navigation bars in sticky immersive mode. It
     * then makes the decor view focusable and gives it focus.
     */
    fun applyWindowFlags() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.decorView.isFocusable = true
        window.decorView.isFocusableInTouchMode = true
        window.decorView.requestFocus()
    }

    /**
     * A non-empty "screenShare" palette shows the hint. The hint view is inflated once and added
     * only while it has no parent, since adding a view that already has a parent throws. An empty
     * palette removes every child of the box, not only the hint.
     */
    private fun handleBoardPalette(palette: Palette) {
        if (palette.size > 0) {
            if (newScreenShareHint == null) {
                newScreenShareHint = LayoutInflater.from(this).inflate(
                    R.layout.layout_new_screen_share_hint,
                    findViewById<FrameLayout>(R.id.class_in_forbidden_box)!!,
                    false
                )
            }
            if (newScreenShareHint?.parent == null) {
                findViewById<FrameLayout>(R.id.class_in_forbidden_box)!!
                    .addView(newScreenShareHint)
            }
        } else {
            findViewById<FrameLayout>(R.id.class_in_forbidden_box)!!
                .removeAllViews()
        }
    }

    private fun initVideoLayout(members: List<CrMemberInfo>) {
        videoLayoutManager = StageVoiceController(
            this,
            findViewById<FrameLayout>(R.id.class_in_room_video_area_ll)!!,
            layoutSizes,
            identity
        )
        // The initial member list lets the video layout place members who are already in the room.
        videoLayoutManager?.setMembers(members)
    }

    /**
     * Receives the video container from videoLayoutManager, so initVideoLayout must run first. The
     * skin starts loading right after the listener is attached.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun initThemeController(classRoomInfo: ClassRoomInfo) {
        themeController = ClassSkinController(
            this,
            sessionId,
            classId,
            findViewById<FrameLayout>(R.id.fl_drawbackground)!!,
            findViewById<RelativeLayout>(R.id.class_in_room_state_area_rl)!!,
            findViewById<RelativeLayout>(R.id.class_room_root)!!,
            videoLayoutManager?.getContainer(),
            findViewById<FrameLayout>(R.id.fl_edt)!!
        )
        themeController?.setListener(ThemeAndStateListener(this))
        themeController?.loadSkin()
    }

    /**
     * Creates the pen-colour window on first use, attaches penColorListener to it, and returns the
     * same instance on every later call.
     */
    fun getPenColorController(): ClassRoomPenColorWindow {
        if (penColorWindow == null) {
            penColorWindow = ClassRoomPenColorWindow(this)
            penColorWindow!!.setListener(penColorListener)
        }
        return penColorWindow as ClassRoomPenColorWindow
    }

    /**
     * Routes a live foot path by its key. "bb" goes to the blackboard. "WhiteBoard-TabBlackboard…"
     * goes to the tab blackboard. Any other "WhiteBoard-" key goes to the document whiteboard
     * whose id follows the first hyphen, so "WhiteBoard-12" gives "12". "WebApp" and "courseware"
     * keys use the text after the last 'e', so "courseware7" gives "7". Keys with other prefixes
     * are ignored.
     */
    private fun addFootPath(path: FootPath) {
        if (path.path.startsWith("bb")) {
            blackboardManager?.drawFootPrints(path.footPrintList)
        } else if (path.path.startsWith("WhiteBoard-")) {
            if (path.path.startsWith("bb")) {
                blackboardManager?.drawFootPrints(path.footPrintList)
            } else if (path.path.startsWith("WhiteBoard-")) {
                if (path.path.startsWith("WhiteBoard-TabBlackboard")) {
                    tabBlackboardController?.appendFootPrints(path.path, path.footPrintList)
                } else {
                    val boardId = substringFrom(path.path, path.path.indexOf("-") + 1)
                    documentController?.addWhiteboardFootPrints(boardId, path.footPrintList)
                }
            }
        } else if (path.path.startsWith("WebApp") || path.path.startsWith("courseware")) {
            val widgetId = substringFrom(path.path, path.path.lastIndexOf("e") + 1)
            documentController?.addCoursewareFootPrints(path.footPrintList, widgetId)
        }
    }

    private fun initQuestionController(classRoomInfo: ClassRoomInfo) {
        questionController = QuestionController()
        questionController?.init(
            this,
            findViewById<FrameLayout>(R.id.class_in_room_question_fl)!!,
            identity,
            classRoomInfo,
            layoutSizes
        )
    }

    /**
     * Both users are looked up in the snapshot with getUserInfo, whose result is nullable. The
     * menu controller receives them together with the operation byte.
     */
    override fun onBannedNotify(logonTimestamp: Long, body: OperationNotifyPacket) {
        if (isFinishingOrDestroyedNow) {
            return
        }
        val target = enterClassRoomResponse.getUserInfo(body.operation.targetUid)
        val operator = enterClassRoomResponse.getUserInfo(logonTimestamp)
        menuController?.onOperation(target, operator, body.operation.operation)
    }

    /**
     * Each of the four loss handlers sends the lost sequence numbers for loss.uid in this class
     * over the current connection; they differ only in the constant passed as the second argument.
     */
    private fun lossVideo(loss: LossFrame) {
        val sdkManager = SdkFacade.roomManager
        val connection = SdkFacade.core.getConnection()
        val cid = classId
        val uid = loss.uid
        val sequences = loss.sequences
        sdkManager.sendSequences(connection, 67436609, cid, uid, sequences)
    }

    fun getClassId(): Long {
        return classId
    }

    private fun lossShareVideo(loss: LossFrame) {
        val sdkManager = SdkFacade.roomManager
        val connection = SdkFacade.core.getConnection()
        val cid = classId
        val uid = loss.uid
        val sequences = loss.sequences
        sdkManager.sendSequences(connection, 67436611, cid, uid, sequences)
    }

    /**
     * Only messages for this room are handled. Status 2 shows the start toast and status 3 shows
     * the end toast with count/60 computed by integer division, so 2730 gives 45. Any other status
     * is ignored.
     */
    override fun onTimestampedRecord(notify: TimestampedRecordReceived) {
        if (notify.isSameClassRoom()) {
            if (notify.status.toInt() == 2) {
                val str = getString(R.string.lesson_begin_start)
                Toast.makeText(this@ClassRoomActivity, str, Toast.LENGTH_SHORT).apply {
                    show()
                    VdsAgent.showToast(this)
                }
            } else if (notify.status.toInt() == 3) {
                val str = getString(R.string.lesson_begin_end, notify.count / 60)
                Toast.makeText(this@ClassRoomActivity, str, Toast.LENGTH_SHORT).apply {
                    show()
                    VdsAgent.showToast(this)
                }
            }
        }
    }

    /**
     * The room is left before the toast is built; the toast is application-level and still shows
     * after finish.
     */
    override fun onCloseNotify(body: CloseNotifyPacket) {
        if (body.isSameClassRoom()) {
            exitRoom(0)
            val str = getString(R.string.class_room_closed)
            Toast.makeText(this@ClassRoomActivity, str, Toast.LENGTH_SHORT).apply {
                show()
                VdsAgent.showToast(this)
            }
        }
    }

    /**
     * If the full set is still not held, a permission dialog is shown instead of loading.
     */
    override fun onPermissionsGranted(permissionCodeArray: Array<String>) {
        if (PermissionUtils.hasPermissions(this, permissions)) {
            initCameraAndLoad()
        } else {
            alert(PermissionDialogBuilder2(this)).show()
        }
    }

    /**
     * Ignored while finishing or when body.sessionId differs from courseId. Unknown uids are
     * appended to the snapshot with zero placeholders and an empty last field, and known ones are
     * only added to the roster. The roster is refreshed once after the loop.
     */
    override fun onMemberList(body: MemberListReceived) {
        if (isFinishingOrDestroyedNow || body.sessionId != courseId) {
            return
        }
        for (basic in body.memberList) {
            val member = enterClassRoomResponse.userList.firstOrNull { m -> m.uid == basic.uid }
            if (member == null) {
                val newMember = CrMemberInfo(
                    basic.uid, 0, basic.identity, 0L, 0, 0,
                    0L, basic.nickName, ""
                )
                enterClassRoomResponse.addUserInfo(newMember)
                roomMemberPanel?.addMember(enterClassRoomResponse, basic.uid)
            } else {
                roomMemberPanel?.addMember(enterClassRoomResponse, member.uid)
            }
        }
        roomMemberPanel?.setClassRoomInfo(enterClassRoomResponse)
        roomMemberPanel?.refreshRoster()
    }

    /**
     * Builds the tool helper only when a snapshot is given; it shares the small-draw container
     * with the small-draw and tab-blackboard controllers.
     */
    private fun initStandaloneTools(classRoomInfo: ClassRoomInfo?) {
        if (classRoomInfo != null) {
            standaloneToolHelper = TeachingAidkitView(
                this,
                findViewById<FrameLayout>(R.id.class_in_room_tools_area_fl)!!,
                findViewById<FrameLayout>(R.id.class_in_room_small_draw_fl)!!,
                layoutSizes,
                identity,
                loginId
            )
            standaloneToolHelper?.setListener(toolsAreaListener)
        }
    }

    /**
     * Shows the class name and starts the class timer from the start time and the lecture length.
     */
    private fun initClassInfoBar(classInfo: ClassInfo?) {
        if (classInfo != null) {
            classInfoBar = ClassInfoBar()
            classInfoBar?.init(this, findViewById<RelativeLayout>(R.id.class_in_room_state_area_rl)!!)
            classInfoBar?.setClassName(classInfo.className)
            classInfoBar?.startTimer(classInfo.startTime, classInfo.prelectTimeLength)
        }
    }

    /**
     * Ignores codes of 0 or less, and ignores any request while another is pending. The chosen
     * code decides where handleCapturedImage delivers the image.
     */
    fun showImageSourceDialog(requestCode: Int) {
        if (requestCode > 0 && pendingImageSource <= 0) {
            pendingImageSource = requestCode

            val list = listOf(getString(R.string.camera), getString(R.string.album))

            alert(ChoiceDialogBuilder(this, list)).show()
        }
    }

    /**
     * Only uids already in the snapshot are added to the roster. The panel's info is set and the
     * roster refreshed once per listed user, inside the loop.
     */
    override fun onUserList(body: UserListReceived) {
        if (isFinishingOrDestroyedNow) {
            return
        }
        body.userList.forEach { member ->
            val user = enterClassRoomResponse.userList.firstOrNull { m -> m.uid == member.uid }
            if (user != null) {
                roomMemberPanel?.addMember(enterClassRoomResponse, user.uid)
            }

            roomMemberPanel?.setClassRoomInfo(enterClassRoomResponse)
            roomMemberPanel?.refreshRoster()
        }
    }

    fun getContentResolverOfApp(): ContentResolver {
        return applicationContext.contentResolver
    }

    /**
     * type is 4 on entering the room and 2 on headset or Bluetooth changes. When no settings are
     * stored, the report assumes the front camera and the microphone are on. States are 1 for on
     * and 2 for off. Uptime is whole seconds since boot. Each call replaces loadSubscription, and
     * results are handled on the main thread.
     */
    internal fun reportDevice(type: Int, extra: String?) {
        val uid = loginId
        val deviceName = AppConfig.getDeviceName()
        val systemVersion = AppConfig.getSystemVersion()
        val uptimeSeconds = (SystemClock.elapsedRealtime() / 1000).toInt()
        val cid = classId
        val speaker = headsetStateText
        // An empty label would report the speaker as off with a "none" label; headsetStateText as
        // defined here always returns one of three string resources.
        val speakerState = if (TextUtils.isEmpty(speaker)) 2 else 1
        val speakerName = if (TextUtils.isEmpty(speaker)) "无" else speaker
        val settings = ConfigStore.loadSettings(this, SettingsPopupWindow.SettingsConfig3::class.java)
        val cameraName: String
        val micState: Int
        val micName: String
        val cameraState: Int
        if (settings != null) {
            cameraState = if (settings.cameraEnabled) 1 else 2
            // cameraSide false selects the rear-camera label and true the front-camera label, and
            // only while the camera is enabled.
            cameraName = if (settings.cameraEnabled) {
                if (!settings.cameraSide) "后置摄像头" else "前置摄像头"
            } else {
                "禁用"
            }
            micState = if (!settings.micOn) 2 else 1
            micName = if (settings.micOn) "麦克风" else "禁用"
        } else {
            cameraName = "前置摄像头"
            micName = "麦克风"
            cameraState = 1
            micState = 1
        }
        loadSubscription = ClassroomRepository.getInstance().reportDeviceInfo(
            uid,
            deviceName,
            systemVersion,
            type,
            uptimeSeconds,
            cid,
            cameraState,
            cameraName,
            micState,
            micName,
            speakerState,
            speakerName,
            AppConfig.getAppVersion(),
            DeviceMacReader.read(this)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ErrorResponseConsumer, IgnoreErrorConsumer)
    }

    /**
     * History frames replay earlier room state with isHistory set to true, so awards restore
     * without counting as new. The loading dialog closes on the last frame, where frameIndex
     * equals frameCount-1, for example frame 4 of 5.
     */
    override fun onPaletteUpdate(body: PaletteUpdateResponse) {
        if (isFinishingOrDestroyedNow) {
            return
        }
        if (body.data.cid == this.classId) {
            framesReceived = true
            dispatchPalettes(body.data.paletteList, true)
            restoreFootPaths(body.data.footPathList)

            if (body.data.frameIndex == body.data.frameCount - 1) {
                loadingDialog?.dismiss()
            }
        }
    }

    override fun onDefaultSettingReceived(logonTimestamp: Long, body: CrDefaultSettingReceived) {
        if (body.isEquse()) {
            val users = body.defaultSetting.affectedUserList
            val currentUser = enterClassRoomResponse.getUserInfo(loginId)

            for (i in users.indices) {
                val u = users[i]
                val isCurrent = u.uid == currentUser?.uid
            }
        }
    }

    /**
     * compare() decides whether the notice cancels this class. If so the room is left with mode 2
     * and a toast is shown.
     */
    override fun onSessionInfo(notice: SessionInfoResponse) {
        if (notice.compare()) {
            classCancelled = true
            exitRoom(2)
            val str = getString(R.string.class_cancel)
            Toast.makeText(this@ClassRoomActivity, str, Toast.LENGTH_SHORT).apply {
                show()
                VdsAgent.showToast(this)
            }
        }
    }

    private fun lossShareAudio(loss: LossFrame) {
        val sdkManager = SdkFacade.roomManager
        val connection = SdkFacade.core.getConnection()
        val cid = classId
        val uid = loss.uid
        val sequences = loss.sequences
        sdkManager.sendSequences(connection, 67436610, cid, uid, sequences)
    }

    /**
     * Operation byte 1 turns the default setting on; any other value turns it off.
     */
    override fun onDefaultBannedNotify(logonTimestamp: Long, body: DefaultSettingPacket) {
        menuController?.onDefaultSettingChanged(body.settingInfo.operation == 1.toByte())
    }

    /**
     * The flagged default setting goes both to the video layout and to the roster panel.
     */
    override fun onMessage(
        logonTimestamp: Long,
        body: CrDefaultSettingFlaggedReceived
    ) {
        videoLayoutManager?.onDefaultSettingFlagged(body)
        roomMemberPanel?.onStageAllNotify(body)
    }

    /**
     * Uses the same routing as addFootPath, but the tab blackboard receives restoreFootPrints
     * instead of appendFootPrints and crumb is not checked. Paths with other prefixes are skipped.
     */
    private fun restoreFootPaths(paths: List<FootPath>) {
        for (path in paths) {
            if (path.path.startsWith("bb")) {
                blackboardManager?.drawFootPrints(path.footPrintList)
                continue
            }
            if (path.path.startsWith("WhiteBoard-")) {
                if (path.path.startsWith("WhiteBoard-TabBlackboard")) {
                    tabBlackboardController?.restoreFootPrints(path.path, path.footPrintList)
                    continue
                }
                val boardId = substringFrom(path.path, path.path.indexOf("-") + 1)
                documentController?.addWhiteboardFootPrints(boardId, path.footPrintList)
                continue
            }
            if (!path.path.startsWith("WebApp") && !path.path.startsWith("courseware")) {
                continue
            }
            val widgetId = substringFrom(path.path, path.path.lastIndexOf("e") + 1)
            documentController?.addCoursewareFootPrints(path.footPrintList, widgetId)
        }
    }

    /**
     * The new default setting goes to both the video layout and the roster panel.
     */
    override fun onDefaultMuteNotify(logonTimestamp: Long, body: CrDefaultSettingAckReceived) {
        videoLayoutManager?.updateDefaultSetting(body.defaultSetting)
        roomMemberPanel?.onAllMuteNotify(body.defaultSetting)
    }

    override fun onEnterNotify(packet: EnterNotifyPacket) {
        // Posting to the stage view runs the member-enter work on the main thread; the other two
        // handlers below post their work the same way.
        findViewById<FrameLayout>(R.id.class_in_room)!!.post(MemberEnterRunnable(this, packet))
    }

    override fun onClassRoomInit(packet: ClassRoomInitPacket) {
    }

    /**
     * Keys starting "cstandalonepbbt" carry a user id after the last 't', so "cstandalonepbbt42"
     * gives 42. toLong throws NumberFormatException if that text is not numeric. All other keys go
     * to the document controller.
     */
    override fun onEditorAntMove(body: EditorAntMoveReceived) {
        if (body.editorAntMove.cave.startsWith("cstandalonepbbt")) {
            val cave = body.editorAntMove.cave
            val userId = cave.substring(body.editorAntMove.cave.lastIndexOf("t") + 1)
            smallDrawController?.applyActions(userId.toLong(), body.editorAntMove.actionList)
        } else {
            documentController?.applyEditorData(body.editorAntMove)
        }
    }

    override fun onLongQuintet(body: LongQuintetReceived) {
        findViewById<FrameLayout>(R.id.class_in_room)!!.post(MemberEquipmentRunnable(this, body))
    }

    override fun onTripleId(body: TripleIdPacket) {
        findViewById<FrameLayout>(R.id.class_in_room)!!.post(DoubleTeacherResetRunnable(this, body))
    }

    /**
     * first throws if the leaving uid is not in the snapshot. The member is marked offline before
     * the video and roster update. If the leaving member is the logged-in user, the room is left
     * with mode 1.
     */
    override fun onMemberBasic(body: CrMemberBasicReceived) {
        if (isFinishingOrDestroyedNow) {
            return
        }
        if (isCurrentRoom(body.member.sid, body.member.courseId, body.member.cid)) {
            val user = enterClassRoomResponse.userList.first { member ->
                member.uid == body.member.uid
            }
            user.online = 0

            videoLayoutManager?.onMemberLeave(body)
            roomMemberPanel?.refreshRoster()

            if (body.member.uid == loginId) {
                exitRoom(1)
            }
        }
    }

    /**
     * The status is written into the member's identity field, and the roster and video layout are
     * refreshed; the video update happens only for this class. If the logged-in user is no longer
     * a regular member, the room is left with mode 3.
     */
    override fun onRecordState(body: RecordStateReceived) {
        if (isFinishingOrDestroyedNow) return
        val member = enterClassRoomResponse.getUserInfo(body.userId)
        member?.identity = body.status
        roomMemberPanel?.setClassRoomInfo(enterClassRoomResponse)
        roomMemberPanel?.refreshRoster()

        val video = videoLayoutManager
        if (video != null && body.roomId == classId) {
            video.updateIdentity(body.userId, body.status)
        }

        if (!body.isRegularMembers() && body.userId == loginId) {
            classCancelled = true
            exitRoom(3)
            ToastPresenter.show(getString(R.string.class_cancel))
        }
    }

    /**
     * When the target is someone else, that member is only marked offline and the roster
     * refreshed. When it is the logged-in user, sequence -1 and 0 select fixed messages. Any other
     * value is shown as hours:minutes:seconds, so 3725 becomes 01:02:05.
     */
    override fun onOperation(body: OperationPacket) {
        if (isFinishingOrDestroyedNow) {
            return
        }
        if (isCurrentRoom(body.operation.sid, body.operation.courseId, body.operation.cid)) {
            if (body.operation.targetUid != loginId) {
                val user = enterClassRoomResponse.userList.firstOrNull { member ->
                    member.uid == body.operation.targetUid
                }

                user?.online = 0
                roomMemberPanel?.refreshRoster()
                return
            }
            val message: String
            if (body.sequence == -1) {
                message = getString(R.string.class_room_remove_forever_hint)
            } else if (body.sequence == 0) {
                message = getString(R.string.class_room_remove_one_times_hint)
            } else {
                val tempTime = String.format(
                    Locale.CHINA,
                    "%02d:%02d:%02d",
                    body.sequence / 3600,
                    body.sequence % 3600 / 60,
                    body.sequence % 3600 % 60
                )
                message = getString(R.string.class_room_remove_hint, tempTime)
            }
            alert(RemoveClassDialogBuilder(this, message)).show()
        }
    }

    /**
     * Captures the stage at 1024 by 720. Nothing is uploaded when the activity is destroyed or the
     * capture returns null. The flag passed is whether identity equals 3.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun uploadScreenshot(type: Int, fileName: String?) {
        if (!isDestroyed) {
            val screenshot = ClassRoomBitmapHelper.capture(findViewById<FrameLayout>(R.id.class_in_room)!!, 1024, 720)
            if (screenshot != null) {
                recordSubscription = ClassroomRepository.getInstance().uploadPicture(
                    classId,
                    loginId,
                    identity == 3.toByte(),
                    screenshot,
                    type,
                    fileName,
                    sessionId
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(IgnoreResponseConsumer,
                        PrintErrorConsumer
                    )
            }
        }
    }

    /**
     * isDeleteClassRoom() decides whether the class was deleted. If so the room is left with mode
     * 3 and a toast is shown.
     */
    override fun onSessionState(status: SessionStatePacket) {
        if (status.isDeleteClassRoom()) {
            classCancelled = true
            exitRoom(3)
            ToastPresenter.show(getString(R.string.class_cancel))
        }
    }

    /**
     * Live foot paths for this class go through handleFootPaths, which honours the crumb flag.
     */
    override fun onFootPath(body: FootPathResponse) {
        if (isFinishingOrDestroyedNow) {
            return
        }
        if (body.data.cid == this.classId) {
            handleFootPaths(body.data.footPathList)
        }
    }

    /**
     * Live palettes are dispatched with isHistory false, so award increases can count as new.
     */
    override fun onPalette(body: PaletteResponse) {
        if (isFinishingOrDestroyedNow) {
            return
        }
        if (body.data.cid == this.classId) {
            dispatchPalettes(body.data.paletteList)
        }
    }

    /**
     * Type 2 upload, with the snapshot timestamp used as the file name.
     */
    override fun onSnapshot(body: SnapshotResponse) {
        uploadScreenshot(2, body.timestamp)
    }

    /**
     * The mute reply goes to the video layout and the roster panel.
     */
    override fun onMuteNotify(logonTimestamp: Long, body: OperationReplyPacket) {
        if (isFinishingOrDestroyedNow) {
            return
        }
        videoLayoutManager?.onOperationReply(body)
        roomMemberPanel?.onMuteOperation(body.operation)
    }

    override fun onUpStageNotify(logonTimestamp: Long, body: OperationIdFlagPacket) {
        if (isFinishingOrDestroyedNow) return
        videoLayoutManager?.onOperationIdFlag(body)
        roomMemberPanel?.onStageNotify(body.operation)
    }

    /**
     * Any non-zero operation marks the target as authorised in the snapshot. Only operation 1
     * enables the local board, so operation 2 for the logged-in user marks the snapshot authorised
     * but passes false to onBoardAuthorityChanged.
     */
    override fun onOperationQuery(logonTimestamp: Long, body: OperationQueryPacket) {
        if (isFinishingOrDestroyedNow) {
            return
        }
        val userInfo = enterClassRoomResponse.getUserInfo(body.operation.targetUid)
        userInfo?.setAuthBoard(body.operation.operation != 0.toByte())

        if (isTargetOperation(body.operation, classId, courseId, sessionId, loginId)) {
            onBoardAuthorityChanged(body.operation.operation == 1.toByte())
        }
        videoLayoutManager?.onOperationQuery(body)
        roomMemberPanel?.onRefreshEvent(body)
    }

    /**
     * Requires all three room ids and the target uid to match.
     */
    private fun isTargetOperation(operation: CrBaseOperation, cid: Long, courseId: Long, sid: Long, uid: Long): Boolean {
        return operation.cid == cid && operation.courseId == courseId && operation.sid == sid &&
                operation.targetUid == uid
    }

    /**
     * When the pen-colour window does not exist yet, this call only builds it. Blackboard touch is
     * set to the opposite of enable, while the menu, document and tools receive enable unchanged.
     */
    private fun onBoardAuthorityChanged(enable: Boolean) {
        if (penColorWindow != null) {
            getPenColorController().updateAuthority(this, enable)
        } else {
            getPenColorController()
        }
        menuController?.setBoardAuthorized(enable)
        blackboardManager?.setTouchEnabled(!enable)
        documentController?.setBoardAuthorized(enable)
        standaloneToolHelper?.setBoardAuthorized(enable)
    }

    /**
     * The exact key "shareWidgetglobalData" sets full-screen and minimised state. Other non-empty
     * keys carry a student answer. An empty one closes the widget whose id follows the last 't',
     * so "shareWidget5" gives "5".
     */
    private fun handleShareWidgetPalette(palette: Palette) {
        if (palette.color == "shareWidgetglobalData") {
            val config = ShareWidgetGlobalData()
            config.decode(palette.data)
            documentController?.setFullScreen(config.fullScreen)
            documentController?.setMinimize(config.isMinimize)
        } else if (palette.size > 0) {
            val answer = WidgetStudentAnswer()
            answer.decode(palette.data)
            documentController?.showStudentAnswer(answer)
        } else {
            val widgetId = substringFrom(palette.color, palette.color.lastIndexOf("t") + 1)
            documentController?.closeWidget(widgetId)
        }
    }

    /**
     * The uid is the text after "award", so "award1001" gives 1001. An empty remainder returns
     * early, and toLong throws on non-numeric text. first throws if the uid is not in the
     * snapshot. An empty palette zeroes the roster's count but leaves awardTimes unchanged.
     */
    private fun handleAward(palette: Palette, isHistory: Boolean) {
        val uidStr = palette.color.substring("award".length, palette.color.length)
        if (StringBytes.isEmpty(uidStr)) {
            return
        }
        val uid = uidStr.toLong()
        val crMemberInfo = enterClassRoomResponse.userList.first { element ->
            element.uid == uid
        }
        if (palette.size > 0) {
            val award = Awards()
            award.decode(palette.data)
            val panel = roomMemberPanel
            // 1: more awards than before, 0: unchanged or restored from history, -1: otherwise
            var addScore = -1
            if (panel == null) {
                if (!isHistory) {
                    val tempScore = awardTimes[uid] ?: 0
                    addScore = if (tempScore < award.times) 1 else addScore
                    awardTimes[uid] = award.times
                } else {
                    awardTimes[uid] = award.times
                    addScore = 0
                }
            } else {
                // With the panel present: old 3 and new 5 give 1, 5 and 5 give 0, and 6 and 5 keep
                // -1.
                val tempScore = panel.getAwardNum(uid)
                if (tempScore < award.times) {
                    addScore = 1
                } else if (tempScore <= award.times) {
                    addScore = 0
                }
                panel.updateAward(uid, award.times)
                panel.refreshRoster()
            }

            val laserPen = laserPenController
            if (laserPen != null) {
                // Requires videoLayoutManager whenever the award animation manager exists;
                // initRoomMembers builds both.
                val videoIndex = videoLayoutManager?.getVideoIndex(uid)!!
                laserPen.showAward(
                    crMemberInfo,
                    loginId,
                    award,
                    videoIndex,
                    videoLayoutManager?.getVideoView(uid),
                    framesReceived,
                    addScore
                )
            }
        } else {
            roomMemberPanel?.updateAward(uid, 0)
            roomMemberPanel?.refreshRoster()
        }
    }

    /**
     * A start equal to the length returns an empty string; a start beyond the length throws.
     */
    private fun substringFrom(text: String, start: Int): String {
        return text.subSequence(start, text.length).toString()
    }

    /**
     * Only blackboard and "WhiteBoard-" keys clear anything. "WhiteBoard-TabBlackboard…" also
     * reaches clearWhiteboard, with id "TabBlackboard…". Courseware keys are not cleared.
     */
    private fun removeFootPath(path: FootPath) {
        if (path.path.startsWith("bb")) {
            blackboardManager?.clear()
        } else if (path.path.startsWith("WhiteBoard-")) {
            val boardId = substringFrom(path.path, path.path.indexOf("-") + 1)
            documentController?.clearWhiteboard(boardId)
        }
    }

    private fun initDocumentController(me: CrMemberInfo) {
        documentController = DocumentController()
        // Receives the stage width, stage height and drawing height separately instead of the
        // whole layoutSizes array.
        documentController?.init(
                this,
                findViewById<FrameLayout>(R.id.class_in_room_document_rl)!!,
                layoutSizes[0],
                layoutSizes[1],
                layoutSizes[4],
                classId,
                courseId,
                sessionId,
                identity,
                me
            )
    }

    /**
     * drawingCallback gives the blackboard its drawing listener; nothing is built when the
     * snapshot is null.
     */
    private fun initBlackboard(classRoomInfo: ClassRoomInfo?) {
        if (classRoomInfo != null) {
            blackboardManager = BlackboardController()
            blackboardManager?.init(
                this,
                this.classId,
                this.courseId,
                this.sessionId,
                findViewById<RelativeLayout>(R.id.class_in_room_drawing_area_rl)!!,
                layoutSizes,
                identity,
                drawingCallback
            )
        }
    }

    /**
     * The room state with this mode is sent only when connected. The evaluation checks run only
     * when evaluation is enabled and mode is 0. Otherwise the activity simply finishes.
     */
    internal fun exitRoom(mode: Byte) {
        NetworkStateMonitor.onExitRoom()
        val logonTimestamp = SdkFacade.core.getConnection()
        if (null != logonTimestamp) {
            SdkFacade.roomManager.sendRoomState(logonTimestamp, classId, courseId, sessionId, mode)
        }
        if (AppConfig.isEvaluationEnabled() && mode == 0.toByte()) {
            // Continues only for classType 1 or 3 with identity 1, 3 or 4, or for classType 4 with
            // identity 1 or 4; every other pair finishes at once.
            if (classType != 1L && classType != 3L
                || identity != 1.toByte() && identity != 3.toByte() && identity != 4.toByte()
            ) {
                if (classType != 4L || identity != 1.toByte() && identity != 4.toByte()) {
                    this.finish()
                    return
                }
            }

            // When the theme controller exists and the class is over, classType 1 opens the
            // evaluation and other types just finish. A class that has begun but is not over opens
            // the evaluation, for example classType 3 with identity 1.
            val skin = themeController
            if (skin != null) {
                if (classInfoBar?.isClassOver() == true) {
                    if (classType == 1L) {
                        finishWithEvaluation()
                    } else {
                        finish()
                    }
                    return
                }
                if (classInfoBar?.hasClassBegun() == true) {
                    finishWithEvaluation()
                }
            }
        }
        finish()
    }

    /**
     * Created from the saved state so that a capture in progress can be restored after the
     * activity is recreated.
     */
    private fun setupCameraPicker(savedInstanceState: Bundle?) {
        mCameraPicker = CameraPickerHelper(savedInstanceState)
        mCameraPicker.setCallback(CameraPickerCallback(this))
    }

    /**
     * Blackboard targets receive both the original and compressed paths; the menu and tab
     * blackboard receive only the compressed path. The pending target is cleared afterwards,
     * including for unknown codes.
     */
    internal fun handleCapturedImage(media: ImageMedia) {
        when (pendingImageSource) {
            1 -> blackboardManager?.addImage(media.getPath(), media.getCompressPath())
            2 -> menuController?.insertImage(media.getCompressPath())
            3 -> tabBlackboardController?.insertImage(media.getCompressPath())
            else -> {
            }
        }
        pendingImageSource = 0
    }

    /**
     * Only entries with bit 2 set in userSettings count, and the last one wins. With a paired
     * attribute (2 or 3), 2 becomes 1 and 7 becomes 6. Otherwise values above 1 drop by one, so 5
     * gives 4, and values of 1 or less give 1. An empty list leaves the default 6.
     */
    private fun applyClassSettings(classInfo: ClassInfo) {
        classType = classInfo.type.toLong()
        val settingsList = classInfo.settingsList
        if (!settingsList.isEmpty()) {
            for (settings in settingsList) {
                if ((settings.userSettings and 2L).toInt() != 0) {
                    var setNum = settings.maxSetNum
                    val isPairedAttribute = classInfo.classAttribute == 2L || classInfo.classAttribute == 3L
                    if (setNum == 2 && isPairedAttribute) {
                        setNum = 1
                    } else if (setNum == 7 && isPairedAttribute) {
                        setNum = 6
                    } else if (setNum > 1) {
                        setNum--
                    } else {
                        setNum = 1
                    }
                    maxSetNum = setNum
                }
            }
        }
    }

    /**
     * The first call builds and shows the popup, shifted 90dp to the left of the stage. While
     * optionsPopup is held, later key presses only update its volume.
     */
    private fun showOptionsPopup(volume: Int, currentVolume: Int) {
        val popup = optionsPopup
        if (popup == null) {
            optionsPopup = OptionsPopupWindow(this, volume, currentVolume)
            optionsPopup?.setListener(VolumeChangeListener(this))
            optionsPopup?.setOnDismissListener(PopupDismissListener(this))
            optionsPopup?.showOnAnchor(
                findViewById<FrameLayout>(R.id.class_in_room)!!,
                0,
                0,
                -DensityUtils.dp2px(this, 90f),
                0
            )
        } else {
            popup.setVolume(volume)
        }
    }

    private fun lossAudio(loss: LossFrame) {
        val sdkManager = SdkFacade.roomManager
        val connection = SdkFacade.core.getConnection()
        val cid = classId
        val uid = loss.uid
        val sequences = loss.sequences
        sdkManager.sendSequences(connection, 67436608, cid, uid, sequences)
    }

    /**
     * Palettes are dispatched by the prefix of their key, and the first matching prefix wins.
     * "standalonepbbdglobalData" and "standalonepbbtglobalData" are tested before the shorter
     * "standalonepbbt" prefix, so global data never reaches the per-user branch. Keys that match
     * no prefix are ignored.
     */
    private fun dispatchPalettes(palettes: List<Palette>, isHistory: Boolean = false) {
        for (i in palettes.indices) {
            val palette = palettes[i]

            if (palette.color.startsWith("webcamPosition")) {
                handleWebcamPalette(palette)
            } else if (palette.color.startsWith("hands up")) {
                menuController?.onHandsUp(palette)
                roomMemberPanel?.onHandUpPalette(palette)
                videoLayoutManager?.onHandsUp(palette)
            } else if (palette.color.startsWith("award")) {
                handleAward(palette, isHistory)
            } else if (palette.color.startsWith("TeachingAidkitClock")) {
                handleClockPalette(palette)
            } else if (palette.color.startsWith("TeachingAidkitDice")) {
                handleDicePalette(palette)
            } else if (palette.color.startsWith("standaloneSelectorTool")) {
                standaloneToolHelper?.onSelectorTool(palette)
            } else if (palette.color.startsWith("shareWidget")) {
                handleShareWidgetPalette(palette)
            } else if (palette.color.startsWith("laserpen")) {
                laserPenController?.updateLaserPen(palette)
            } else if (palette.color.startsWith("standaloneResponderTool")) {
                standaloneToolHelper?.onResponderTool(palette)
            } else if (palette.color.startsWith("standalonepbbdglobalData")) {
                if (palette.size > 0) {
                    val blackboard = SmallBlackboard()
                    blackboard.decode(palette.data)
                    tabBlackboardController?.showBlackboard(blackboard)
                } else if (palette.size == 0) {
                    tabBlackboardController?.hideBlackboard()
                }
            } else if (palette.color.startsWith("standalonepbbtglobalData")) {
                handleSmallBlackboardPalette(palette)
            } else if (palette.color.startsWith("standalonepbbt")) {
                // The user id is the text after the last 't'. The first int of data gives the
                // string length, and 0 means the whole array is used.
                val userId = palette.color.substring(palette.color.lastIndexOf("t") + 1)
                val buffer = ByteBuffer.wrap(palette.data)
                var length = StringBytes.readInt(palette.data, 0)
                if (length == 0) {
                    length = palette.data.size
                }
                val jsonData = StringBytes.readString(buffer, length)
                smallDrawController?.applyContent(userId.toLong(), jsonData)
            } else if (palette.color.startsWith("ss")) {
                val screenShare = ScreenShare()
                screenShare.decode(palette.data)
                videoLayoutManager?.updateScreenShare(palette.boundUid, screenShare)
            } else if (palette.color.startsWith("screenShare")) {
                handleBoardPalette(palette)
            } else if (palette.color.startsWith("ChangeTheme")) {
                themeController?.applyThemeBytes(palette.data)
            } else if (palette.color.startsWith("EdbOwner")) {
                val owner = EdbOwner()
                owner.decode(palette.data)
                blackboardManager?.setBoardState(owner.mode)
            } else if (palette.color.startsWith("questionInfo") && !isFinishingOrDestroyedNow && questionController != null) {
                if (palette.data.isNotEmpty()) {
                    val info = QuestionInfo()
                    info.decode(palette.data)
                    questionController?.showQuestion(info)
                } else {
                    // An empty question palette closes the question whose id follows the last 'o',
                    // so "questionInfo17" gives "17".
                    val questionId = palette.color.substring(palette.color.lastIndexOf("o") + 1)
                    questionController?.closeQuestion(questionId)
                }
            }
        }
    }

    /**
     * crumb 1 removes a path and crumb 0 adds it; any other value is ignored.
     */
    private fun handleFootPaths(paths: List<FootPath>) {
        for (path in paths) {
            if (path.crumb.toInt() == 1) {
                removeFootPath(path)
                continue
            }
            if (path.crumb.toInt() == 0) {
                addFootPath(path)
            }
        }
    }

    /**
     * Logs each denied permission and then shows a dialog built by PermissionDialogBuilder.
     */
    override fun onPermissionsDenied(permissionCodeArray: Array<String>) {
        for (s in permissionCodeArray) {
            Log.i(TAG, "denied :$s")
        }
        alert { PermissionDialogBuilder(this@ClassRoomActivity).buildPermissionDialog(this) }.show()
    }

    override fun onByteLongs(body: ByteLongsPacket) {
    }

    override fun onChannelInfo(notice: ChannelInfoResponse) {
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    /**
     * Holds the activity weakly, so a capture finishing late neither keeps it alive nor touches it
     * after it is gone.
     */
    private class CameraPickerCallback(activity: ClassRoomActivity) :
        CameraPickerHelper.Callback {
        private val mWr: WeakReference<ClassRoomActivity> = WeakReference(activity)

        /**
         * A missing file or a failed compression against the given limit clears the pending
         * target; otherwise the compressed image is handed to handleCapturedImage.
         */
        override fun onCaptured(helper: CameraPickerHelper) {
            val activity = mWr.get() ?: return
            val file = File(helper.path)
            if (!file.exists()) {
                activity.pendingImageSource = 0
                return
            }

            val image = ImageMedia(file)
            if (image.compress(ImageCompressor(activity), 204800)) {
                image.compressInBackground(activity.getContentResolverOfApp())
                activity.handleCapturedImage(image)
            } else {
                activity.pendingImageSource = 0
            }
        }

        override fun onCancelled(helper: CameraPickerHelper) {
        }
    }
}
