/*
 * Adapts the question-publishing screen to a question asked from a video by overriding protected
 * methods of PublishQuestionActivity. The picture list starts with the video screenshot when there
 * is one, input state is rebuilt from askEditText, and a previously chosen subject is selected
 * again. The lifecycle overrides only add monitoring calls around super.
 */
package com.ixleria.android.dayi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ixleria.android.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

@NBSInstrumented
public class VideoAskQuestionActivity extends PublishQuestionActivity {

    /*视频发起提问*/
    @Override
    protected void initPicPaths() {
        // Builds the list only once: the screenshot URL, if any, then a fixed "add" entry last.
        // Example: a screenshot gives [url, "add"], and no screenshot gives ["add"].
        if (picPaths == null) {
            picPaths = new ArrayList<>();
            if (!TextUtils.isEmpty(screenshotUrl)) {
                picPaths.add(screenshotUrl);
            }
            picPaths.add("add");
        }
    }

    /**
     * 发起提问重置数据
     */
    @Override
    protected void refreshInputState() {
        // Drops any saved draft, then restores askEditText with the cursor at its end.
        clearDraft();
        getCommonPperation().setTitle(getString(R.string.ask_question));
        if (!TextUtils.isEmpty(askEditText)) {
            contentEdit.setText(askEditText);
            contentEdit.setSelection(askEditText.length());
        } else {
            // With nothing restored the button is disabled here; the length check below still
            // makes the final decision.
            setPublishEnabled(false);
        }
        //输入达到4个字
        if (contentEdit.getText().toString().length() >= 4) {
            //显示了科目列表，但是没有选择科目
            if (subjectsShown && selectedSubjectId == -1) {
                // Example: a four-character text with the subject list shown and selectedSubjectId
                // still -1 keeps publishing disabled.
                setPublishEnabled(false);
            } else {//显示了科目列表，选择了科目; 没显示科目列表
                setPublishEnabled(true);
            }
        } else {//未达到4个字
            setPublishEnabled(false);
        }
    }


    @Override
    protected void restoreSelectedSubject() {
        // -1 means no subject was chosen, so nothing is selected again.
        if (selectedSubjectId != -1) {
            selectSubject(selectedSubjectId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Performance-monitoring calls bracket super, here and in the lifecycle overrides below.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
