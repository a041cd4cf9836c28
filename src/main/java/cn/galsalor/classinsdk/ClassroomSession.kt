package cn.galsalor.classinsdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import app.engine.EngineFactory
import cn.galsalor.classinsdk.classroom.util.DeviceInfo
import cn.galsalor.classinsdk.classroom.util.ToastPresenter
import cn.galsalor.logic.SdkConfig
import cn.galsalor.logic.SdkFacade
import java.lang.ref.SoftReference

@SuppressLint("StaticFieldLeak")
object ClassroomSession {
    /** 课节ID */
    var joinKey: Long = 0
        private set

    /** 课程ID */
    var courseId: Long = 0
        private set

    /** 学校ID */
    var schoolId: Long = 0
        private set

    /** The room's ids as the callers name them: cid = lesson, courseId, sid = school. */
    val current: ClassroomSession
        get() = this
    val cid: Long
        get() = joinKey
    val sid: Long
        get() = schoolId

    /** 课节ID, as the callers name it */
    val lessonId: Long
        get() = joinKey

    /**
     * The one setting for the classroom's servers, "host:port" of the load balancer; the start and the tests
     * point it at 127.0.0.1. Null tries the fixed list below.
     */
    var server: String? = System.getProperty("classroom.server", "127.0.0.1:8037")

    var defaultFlag: Boolean = true
        private set

    var appContext: Context? = null
        private set

    lateinit var activity: SoftReference<Activity>

    /** 是否显示课后评价页面 */
    var flagEnabled: Boolean = true

    /** 是否使用软解码 */
    var softAvcDecoder: Boolean = false
        private set

    val mediaIdSet = mutableSetOf<Int>()

    var serverAddress = ""

    @JvmStatic
    var homePageUrl: String = "https://www.lesson.example/"

    var sessionKey: String? = null

    var webToken: String? = null

    /** 账号 */
    var accountName: String = "account"
        private set

    /** 鉴权票据 */
    var authTicket: String = ""
        private set

    /**  装载观察者 */
    private val stateObserver = NetworkStateMonitor

    init {
        // Runs once, on first access to this object, so the observer is registered once.
        SdkFacade.dataDepot.businessState.observer(stateObserver)

        SdkConfig.version = "1.1.3.7"
        EngineFactory.setProtocolFlag(
            'X'.code.toByte(),
            'D'.code.toByte(),
            'F'.code.toByte()
        )
    }

    /**
     * 负载均衡服务器地址
     */
    private val serverHosts get() = server?.let { listOf(it.substringBefore(':')) } ?: listOf(
        "lb.lesson.example",
        "203.0.113.10",
        "lb1.lesson.example",
        "203.0.113.20",
        "203.0.113.30",
        "lb2.lesson.example"
    )

    /**
     * 端口
     */
    private val serverPorts get() = server?.let { intArrayOf(it.substringAfter(':').toInt()) } ?: intArrayOf(
        443,
        8037,
        9037,
        10037,
        15037,
        20037,
        8001
    )

    private var serverGroupIndex = 0
    private var serverPortIndex = 0

    /**
     * Restarts load balancing from the first host and first port.
     */
    fun resetServerIndexes() {
        serverGroupIndex = 0
        serverPortIndex = 0
    }

    fun initSession(
        activity: Activity,
        account: String,
        authTicket: String,
        joinKey: Long,
        courseId: Long,
        schoolId: Long,
        softAvc: Boolean
    ) {
        // Held softly, so the Activity can be collected; readers must handle a cleared reference.
        this.activity = SoftReference(activity)
        this.appContext = activity.applicationContext
        this.accountName = account
        this.authTicket = authTicket
        this.joinKey = joinKey
        this.courseId = courseId
        this.schoolId = schoolId
        softAvcDecoder = softAvc

        // appContext was set just above, so the !! cannot fail here.
        val mac = DeviceInfo.DeviceMacReader.getMac(appContext!!)
        SdkConfig.sdkName = mac
        ToastPresenter.getInstance().init(appContext, R.layout.toast_layout)
    }

    /**
     * 负载均衡：按端口、再按地址依次切换服务器
     */
    fun nextServerOrRetry(nextServer: Boolean, callback: (String, Int, Boolean) -> Unit) {
        if (nextServer) {
            var hasNext = true
            // Ports are tried first, then the next host with the port reset to 0. With 6 hosts and
            // 7 ports that is 42 pairs; at the last pair hasNext is false and the indexes stay put.
            if (serverPortIndex + 1 < serverPorts.size) {
                serverPortIndex++
            } else if (serverGroupIndex + 1 < serverHosts.size) {
                serverGroupIndex++
                serverPortIndex = 0
            } else {
                hasNext = false
            }

            callback(serverHosts[serverGroupIndex], serverPorts[serverPortIndex], hasNext)
        } else {
            // Retry reuses the current pair but passes false, so the callbacks shown publish the
            // error instead of reconnecting.
            callback(serverHosts[serverGroupIndex], serverPorts[serverPortIndex], false)
        }
    }

    fun getStringOrEmpty(res: Int): String {
        // Returns an empty string until initSession sets the context.
        return appContext?.getString(res) ?: ""
    }
}
