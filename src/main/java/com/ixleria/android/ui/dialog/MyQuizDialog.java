/*
 * Shows a centered quiz prompt whose title, content and optional callback come from a Builder that
 * the dialog keeps and reads in initView during onCreate. The close icon only dismisses. The start
 * button and the do-not-remind button each dismiss and then call their own QuizDialogClickListener
 * method. Touching outside cancels the dialog without calling either callback.
 */
package com.ixleria.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;

public class MyQuizDialog extends Dialog {

    private Builder builder;

    private TextView mMyQuizTitle;
    private TextView mDoNotRemind;
    private TextView mMyQuizContent;
    private ImageView mMyQuizCloseBtn;
    private TextView mStartingQuiz;

    /**
     * There is one method for each action button. The close icon and outside touches report
     * nothing.
     */
    public interface QuizDialogClickListener {
        void onStartingQuiz();

        void onDoNotRemindClick();
    }

    public MyQuizDialog(Builder builder, @NonNull Context context) {
        super(context, R.style.NormalDialog);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_quiz_dialog_layout);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // An outside touch closes the dialog silently, the same as the close icon.
        setCanceledOnTouchOutside(true);
        lp.gravity = Gravity.CENTER;
        //去掉Dialog默认的padding
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        initView();
    }

    private void initView() {
        // With no builder, nothing is bound, so only an outside touch or the back key can close
        // the dialog.
        if (builder == null) {
            return;
        }
        mMyQuizTitle = (TextView) findViewById(R.id.mMyQuizTitle);
        mStartingQuiz = (TextView) findViewById(R.id.mStartingQuiz);
        mDoNotRemind = (TextView) findViewById(R.id.mDoNotRemind);
        mMyQuizContent = (TextView) findViewById(R.id.mMyQuizContent);
        mMyQuizCloseBtn = (ImageView) findViewById(R.id.mMyQuizCloseBtn);

        mMyQuizTitle.setText(builder.quizTitle);
        mMyQuizContent.setText(builder.quizContent);
        mMyQuizCloseBtn.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dismiss();
        });
        mStartingQuiz.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // Dismissal comes before the callback, so the callback runs after the dialog has been
            // asked to close. Without a listener, the button just closes the dialog.
            dismiss();
            if (builder.listener != null) {
                builder.listener.onStartingQuiz();
            }
        });
        mDoNotRemind.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dismiss();
            // The null check keeps the listener optional for this button too.
            if (builder.listener != null) {
                builder.listener.onDoNotRemindClick();
            }
        });
    }


    /**
     * Fields are read when the dialog is created, not at build time, so setters called before the
     * first show still take effect.
     */
    public static class Builder {
        String quizTitle;
        String quizContent;
        QuizDialogClickListener listener;

        public Builder setQuizTitle(String quizTitle) {
            this.quizTitle = quizTitle;
            return this;
        }

        public Builder setQuizContent(String quizContent) {
            this.quizContent = quizContent;
            return this;
        }

        public Builder setQuizDialogClickListener(QuizDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public MyQuizDialog build(Context context) {
            return new MyQuizDialog(this, context);
        }

    }

}
