/*
 * Static entry points that each build one of the app's dialogs from its arguments and show it in a
 * single call. The showPromptDialog overloads form a chain for the one-button prompt (content
 * only, then with button text, then with gravity), and separate overloads cover sub-message and
 * two-button variants; all of them use NormalDialog. The class holds no state, and each call
 * creates a new dialog. Only the gravity-taking prompt overload checks its Context before
 * building. Several Activity-taking methods also set that Activity as the dialog's owner before
 * showing it.
 */
package com.ixleria.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.home.my.setting.SettingActivity;
import com.ixleria.android.model.JSShareContentModel;
import com.ixleria.android.model.JSShareModel;
import com.ixleria.android.model.SurveyModel;
import com.ixleria.android.ui.dialog.BaseDialog;
import com.ixleria.android.ui.dialog.CourseEvaluatedDialog;
import com.ixleria.android.ui.dialog.CoursePlanDialog;
import com.ixleria.android.ui.dialog.MyQuizDialog;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.ui.dialog.ScrollableDialog;
import com.ixleria.android.ui.dialog.ShareDialog;
import com.ixleria.android.ui.dialog.SurveyDialog;
import com.ixleria.android.ui.dialog.TopImageDialog;
import com.ixleria.android.ui.dialog.TwoLineDialog;
import com.ixleria.android.ui.dialog.UpdateNewAppDialog;
import com.ixleria.android.utils.download.CrashReporter;
import com.ixleria.android.view.SlideTopView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class DialogManger {
    public static void showPromptDialog(Context context, String content) {
        // Defaults the button text to R.string.dialog_confirm. Because getString runs here, the
        // context must be non-null even though the overload further down checks for null.
        showPromptDialog(context, content, context.getString(R.string.dialog_confirm));
    }

    public static void showPromptDialog(Context context, String content, String positive) {
        // Defaults the message to centred text.
        showPromptDialog(context, content, Gravity.CENTER, positive);
    }


    public static void showPromptDialog(Context context, String content, int messageGravity, String positive) {
        // Four outcomes. An Activity that is still alive gets the dialog, with itself as owner. A
        // finishing or destroyed Activity gets no dialog; instead an exception is sent to
        // CrashReporter, since showing then would end in WindowManager.BadTokenException. Any
        // other non-null Context gets a dialog with no owner, and null does nothing.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                NormalDialog dialog = new NormalDialog.Builder().setMode(NormalDialog.POSITIVE)
                        .setMessage(content)
                        .setMessageGravity(messageGravity)
                        .setPositiveText(positive)
                        .build(activity);
                dialog.setOwnerActivity(activity);
                dialog.show();
            } else {
                CrashReporter.reportRequestError(new Exception("showPromptDialog 为空了！，捕捉#58 android.view.WindowManager$BadTokenException 异常成功！"));
            }
        } else if (context != null) {
            new NormalDialog.Builder().setMode(NormalDialog.POSITIVE)
                    .setMessage(content)
                    .setMessageGravity(messageGravity)
                    .setPositiveText(positive)
                    .build(context).show();
        }
    }

    /**
     * Single button with a secondary line and a click listener. Unlike the overload above, this
     * one has no Context check, so callers must pass a live one.
     */
    public static void showPromptDialog(Context context, String content, String subContent, String positive,
                                        View.OnClickListener listener) {
        new NormalDialog.Builder().setMode(NormalDialog.POSITIVE)
                .setMessage(content)
                .setSubMessage(subContent)
                .setMessageGravity(Gravity.CENTER)
                .setPositiveText(positive)
                .setPositiveClickListener(listener)
                .build(context)
                .show();
    }

    /**
     * One button with an HTML message, aligned left, unlike the centred plain prompts.
     */
    public static void showPromptHtmlDialog(Context context, String htmlContent, String positive) {
        new NormalDialog.Builder().setMode(NormalDialog.POSITIVE)
                .setHtmlMessage(htmlContent)
                .setMessageGravity(Gravity.LEFT)
                .setPositiveText(positive)
                .build(context)
                .show();
    }

    /**
     * Two-button variant in which only the positive button gets a listener; the negative button
     * keeps whatever NormalDialog does when no listener is set.
     */
    public static void showPromptDialog(Context context, String content, String positive, View.OnClickListener positiveListener, String negative) {
        new NormalDialog.Builder().setMode(NormalDialog.NEGATIVE_POSITIVE)
                .setMessage(content)
                .setMessageGravity(Gravity.CENTER)
                .setPositiveText(positive)
                .setNegativeText(negative)
                .setPositiveClickListener(positiveListener)
                .build(context)
                .show();
    }

    /**
     * Same as the overload above, but the caller also supplies the negative listener.
     */
    public static void showPromptDialog(Context context, String content, String positive, View.OnClickListener positiveListener,
                                        String negative, View.OnClickListener negativeListener) {
        new NormalDialog.Builder().setMode(NormalDialog.NEGATIVE_POSITIVE)
                .setMessage(content)
                .setMessageGravity(Gravity.CENTER)
                .setPositiveText(positive)
                .setNegativeText(negative)
                .setPositiveClickListener(positiveListener)
                .setNegativeClickListener(negativeListener).build(context).show();
    }

    /**
     * Two-button prompt with a sub-message, whose color argument goes unchanged to
     * setSubMessageColor; as in the content-only two-button overload, the negative button gets no
     * listener.
     */
    public static void showPromptDialog(Context context, String content, String subContent, int subContentColorId
            , String positive, View.OnClickListener positiveListener, String negative) {
        new NormalDialog.Builder().setMode(NormalDialog.NEGATIVE_POSITIVE)
                .setMessage(content)
                .setMessageGravity(Gravity.CENTER)
                .setPositiveText(positive)
                .setSubMessage(subContent)
                .setSubMessageColor(subContentColorId)
                .setNegativeText(negative)
                .setPositiveClickListener(positiveListener)
                .build(context).show();
    }

    /**
     * Full two-button form: message, sub-message and both listeners. The non-Wi-Fi prompts below
     * are built on it.
     */
    public static void showPromptDialog(Context context, String content, String subContent, String positive,
                                        View.OnClickListener positiveListener, String negative, View.OnClickListener negativeListener) {
        new NormalDialog.Builder().setMode(NormalDialog.NEGATIVE_POSITIVE)
                .setMessage(content)
                .setMessageGravity(Gravity.CENTER)
                .setPositiveText(positive)
                .setSubMessage(subContent)
                .setNegativeText(negative)
                .setPositiveClickListener(positiveListener)
                .setNegativeClickListener(negativeListener)
                .build(context).show();
    }

    /**
     * Same arguments and layout as the overload above, plus fixed color resources for the two
     * button labels: R.color.c_00d5b1 for positive and R.color.c_6a6c7c for negative.
     */
    public static void showTimeZonePromptDialog(Context context, String content, String subContent, String positive,
                                                View.OnClickListener positiveListener, String negative, View.OnClickListener negativeListener) {
        new NormalDialog.Builder().setMode(NormalDialog.NEGATIVE_POSITIVE)
                .setMessage(content)
                .setMessageGravity(Gravity.CENTER)
                .setPositiveText(positive)
                .setPositiveTextColor(R.color.c_00d5b1)
                .setSubMessage(subContent)
                .setNegativeText(negative)
                .setNegativeTextColor(R.color.c_6a6c7c)
                .setPositiveClickListener(positiveListener)
                .setNegativeClickListener(negativeListener)
                .build(context).show();
    }

    /**
     * No setMode call here, so the button layout is NormalDialog's default. The positive wrapper
     * records the click and then forwards to positiveListener, which must be non-null because it
     * is called without a check; the negative wrapper only records the click.
     */
    public static void showPayExtensionPrompt(Context context, String content, View.OnClickListener positiveListener) {
        new NormalDialog.Builder().setMessage(content)
                .setPositiveText(context.getString(R.string.extension_validate_time))
                .setNegativeText(context.getString(R.string.dialog_cancel))
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        positiveListener.onClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                })
                .setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                })
                .build(context)
                .show();
    }

    /**
     * Passes its texts in the order showPromptDialog expects: title literal, then the
     * R.string.only_wifi_can_download text as sub-message, then the first literal label in the
     * positive slot. That slot's listener only records the click, while the second label's
     * listener opens SettingActivity through the same context.
     */
    public static void NonWifiDownLoadPrompt(final Context mConstext) {
        showPromptDialog(mConstext, "流量使用提醒", mConstext.getString(R.string.only_wifi_can_download), "取消", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                NBSActionInstrumentation.onClickEventExit();
            }
        }, "修改设置", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                mConstext.startActivity(new Intent(mConstext, SettingActivity.class));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Same texts and order as the overload above, but the caller supplies both listeners:
     * cancelListener goes to the positive slot and openListener to the negative one.
     */
    public static void NonWifiDownLoadPrompt(Context context, View.OnClickListener cancelListener, View.OnClickListener openListener) {
        showPromptDialog(context, "流量使用提醒", context.getString(R.string.only_wifi_can_download), "取消", cancelListener, "修改设置", openListener);
    }

    /**
     * 显示问卷弹框
     */
    public static void showSurveyDialog(Context context, SurveyModel surveyModel) {
        SurveyDialog dialog = new SurveyDialog.Builder()
                .setsurveyModel(surveyModel)
                .build(context);
        // Unlike the NormalDialog prompts, this method and several below report the show to
        // VdsAgent themselves after show returns.
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);
    }

    public static void showTwoLineDialog(Context context, String title, String content, View.OnClickListener clickListener) {
        new TwoLineDialog.Builder()
                .setMessage(title)
                .setSubMessage(content)
                .setPositiveClickListener(clickListener)
                .build(context)
                .show();
    }

    /**
     * 含html文本且可滑动dialog
     *
     * @param title       标题
     * @param htmlMessage html文本
     * @param positive    确定按钮的文字
     */
    public static void showScrollablePromptHtmlDialog(Activity activity, String title, String htmlMessage, String positive) {
        // Title plus a scrollable, left-aligned HTML body with one button. The given Activity
        // becomes the owner.
        ScrollableDialog dialog = new ScrollableDialog.Builder().setMode(ScrollableDialog.POSITIVE)
                .setTitle(title)
                .setHtmlMessage(htmlMessage)
                .setMessageGravity(Gravity.LEFT)
                .setPositiveText(positive)
                .build(activity);
        dialog.setOwnerActivity(activity);
        dialog.show();
    }

    /**
     * 显示分享页面
     */
    public static void showShareDialog(Activity activity, JSShareModel shareModel, String coursePosition) {
        ShareDialog.showShareDialog(activity, shareModel, coursePosition);
    }

    /**
     * 显示分享页面
     */
    public static void showShareDialog(Activity activity, JSShareContentModel shareContentModel) {
        ShareDialog.showShareDialog(activity, shareContentModel);
    }

    /**
     * show delay dialog
     */
    public static void showDelayDialog(Context context, String delayTime, String delayDate, View.OnClickListener clickListener) {
        // Uses DelayDialog rather than DelayNoticeDialog; it takes a time and a date instead of a
        // title, content and type.
        new DelayDialog.Builder()
                .setDelayTime(delayTime)
                .setDelayDate(delayDate)
                .setPositiveClickListener(clickListener)
                .build(context)
                .show();
    }

    /**
     * show delay notice dialog
     */
    public static void showDelayNoticeDialog(Context context, String delayTitle, String delayContent, String delayDate, int type, boolean isHtml) {
        // type should be one of DelayNoticeDialog's type constants. With isHtml only delayContent
        // goes through Html.fromHtml; the title and date stay plain text.
        new DelayNoticeDialog.Builder()
                .setDelayTitle(delayTitle)
                .setDelayContent(delayContent)
                .setDelayDate(delayDate)
                .setType(type)
                .setIsHtml(isHtml)
                .build(context)
                .show();
    }

    public static void showUpdateAppDialog(Activity activity, String version, String body, String publish, String content,
                                           boolean forceable, View.OnClickListener clickListener) {
        // body fills the app-size field and publish fills the update-time field; forceable goes to
        // the Builder unchanged.
        UpdateNewAppDialog dialog = new UpdateNewAppDialog.Builder()
                .setUpdateVersion(version)
                .setUpdateAppSize(body)
                .setUpdateTime(publish)
                .setForceable(forceable)
                .setUpdateDescription(content)
                .setPositiveClickListener(clickListener)
                .build(activity);
        dialog.setOwnerActivity(activity);
        dialog.show();
    }

    public static void showHtmlUnlockCourseDialog(Context context, String htmlUnlockCourseDescribe) {
        // Only the HTML content is set; no listener or owner is configured.
        TopImageDialog dialog = new TopImageDialog.Builder()
                .setHtmlContentMessage(htmlUnlockCourseDescribe)
                .build(context);
        dialog.show();
    }

    public static void showEvaluatedSuccessDialog(Context context, int star, String evaluatingContent, DialogInterface.OnDismissListener listener) {
        CourseEvaluatedDialog dialog = new CourseEvaluatedDialog.Builder()
                .setStars(star)
                .setEvaluatingContent(evaluatingContent)
                .build(context);
        // The dismiss listener is attached before show, so it fires on every dismissal of this
        // dialog, whether from a button, the back key or code.
        dialog.setOnDismissListener(listener);
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);
    }

    public static void showMyQuizDialog(Context context, String quizTitle, String quizDesc, MyQuizDialog.QuizDialogClickListener listener) {
        MyQuizDialog dialog = new MyQuizDialog.Builder()
                .setQuizTitle(quizTitle)
                .setQuizContent(quizDesc)
                .setQuizDialogClickListener(listener)
                .build(context);
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);
    }


    public static void showCoursePlanDialog(Activity context, String title, String content) {
        // The parameter named context is an Activity; it is both the build context and the owner.
        CoursePlanDialog dialog = new CoursePlanDialog.Builder()
                .setCoursePlanTitle(title)
                .setCoursePlanContent(content)
                .build(context);
        dialog.setOwnerActivity(context);
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);
    }

    public static void showFinishedInfoDialog(Activity activity, String ruleName) {
        // BaseDialog.Builder inflates the layout when setViewId is called, so child views can be
        // fetched and filled through getView before the dialog itself exists.
        BaseDialog.Builder builder = new BaseDialog.Builder(activity).setViewId(R.layout.daily_task_finished_view);
        builder.setWidthHeightpx(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        SlideTopView slidTopParent = (SlideTopView) builder.getView(R.id.slidTopParent);
        ImageView imageView = (ImageView) builder.getView(R.id.finishIcon);
        TextView textView = (TextView) builder.getView(R.id.finishTitle);
        // A missing title view is skipped, but the image and slide views are used below without a
        // check.
        if (textView != null)
            textView.setText(ruleName);

        // Glide loads the animated tick drawable into the image. The 1 passed to
        // GlideDrawableImageViewTarget is its maximum loop count, so the animation plays once.
        Glide.with(activity).load(Integer.valueOf(R.drawable.tick_animate)).into(new GlideDrawableImageViewTarget(imageView, 1));
        builder.isOnTouchCanceled(true);
        builder.setGravity(Gravity.TOP);
        builder.setAnimation(R.style.Top_Bottom_aniamtion);
        BaseDialog baseDialog = builder.builder();
        // A dim amount of 0 leaves the screen behind the dialog undimmed; the top gravity and
        // slide animation set above place the view as a banner.
        baseDialog.getWindow().setDimAmount(0.0f);
        baseDialog.setOwnerActivity(activity);
        baseDialog.show();
        VdsAgent.showDialog((Dialog) baseDialog);
        // Sliding up and tapping the container both dismiss the dialog; each callback returns null
        // as its type requires.
        slidTopParent.setOnSlideTop(() -> {
            baseDialog.dismiss();
            return null;
        });
        slidTopParent.setOnClickListener(() -> {
            baseDialog.dismiss();
            return null;
        });
        // dismiss automatically after three seconds
        Observable.timer(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                try {
                    // The timer still fires if a slide or tap has already closed the dialog, so
                    // isShowing keeps that case from dismissing a second time. The subscription is
                    // not stored, so baseDialog stays referenced for the three seconds. Any
                    // exception thrown by dismiss is printed and dropped.
                    if (baseDialog != null && baseDialog.isShowing()) {
                        baseDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
