/*
 * Shows a web-based education widget inside a classroom document window. setUrl stores the widget,
 * builds its URL from the widget's address plus school, course, lesson and optional user fields,
 * and loads that URL in a WebView with JavaScript and DOM storage enabled. buildUrl reads the ID
 * and nickname fields when it runs, so their setters need to be called before setUrl. Touch
 * interception hands touches to the page for users with permission; for everyone else it follows
 * the widget's classin_authority flag.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.galsalor.classinsdk.R;
import cn.galsalor.classinsdk.classroom.commonview.EOWebView;
import cn.galsalor.classinsdk.classroom.model.WidgetStudentAnswer;
import cn.galsalor.classinsdk.classroom.util.ToastPresenter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

@NBSInstrumented
public class DocumentEduView extends DocumentView {
    /**
     * Set by setUrl; its flags choose which optional query parameters are sent, and its authority
     * flag is read on every intercepted touch.
     */
    private WidgetStudentAnswer.EOEdu edu;
    private String nickName;
    /**
     * Read only when buildUrl runs; lessonId is sent as classId.
     */
    private long lessonId, schoolId, loginId, courseId;
    private int baseWidth;
    EOWebView webView;

    public DocumentEduView(Context context) {
        super(context);
    }

    public WidgetStudentAnswer.EOEdu getEdu() {
        return edu;
    }

    /**
     * A press by a user with permission in size type 17 or 18 reports this view as clicked to the
     * listener. The result is false for a user with permission, so the page gets the touch;
     * otherwise it is the classin_authority flag, and true makes this view take the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (hasPermission() && (getDocumentSizeType() == 18 || getDocumentSizeType() == 17)) {
                getDocumentViewListener().onChildViewClicked(DocumentEduView.this.documentView, this);
            }
        }
        return (hasPermission()) ? !hasPermission() : edu.isClassin_authority();
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public void setLoginId(long loginId) {
        this.loginId = loginId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public void setPermissions(boolean permissions) {
        super.setPermissions(permissions);

        setTouchMove(hasPermission());
    }

    public void setSid(long schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * The URL uses whatever IDs are set at this moment; an empty widget address shows a toast and
     * then loads an empty string.
     */
    public void setUrl(WidgetStudentAnswer.EOEdu edu) {
        this.edu = edu;
        String url = buildUrl(edu);
        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);
    }

    /**
     * Stops loading and detaches the children before destroying the WebView.
     */
    @Override
    public void release() {
        webView.stopLoading();
        removeAllViews();
        webView.destroy();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.class_room_document_edu, parent);
    }

    @Override
    protected void initBottomBar(View root) {
        getBottomBarHelper().setBelowLayout(root.findViewById(R.id.class_room_document_below_layout), true).setDeleteView(root.findViewById(R.id.cm_document_little_delete_iv)).setMinimizeView(root.findViewById(R.id.document_minimize)).setCutView(root.findViewById(R.id.cm_document_cut_iv)).setTouchMove(hasPermission());
    }

    @Override
    protected void initViews(View root) {
        webView = root.findViewById(R.id.eo_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        EduWebViewClient webViewClient = new EduWebViewClient(this);
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(webViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient((WebView) webView, webViewClient);
        }
        webView.setOnTouchListener(new EduTouchFocusListener(this));
        View topView = contentView.findViewById(R.id.cm_document_default_top_or_down_rl);
        topView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(topView, View.GONE);

        View rlPageInfo = contentView.findViewById(R.id.rl_page_info);
        rlPageInfo.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(rlPageInfo, View.GONE);

        baseWidth = 600;
    }

    /**
     * Keeps the widget URL's own query and appends the parameters in order. Example: "page?x=1"
     * with IDs 1, 2 and 3 and no optional flags becomes
     * "page?x=1&schoolId=1&courseId=2&classId=3&classin_authority=false&lang=zh-CN".
     */
    private String buildUrl(WidgetStudentAnswer.EOEdu edu) {
        if (edu.getUrl() == null || edu.getUrl().equals("")) {
            ToastPresenter.show(context.getString(R.string.document_parsing_error));
            return "";
        }
        Uri uri = Uri.parse(edu.getUrl());
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("schoolId", String.valueOf(schoolId)).appendQueryParameter("courseId", String.valueOf(courseId)).appendQueryParameter("classId", String.valueOf(lessonId));
        if (edu.isUid()) {
            builder.appendQueryParameter("uid", String.valueOf(loginId));
        }
        if (edu.isNickname()) {
            builder.appendQueryParameter("nickname", String.valueOf(nickName));
        }
        if (edu.isIdentity()) {
            builder.appendQueryParameter("identity", getIdentityStr());
        }
        builder.appendQueryParameter("classin_authority", String.valueOf(edu.isClassin_authority())).appendQueryParameter("lang", getCurrentLanguage());
        return builder.toString();
    }

    /**
     * Identities 3, 4 and 2 map to teacher, assistant and auditor; every other value, including 1,
     * is sent as student.
     */
    private String getIdentityStr() {
        String identity = "student";
        int id = getIdentity();
        if (id == 3) {
            identity = "teacher";
        } else if (id == 4) {
            identity = "assistant";
        } else if (id == 2) {
            identity = "auditor";
        }
        return identity;
    }

    /**
     * The language parameter is fixed, so the page receives zh-CN in every case.
     */
    private String getCurrentLanguage() {
        return "zh-CN";
    }
}
