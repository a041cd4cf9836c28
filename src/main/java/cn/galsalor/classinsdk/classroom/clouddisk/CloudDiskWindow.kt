/*
 * Shows the classroom cloud disk as a web page inside a popup window and turns the page's
 * JavaScript calls into callbacks on a WindowListener. The init block inflates and sizes the
 * layout, shows the category tabs only for mode 3 or 4, adds the EOWebView, registers one JsBridge
 * under two names and loads the default page. A tab click goes through onClick, which builds a
 * relative path, prefixes ClassroomSession.homePageUrl, reloads the page and collapses the tab
 * strip with a scaleY animation. JavaScript interface methods are called off the main thread, so
 * every bridge method that reaches the listener, except closeCloudView, hops to Dispatchers.Main
 * first.
 */
package cn.galsalor.classinsdk.classroom.clouddisk

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import cn.galsalor.classin.logger.DuckLogger
import cn.galsalor.classin.logger.debug
import cn.galsalor.classinsdk.R
import cn.galsalor.classinsdk.classroom.commonview.CommonTitleView
import cn.galsalor.classinsdk.classroom.commonview.EOWebView
import cn.galsalor.classinsdk.classroom.commonview.RelativePopupWindow
import cn.galsalor.classinsdk.classroom.util.LanguageUtils
import cn.galsalor.classinsdk.classroom.util.Md5Util
import cn.galsalor.classinsdk.classroom.util.NetworkTime
import cn.galsalor.classinsdk.classroom.util.StringBytes
import cn.galsalor.classinsdk.ClassroomSession
import cn.galsalor.logic.SdkFacade

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @desc 云盘
 */
class CloudDiskWindow(
    private val context: Context,
    width: Int,
    height: Int,
    private var lessonId: Long,
    classType: Int,
    mode :Byte,
    private val listener: WindowListener?
) : RelativePopupWindow(), View.OnClickListener {
    private val titleView: CommonTitleView
    /**
     * Text button added to the title bar with empty text; onClick clears it again on every tab
     * switch.
     */
    internal val rightTextView: TextView
    internal lateinit var eoWebView: EOWebView
    /**
     * Absolute URL of the last page loaded from a tab click; stays null until the first switch,
     * because the initial load in init does not set it.
     */
    private var currentUrl: String? = null
    /**
     * Filled from the WebView's document title each time a page finishes loading.
     */
    private var pageTitle: String? = null

    /**
     * Strip of category tabs; animateHide and animateShow scale it vertically around its top edge.
     */
    internal val classifyLayout: LinearLayout
    private val myCloudTextView: TextView
    private val courseTextView: TextView
    private val diuCloudTextView: TextView

    private val logger = DuckLogger(CloudDiskWindow::class.java)

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.class_room_cloud_window, null)
        setContentView(contentView)
        // The window wraps its content and takes neither focus nor outside touches, so tapping
        // outside does not dismiss it; its size comes from the root layout sized below.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        isFocusable = false
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val rootLayout = contentView.findViewById<LinearLayout>(R.id.root_layout)!!

        titleView = contentView.findViewById(R.id.title)!!
        titleView.addImageButton(
            R.drawable.class_room_close,
            DismissClickListener(this@CloudDiskWindow)
        )
        // The returned button is cast to TextView so its text can be reset on tab switches.
        rightTextView = titleView.addTextButton("", BackClickListener(this@CloudDiskWindow)) as TextView
        titleView.setTitle(context.getString(R.string.my_cloud))

        classifyLayout = contentView.findViewById(R.id.ll_cloud_classify)!!
        myCloudTextView = contentView.findViewById(R.id.tv_my_cloud)!!
        courseTextView = contentView.findViewById(R.id.tv_cloud_course)!!
        diuCloudTextView = contentView.findViewById(R.id.tv_diu_cloud)!!
        // For class type 2 the lesson id is forced to 0, so the course tab then requests
        // lessonId=0.
        if (classType == 2) {
            lessonId = 0
        }
        // Only modes 3 and 4 reveal the three tabs, wire their clicks and make the title toggle
        // the strip; in any other mode the tabs have no click listener and only the default page
        // is shown.
        if(mode == 3.toByte() || mode == 4.toByte()){
            contentView.findViewById<View>(R.id.view_cloud_divider_line)!!.visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.view_diu_cloud_divider_line)!!.visibility = View.VISIBLE
            courseTextView.visibility = View.VISIBLE
            diuCloudTextView.visibility = View.VISIBLE
            diuCloudTextView.setOnClickListener(this)
            courseTextView.setOnClickListener(this)
            myCloudTextView.setOnClickListener(this)
            diuCloudTextView.setBackground(context.getDrawable(R.drawable.list_item_selector_window))
            courseTextView.setBackground(context.getDrawable(R.drawable.list_item_selector_window))
            courseTextView.setTextColor(context.resources.getColor(R.color.window_in_text_color))
            diuCloudTextView.setTextColor(context.resources.getColor(R.color.window_in_text_color))
            val arrowDrawable = context.resources.getDrawable(R.drawable.ic_cloud_title_under_arrow)
            // Converts 10dp to pixels; at density 3.0 this gives 30, so the arrow is 30 by 15 px
            // and sits 30 px from the title text.
            val tempInt: Int = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10.0f,
                context.resources.displayMetrics
            ).toInt()
            arrowDrawable.setBounds(
                0,
                0,
                tempInt,
                tempInt / 2
            )
            titleView.centerTxtView.setCompoundDrawables(
                null,
                null,
                arrowDrawable,
                null
            )

            titleView.centerTxtView.compoundDrawablePadding = tempInt
            titleView.centerTxtView.setOnClickListener(ToggleVisibilityClickListener(this))
            courseTextView.text = context.getString(R.string.mach_info_resource)
            myCloudTextView.setBackground(context.getDrawable(R.drawable.list_item_selector_window))
            myCloudTextView.setTextColor(context.resources.getColor(R.color.window_in_text_color))
        }

        // The root is set to the width and height passed to the constructor, in pixels, which
        // makes the wrap-content window take that size.
        var layoutParams = rootLayout.layoutParams;
        layoutParams.width = width
        layoutParams.height = height
        rootLayout.layoutParams = layoutParams
        val webLayout = contentView.findViewById<LinearLayout>(R.id.ll_web_contain)!!
        // Built with the application context, not the window's context.
        eoWebView =
            EOWebView(context.applicationContext)
        webLayout.addView(
            eoWebView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // One bridge object is exposed under both "nativeBridge" and "widget", so page scripts
        // reach the same methods through either name.
        val jsInterFace = JsBridge()
        eoWebView.addJavascriptInterface(jsInterFace, "nativeBridge")
        eoWebView.addJavascriptInterface(jsInterFace, "widget")
        // The default page is the personal cloud, with no query, matching the initial title set
        // above.
        val postUrl = ClassroomSession.homePageUrl + "saas/v2/classroom_m_clouddisk.php"
        eoWebView.loadUrl(postUrl)
        // The client is attached after loadUrl is called; its only job is to record the loaded
        // page's title.
        val client: WebViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                pageTitle = view?.title
            }
        }
        eoWebView.webViewClient = client
    }

    /**
     * Maps the clicked tab to a relative path and a title string; any other id falls back to the
     * personal cloud. With lessonId 1234 the course tab yields
     * "saas/v2/classroom_m_clouddisk.php?lessonId=1234".
     */
    override fun onClick(v: View) {
        val url: String
        val title: Int
        when (v.id) {
            R.id.tv_my_cloud -> {
                url = "saas/v2/classroom_m_clouddisk.php"
                title = R.string.my_cloud
            }
            R.id.tv_cloud_course -> {
                url = "saas/v2/classroom_m_clouddisk.php?lessonId=$lessonId"
                title = R.string.mach_info_resource
            }
            R.id.tv_diu_cloud -> {
                url = "saas/v2/classroom_m_clouddisk.php?schoolName=public"
                title = R.string.diu_resource
            }
            else ->{
                title = R.string.my_cloud
                url = "saas/v2/classroom_m_clouddisk.php"
            }
        }

        // Compares against the localized title text now shown, so the tab that is already open
        // only collapses the strip; at start the title is my_cloud, so the first tap on that tab
        // does not reload.
        if (titleView.title == context.getString(title)) {
            // 重复点击，只收起分类列表
            animateHide()
            return
        }
        rightTextView.text = ""
        if (StringBytes.isEmpty(url)) {
            return
        }
        // Relative path joined to the session's home page URL; homePageUrl is expected to end with
        // a slash, as in init.
        currentUrl = ClassroomSession.homePageUrl + url
        eoWebView.loadUrl(currentUrl!!)
        // The title is set only after loading, so the next tap on this same tab is caught by the
        // check above.
        animateHide()
        titleView.title = context.getString(title)
    }

    /**
     * Pivot values are in pixels: pivotY 0 anchors the top edge, so scaleY going from 1 to 0
     * shrinks the strip upward; HideAnimatorListener is attached before start so it receives every
     * event of this run.
     */
    private fun animateHide() {
        classifyLayout.pivotX = 0.5f
        classifyLayout.pivotY = 0f
        val hideAnimator: ObjectAnimator =
            ObjectAnimator.ofFloat(classifyLayout, "scaleY", 1f, 0f)
        hideAnimator.addListener(HideAnimatorListener(this))
        hideAnimator.start()
    }


    /**
     * Same pivot as animateHide, grows the strip from 0 to full height; the start is posted to the
     * strip's message queue instead of running at once.
     */
    private fun animateShow() {
        classifyLayout.pivotX = 0.5f
        classifyLayout.pivotY = 0f
        val showAnimator: ObjectAnimator =
            ObjectAnimator.ofFloat(classifyLayout, "scaleY", 0f, 1f)
        // AnimationShowRunnable receives the built animator and runs later on the view's thread.
        classifyLayout.post(AnimationShowRunnable(showAnimator))
    }

    /**
     * Callbacks the host implements; each open method receives what the page sent for one file
     * type, and onClose is how the page asks the host to close the cloud disk.
     */
    interface WindowListener {
        fun onOpenFile(path: String)
        fun onOpenFileWithName(path: String, docId: String)
        fun onOpenPdf(fileName: String, docId: String, url: String)
        fun onOpenPptPages(docId: String, docTitle: String, index: Int, maxIndex:Int,pageTotal: Int, hasCache: Boolean)
        fun onOpenPpt(fileName: String, docId: String, index: Int, maxIndex:Int,pageTotal: Int, hasCache: Boolean)
        fun onOpenAudio(
            fileName: String,
            docId: String,
            path: String,
            audioDuration: String,
            title: String
        )

        fun onOpenEdb(docId: String, path: String)
        fun onOpenImage(fileName: String, docId: String, url: String)
        fun onOpenVideo(fileName: String, docId: String, path: String, duration: String, resolution: String)
        fun onOpenEdt(docTitle: String, docId: String, content: String)
        fun onClose()
        fun onOpenThirdParty(fileName: String, docId: String, path: String, fileSrc: String, resolution: String)
        fun onOpenText(fileName: String, docId: String, httpUrl: String)
    }

    /**
     * Runs the page's MINT indicator close call before dismissing, while the WebView is still
     * attached; the null callback discards the script's result.
     */
    fun onClose() {
        eoWebView.evaluateJavascript("window.MINT.Indicator.close()", null)
        dismiss()
    }

    /**
     * Lets helper classes outside this one read a window's private logger and listener.
     */
    companion object {
        fun getLogger(window: CloudDiskWindow) = window.logger

        fun getListener(window: CloudDiskWindow) = window.listener
    }

    @SuppressLint("SetJavaScriptEnabled")
    inner class JsBridge {
        val window: CloudDiskWindow
            get() = this@CloudDiskWindow

        @JavascriptInterface
        fun userInfo(): String {
            val netTime = NetworkTime.getInstance()
            val timeStamp = netTime.timeStamp
            val uid = SdkFacade.dataDepot.loginId
            val stringBuilder =
                timeStamp.toString() + uid.toString() + "SALT_PLACEHOLDER"
            val safeKey = Md5Util.md5(stringBuilder)
            val userInfo = String.format(
                Locale.CHINA,
                "{\"id\":\"%s\",\"phone\":\"%s\",\"safeKey\":\"%s\",\"timeStamp\":\"%s\"}",
                uid,
                ClassroomSession.accountName,
                safeKey,
                timeStamp
            )
            return userInfo
        }

        @JavascriptInterface
        fun clientInfo(): String {
            // Language is reduced to two values: exactly "en" stays "en", while null or any other
            // code, such as "fr", becomes "zh-CN".
            val version: String = SdkFacade.config.version
            var language: String? = LanguageUtils.getLanguage(context)
            language = if (language != null && "en" == language) "en" else "zh-CN"
            val clientInfo = String.format(
                Locale.CHINA,
                "{\"version\":\"%s\",\"OSType\":\"android\",\"language\":\"%s\",\"deviceType\":\"phone\",\"devVersion\":\"2\"}",
                version,
                language
            )
            logger.debug{"WebView-->$clientInfo"}
            return clientInfo
        }

        //pdf文件
        @JavascriptInterface
        fun getPdfFile(fileId: String, fileName: String, pdfUrl: String, pages: IntArray?) {
            // Switches to the main thread before touching the listener; with no listener nothing
            // happens.
            GlobalScope.launch(Dispatchers.Main) {
                listener?.onOpenPdf(fileName, fileId, pdfUrl)
            }
        }

        @JavascriptInterface
        fun getIsRoot() {
            // Does no work on the bridge thread; RootCheckRunnable gets this bridge and runs on
            // the WebView's thread.
            eoWebView.post(RootCheckRunnable(this))
        }

        @JavascriptInterface
        fun goNext() {
            // Same pattern as getIsRoot, with GoNextRunnable.
            eoWebView.post(GoNextRunnable(this))
        }

        @JavascriptInterface
        fun getH5PptId(
            fileId: String,
            fileName: String,
            pageNo: Int,
            pageTotal: Int,
            currentPageNumber:  Int,
            isLastPpt: Boolean,
            pptVersion:String
        ) {
            GlobalScope.launch(Dispatchers.Main) {
                listener?.onOpenPpt(fileName, fileId, pageNo, pageTotal, currentPageNumber, isLastPpt)
            }
        }

        @JavascriptInterface
        fun getPptId(
            fileId: String,
            fileName: String,
            pageNo: Int,
            pageTotal: Int,
            imagePaths: String,
            currentPageNumber:  Int,
            isLastPpt: Boolean
        ) {
            // 不处理
        }

        //音频
        @JavascriptInterface
        fun getAudioFile(
            fileId: String,
            fileName: String,
            path: String,
            duration: String,
            title: String
        ) {
            // The log line and the callback both run inside the main-thread coroutine, in that
            // order.
            GlobalScope.launch(Dispatchers.Main) {
                logger.debug { "open audio $fileId" }
                listener?.onOpenAudio(fileName, fileId, path, duration, title)
            }
        }

        //视频
        @JavascriptInterface
        fun getVideoFile(
            fileId: String,
            fileName: String,
            path: String,
            duration: String,
            resolution: String
        ) {
            GlobalScope.launch(Dispatchers.Main) {
                listener?.onOpenVideo(fileName, fileId, path, duration, resolution)
            }
        }

        @JavascriptInterface
        fun getEdbUrl(fileId: String, edbUrl: String) {
            GlobalScope.launch(Dispatchers.Main) {
                listener?.onOpenEdb(fileId, edbUrl)
            }
        }

        @JavascriptInterface
        fun getEdtUrl(edtUrl: String) {
            GlobalScope.launch(Dispatchers.Main) {
                listener?.onOpenFile(edtUrl)
            }
        }

        //图片
        @JavascriptInterface
        fun getUrl(fileId: String, imgUrl: String) {
            GlobalScope.launch(Dispatchers.Main) {
                listener?.onOpenFileWithName(imgUrl, fileId)
            }
        }


        //三方课件
        @JavascriptInterface
        fun getThirdPartyFile(
            fileId: String,
            fileName: String,
            path: String,
            fileSrc: String,
            resolution: String
        ) {
            GlobalScope.launch(Dispatchers.Main) {
                listener?.onOpenThirdParty(fileName, fileId, path, fileSrc, resolution)
            }
        }

        //edu课件
        @JavascriptInterface
        fun openEdurl(fileId: String, fileName: String, fileContent: String) {
            GlobalScope.launch(Dispatchers.Main) {
                listener?.onOpenEdt(fileName, fileId, fileContent)
            }
        }

        //pdf文件
        @JavascriptInterface
        fun getPdfFile(fileId: String, fileName: String, pdfUrl: String) {
            GlobalScope.launch(Dispatchers.Main) {
                listener?.onOpenPdf(fileName, fileId, pdfUrl)
            }
        }

        //txt文字显示
        @JavascriptInterface
        fun getTextFile(fileId: String, fileName: String, fileUrl: String) {
            GlobalScope.launch(Dispatchers.Main) {
                listener?.onOpenText(fileName, fileId, fileUrl)
            }
        }

        //txt文字显示
        @JavascriptInterface
        fun getTextFile(fileId: String, fileName: String, relUrl: String, httpUrl: String) {
            GlobalScope.launch(Dispatchers.Main) {
                listener?.onOpenText(fileName, fileId, relUrl)
            }
        }

        @JavascriptInterface
        fun closeCloudView() {
            logger.debug { "closeCloudView" }
            listener!!.onClose()
        }
    }
}
