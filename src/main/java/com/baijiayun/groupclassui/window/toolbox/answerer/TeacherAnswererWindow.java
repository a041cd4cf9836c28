/*
 * Implements the teacher side of a class quiz window with four stacked panels: question setup,
 * answering in progress, result chart and per-student details. init inflates the four panels into
 * ll_container at child indexes 0 to 3, matching the STATUS_ constants, so changeWindow can hide
 * the child at the current status index and show the one at the new index. Teacher actions such as
 * publish, end, revoke and close go out as requests to the room's tool box view model. The window
 * moves to the answering and result panels when that model's start, end, update and pull-result
 * streams report back on the main thread. Fields such as lpAnswerModel, recordMap, checkList,
 * optionsCount and the isRight/isWrong flags carry state from the setup panel to the later panels,
 * and every subscription is held until onDestroy.
 */
package com.baijiayun.groupclassui.window.toolbox.answerer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.drawable.DrawableBuilder;
import com.baijiayun.groupclassui.drawable.StateListDrawableBuilder;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.groupclassui.widget.barchart.AnswererBarChart;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPUserAnswerDetail;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 老师答题器
 */
public class TeacherAnswererWindow extends BaseWindow {
    /**
     * Each status value is also the child index of its panel inside ll_container, because
     * changeWindow calls getChildAt(status); the addView order in init must stay in step with
     * these numbers.
     */
    public static final int STATUS_ANSWER_BEFORE = 0;//答题前
    public static final int STATUS_ANSWERING = 1;//答题中
    public static final int STATUS_ANSWERED = 2;//已答题
    public static final int STATUS_ANSWER_DETAIL = 3;//详情

    /**
     * 答题状态
     */
    @IntDef({STATUS_ANSWER_BEFORE, STATUS_ANSWERING, STATUS_ANSWERED, STATUS_ANSWER_DETAIL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface WindowStatus {
    }

    /**
     * Bounds on the number of choice options. The default of 4 fills exactly the first row, and
     * the maximum of 8 fills both rows that initItemView always builds.
     */
    private static final int OPTIONS_COUNT_DEFAULT = 4;
    private static final int OPTIONS_COUNT_MIN = 2;
    private static final int OPTIONS_COUNT_MAX = 8;

    /**
     * Bounds on the countdown in minutes. The +/− buttons are disabled when the value equals one
     * of these, and changeCountDown clamps the low end at 1.
     */
    private static final int TIME_MINUTE_MAX = 999;
    private static final int TIME_MINUTE_MIN = 1;

    /**
     * Count of visible choice options, kept between OPTIONS_COUNT_MIN and OPTIONS_COUNT_MAX by
     * changeItemView and set back to the default by reset.
     */
    private int optionsCount;
    /**
     * Index of the panel currently shown. The stream handlers in init read it to ignore events
     * that do not apply to the visible panel.
     */
    private int currentWindowStatus;

    private QueryPlus questionQuery;

    private EditText etRemark;
    private EditText etCountDown;
    /**
     * Bound to panel index 1 in initAnsweringView, so it stays null until the first start.
     * changeAnsweringView is only reached in STATUS_ANSWERING, which is set after that binding.
     */
    private QueryPlus answeringQuery;

    private QueryPlus optionsQuery;
    private QueryPlus judgementQuery;
    /**
     * Holds only the most recently created listener; every option slot gets its own ClickListener
     * instance in initItemView.
     */
    private ClickListener clickListener;
    private CompositeDisposable disposables;

    private boolean isJudgement;//当前选中是否为判断题

    /**
     * One flag per option slot for all eight slots, where index i stands for the letter 'A' + i.
     * initItemView rebuilds it with every entry false.
     */
    private List<Boolean> checkList;//用于存储多选选项,是否选中
    private AnswererDetailAdapter detailAdapter;

    /**
     * Full list of judgement label pairs in "right/wrong" form. Saved custom pairs are inserted
     * after the first entry, and the last entry is the one showJudgementMenu treats as the
     * custom-edit item.
     */
    private List<String> judgementTypes;
    /**
     * Entries offered by the judgement popup: judgementTypes without the currently chosen type.
     * Because the last element of judgementTypes is never removed here, the custom item stays
     * last.
     */
    private List<String> activeJudegementTypes;
    /**
     * True while the two edit fields for custom labels are shown. publish refuses to send a
     * judgement question in this state, and onTouchEvent only clears focus while it is set.
     */
    private boolean isCustomEdit;
    /**
     * True when at least one choice option is checked, as computed by checkOptionsSettingAnswer.
     * It gates publish for choice questions and the publish button's selected state.
     */
    private boolean hasSetRightAnswer;

    private Context context;
    private LPAnswerModel lpAnswerModel;
    /**
     * Last answer records received from the pull-result stream, keyed by answer id and read by
     * getDetailDatas.
     */
    private Map<Object, LPAnswerRecordModel> recordMap;
    /**
     * Makes sure the end and revoke click subscriptions on the answering panel are added only
     * once, even though initAnsweringView runs on every start.
     */
    private boolean isFirstInit;
    /**
     * isRight and isWrong mark which judgement option is the correct one. The two click handlers
     * keep them mutually exclusive, and both false means no answer is set.
     */
    private boolean isRight;
    private boolean isWrong;
    /**
     * Per-second countdown subscription. It is replaced on each start and disposed on end, on any
     * end event, on close and on destroy.
     */
    private Disposable timeDisposable;
    /**
     * Seconds left in the running countdown. It is seeded from the model and reduced by one on
     * each tick.
     */
    private long duration;
    /**
     * End time taken from the end event. The result panel subtracts the model's start time from it
     * to show how long the answer took.
     */
    private long endTimeMillis;


    public TeacherAnswererWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * When a model is passed in, init sees lpAnswerModel set and opens directly on the answering
     * panel instead of setup. The field must be assigned before init runs for this to work.
     */
    public TeacherAnswererWindow(Context context, LPAnswerModel lpAnswerModel) {
        super(context);
        this.context = context;
        this.lpAnswerModel = lpAnswerModel;
        init();
    }

    /**
     * Builds the whole window once. It loads the judgement label lists, adds the four panels,
     * wires the setup panel, optionally shows a running answer and subscribes to the four tool box
     * streams.
     */
    private void init() {
        disposables = new CompositeDisposable();
        isFirstInit = true;
        optionsCount = OPTIONS_COUNT_DEFAULT;

        // Arrays.asList returns a fixed-size list, so it is wrapped in an ArrayList; later code
        // inserts into and removes from this list.
        judgementTypes = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.judgementType)));
        try {
            // Reloads custom pairs stored earlier through setObjectByKey with getAddTypes, and
            // inserts them after the first entry so the last entry stays last. If nothing is
            // stored, addAll receives null and throws, and the catch leaves the resource list as
            // loaded.
            List<String> addTypes = (List<String>) iRouter.getObjectByKey(EventKey.TeacherAnswererWindow);
            judgementTypes.addAll(1, addTypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts as a full copy; generateJudgementView then removes entry 0, which becomes the
        // initially shown type.
        activeJudegementTypes = new ArrayList<>();
        activeJudegementTypes.addAll(judgementTypes);
        LinearLayout llContainer = $.id(R.id.ll_container).view();
        // All click streams in the window are throttled, here at 500 ms, so a double tap triggers
        // the action only once.
        disposables.add($.id(R.id.iv_close).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(v -> closeWindow()));

        // The panels are added at explicit indexes 0 to 3. Only the setup panel starts visible,
        // which matches currentWindowStatus being set to STATUS_ANSWER_BEFORE below.
        View questionWindow = View.inflate(context, R.layout.bjysc_window_answerer_question, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llContainer.addView(questionWindow, 0, layoutParams);
        View answeringWindow = View.inflate(context, R.layout.window_answerer_answering, null);
        ((TextView) answeringWindow.findViewById(R.id.tv_end)).setSelected(true);

        answeringWindow.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(answeringWindow, View.GONE);
        llContainer.addView(answeringWindow, 1, layoutParams);
        View resultWindow = View.inflate(context, R.layout.window_answerer_result, null);
        resultWindow.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(resultWindow, View.GONE);
        llContainer.addView(resultWindow, 2, layoutParams);
        View detailWindow = View.inflate(context, R.layout.bjy_group_window_answerer_detail, null);
        detailWindow.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(detailWindow, View.GONE);
        llContainer.addView(detailWindow, 3, layoutParams);
        // Must run before anything can call reset, because reset reads optionsQuery,
        // judgementQuery and questionQuery, which are bound here.
        initQuestionView(questionWindow);
        currentWindowStatus = STATUS_ANSWER_BEFORE;
        // Reopen case: the answering panel is filled from the given model and shown.
        if (lpAnswerModel != null) {
            initAnsweringView(lpAnswerModel);
            changeWindow(STATUS_ANSWERING);
        }

        // Every start event, including the one caused by this window's own publish, rebuilds panel
        // 1 from the model and switches to it.
        disposables.add(iRouter.getLiveRoom()
            .getToolBoxVM()
            .getObservableOfAnswerStart()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(model -> {
                initAnsweringView(model);
                changeWindow(STATUS_ANSWERING);
            }));

        // Any end event first stops the local countdown. A revoked end while answering goes back
        // to setup through reEdit, and a normal end while answering records the end time and shows
        // the result panel. End events in any other state only stop the timer.
        disposables.add(iRouter.getLiveRoom()
            .getToolBoxVM()
            .getObservableOfAnswerEnd()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(model -> {
                LPRxUtils.dispose(timeDisposable);
                if (model.isRevoke) {
                    if (currentWindowStatus == STATUS_ANSWERING) {
                        reEdit();
                    }
                } else {
                    if (currentWindowStatus == STATUS_ANSWERING) {
                        endTimeMillis = model.timeEnd;
                        // The panel is switched first, then filled from the last model stored by
                        // the start or update handlers.
                        changeWindow(STATUS_ANSWERED);
                        generateResultView(lpAnswerModel);
                    }
                }
            }));

        // Updates refresh the counts in place while answering, or redraw the chart while the
        // result panel is shown. They are ignored on the setup and detail panels.
        disposables.add(iRouter.getLiveRoom()
            .getToolBoxVM()
            .getObservableOfAnswerUpdate()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(model -> {
                if (currentWindowStatus == STATUS_ANSWERING) {
                    changeAnsweringView(model);
                }
                if (currentWindowStatus == STATUS_ANSWERED) {
                    generateResultView(model);
                }
            }));

        // The map is always stored. The detail list is refreshed only if generateDetailView has
        // already created the adapter; otherwise the stored map is used when the detail panel is
        // first built.
        disposables.add(iRouter.getLiveRoom()
            .getToolBoxVM()
            .getObservableOfAnswerPullRes()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(map -> {
                recordMap = map;
                if (detailAdapter != null) {
                    detailAdapter.setNewData(getAllDetailDatas());
                }
            }));
    }

    /**
     * Binds the setup panel: remark and countdown fields, the show-answer switch, the +/−
     * countdown buttons, publish and reset, the choice/judgement tabs, and both answer editors.
     */
    private void initQuestionView(View questionWindow) {
        questionQuery = QueryPlus.with(questionWindow);
        etRemark = questionQuery.id(R.id.et_remark).view();
        etRemark.addTextChangedListener(remarkWatcher);
        etCountDown = questionQuery.id(R.id.et_countdown).view();
        // The countdown starts at 1 minute with minus disabled. The watcher is attached after this
        // setText, so this initial value does not trigger it.
        etCountDown.setText(String.valueOf(TIME_MINUTE_MIN));
        questionQuery.id(R.id.iv_sub).enable(false);
        etCountDown.addTextChangedListener(countDownWatcher);
        // The switch only mirrors its state onto the label here; publish reads its checked value
        // when the question is sent.
        Switch aSwitch = questionQuery.id(R.id.sw_show_answer).view();
        questionQuery.id(R.id.tv_options).view().setSelected(true);

        TextView tvSwitch = questionQuery.id(R.id.tv_show_answer).view();
        aSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            VdsAgent.lambdaOnCheckedChangedCompoundButton(buttonView, isChecked);
            tvSwitch.setSelected(isChecked);
        });

        disposables.add(questionQuery.id(R.id.iv_add)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> changeCountDown(true)));

        disposables.add(questionQuery.id(R.id.iv_sub)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> changeCountDown(false)));

        disposables.add(questionQuery.id(R.id.tv_publish)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> publish()));

        disposables.add(questionQuery.id(R.id.tv_reset)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> reset()));

        // The two tabs call chooseQuestionContentView with false for choice and true for
        // judgement. Choosing the tab already active does nothing.
        disposables.add(questionQuery.id(R.id.tv_options)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> chooseQuestionContentView(false)));

        disposables.add(questionQuery.id(R.id.tv_judgement)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> chooseQuestionContentView(true)));

        // Both editors are built once and only toggled between GONE and VISIBLE afterwards.
        LinearLayout optionContainer = questionQuery.id(R.id.ll_options_container).view();
        LinearLayout judgeContainer = questionQuery.id(R.id.ll_judgement_container).view();
        generateOptionsView(optionContainer);
        generateJudgementView(judgeContainer);
    }

    /**
     * Returns a new oval filled with the theme's product color, used as the background of both
     * judgement option buttons.
     */
    private Drawable getJudgementDrawable(Context context) {
        return new DrawableBuilder()
            .oval()
            .solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_live_product_color))
            .build();
    }

    /**
     * 初始化答题中的view
     */
    private void initAnsweringView(LPAnswerModel model) {
        // A null model is logged and the panel is left as it was.
        if (model == null) {
            LPLogger.e("initAnsweringView lpAnswerModel is null");
            return;
        }
        // Countdown starts from the model's duration in seconds, which publish computes as minutes
        // times 60.
        duration = model.duration;

        this.lpAnswerModel = model;

        // Disposes any previous ticker so that repeated start events do not run two countdowns.
        LPRxUtils.dispose(timeDisposable);
        // Ticks every second after a one-second delay. With duration 2: tick 1 shows 00:01, tick 2
        // shows 00:00, and tick 3 finds 0 and calls end(). Ticks are delivered on the main thread,
        // so answeringQuery, assigned below, is set before the first tick.
        timeDisposable = Observable.interval(1, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (duration <= 0) {
                end();
            }
            if (duration > 0) {
                duration--;
                answeringQuery.id(R.id.tv_endtime_tip).text(context.getString(R.string.bjysc_answerer_endtime_countdown, getTimeString(duration)));
            }
        });

        // Panel index 1 in ll_container is the answering panel.
        answeringQuery = QueryPlus.with(((ViewGroup) ((LinearLayout) $.id(R.id.ll_container).view()).getChildAt(1)));
        answeringQuery.id(R.id.tv_remark).text(lpAnswerModel.getDescription());
        answeringQuery.id(R.id.tv_remark).visibility(TextUtils.isEmpty(lpAnswerModel.getDescription()) ? View.GONE : View.VISIBLE);

        // The first tip shows the full duration; the ticker then overwrites it each second.
        answeringQuery.id(R.id.tv_endtime_tip).text(context.getString(R.string.bjysc_answerer_endtime_countdown, getTimeString(lpAnswerModel.duration)));

        answeringQuery.id(R.id.tv_submit_count).text(context.getString(R.string.bjysc_answerer_publish_submit_count,
            lpAnswerModel.userParticipateCount,
            lpAnswerModel.userSubmitCount));
        ViewGroup itemContainer = answeringQuery.id(R.id.ll_options_container).view();
        // The panel is reused across publishes, so the option rows from the previous answer are
        // cleared first.
        itemContainer.removeAllViews();
        // Click subscriptions live in disposables for the window's lifetime, so they are added
        // only on the first call.
        if (isFirstInit) {
            isFirstInit = false;
            disposables.add(answeringQuery.id(R.id.tv_end)
                .clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> end()));
            disposables.add(answeringQuery.id(R.id.tv_revoke)
                .clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> revoke()));
        }
        List<LPAnswerSheetOptionModel> options = model.options;
        int optionSize = model.options.size();

        // A judgement answer must have exactly two options, with index 0 as the "right" label and
        // index 1 as the "wrong" label, the same order getJudgementOptionList sends. Any other
        // count is logged and leaves the container empty.
        if (model.isJudgement()) {
            //答题中-判断
            if (model.options == null || model.options.size() != 2) {
                LPLogger.e("initAnsweringView options count onError");
                return;
            }
            View judgementView = View.inflate(context, R.layout.layout_answerer_judgement, null);
            QueryPlus itemQuery = QueryPlus.with(judgementView);
            // Reuses the setup judgement layout, but hides the type selector and answer hint and
            // shows the per-option counts.
            itemQuery.id(R.id.ll_judgement_type).gone();
            itemQuery.id(R.id.tv_setting_answer).gone();
            itemQuery.id(R.id.tv_count_right).visible();
            itemQuery.id(R.id.tv_count_wrong).visible();

            // A check mark appears on whichever option the model marks as correct.
            if (model.options.get(0).isRight) {
                itemQuery.id(R.id.iv_check_right).visible();
            }
            if (model.options.get(1).isRight) {
                itemQuery.id(R.id.iv_check_wrong).visible();
            }
            itemQuery.id(R.id.tv_option_right).text(model.options.get(0).text);
            itemQuery.id(R.id.tv_option_wrong).text(model.options.get(1).text);
            itemQuery.id(R.id.tv_count_right).text(context.getString(R.string.bjysc_answerer_count, model.options.get(0).selectedCount));
            itemQuery.id(R.id.tv_count_wrong).text(context.getString(R.string.bjysc_answerer_count, model.options.get(1).selectedCount));
            Drawable drawable = getJudgementDrawable(context);
            itemQuery.id(R.id.iv_option_wrong).view().setBackground(drawable);
            itemQuery.id(R.id.iv_option_right).view().setBackground(drawable);
            itemContainer.addView(judgementView);
        } else {
            //答题中-选择
            LinearLayout linearLayout = null;
            // Choice options are laid out in rows of four, with a new row started at i = 0 and i =
            // 4. For example, six options give A–D in row 1 and E–F in row 2. changeAnsweringView
            // relies on this row layout.
            for (int i = 0; i < optionSize; i++) {
                LPAnswerSheetOptionModel lpAnswerSheetOptionModel = options.get(i);
                View itemView = View.inflate(context, R.layout.item_answerer_check_option, null);
                TextView textView = itemView.findViewById(R.id.tv_option);
                textView.setBackground(getOptionStateListDrawable(context));
                ImageView imageView = itemView.findViewById(R.id.iv_check);
                TextView tvCount = itemView.findViewById(R.id.tv_count);
                tvCount.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvCount, View.VISIBLE);
                tvCount.setText(context.getString(R.string.bjysc_answerer_count, lpAnswerSheetOptionModel.selectedCount));
                // INVISIBLE rather than GONE keeps the check mark's space, so items stay the same
                // width.
                imageView.setVisibility(lpAnswerSheetOptionModel.isRight ? View.VISIBLE : View.INVISIBLE);
                textView.setText(lpAnswerSheetOptionModel.text);
                if (i % 4 == 0) {
                    linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    itemContainer.addView(linearLayout, layoutParams);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                params.leftMargin = DisplayUtils.dip2px(context, 8);
                params.rightMargin = DisplayUtils.dip2px(context, 8);
                params.topMargin = DisplayUtils.dip2px(context, 4);
                linearLayout.addView(itemView, params);
            }
        }
    }


    /**
     * 更新答题中view
     */
    private void changeAnsweringView(LPAnswerModel model) {
        // Stores the model and updates only the count texts, walking the rows built by
        // initAnsweringView instead of rebuilding them.
        this.lpAnswerModel = model;
        answeringQuery.id(R.id.tv_submit_count).text(context.getString(R.string.bjysc_answerer_publish_submit_count,
            model.userParticipateCount,
            model.userSubmitCount));
        ViewGroup parentView = answeringQuery.id(R.id.ll_options_container).view();
        if (lpAnswerModel.isJudgement()) {
            // The judgement layout always adds exactly one child; any other count means the panel
            // does not match the model.
            if (parentView.getChildCount() != 1) {
                LPLogger.w("changeAnsweringView parentView childCount onError");
                return;
            }
            View viewGroup = parentView.getChildAt(0);
            QueryPlus query = QueryPlus.with(viewGroup);
            query.id(R.id.tv_count_right).text(context.getString(R.string.bjysc_answerer_count, model.options.get(0).selectedCount));
            query.id(R.id.tv_count_wrong).text(context.getString(R.string.bjysc_answerer_count, model.options.get(1).selectedCount));
        } else {
            if (parentView.getChildCount() <= 0) {
                LPLogger.w("changeAnsweringView parentView childCount onError");
                return;
            }
            List<LPAnswerSheetOptionModel> options = model.options;
            int length = parentView.getChildCount();
            // At most two rows can exist, because at most eight options are laid out four per row.
            if (length > 2) {
                LPLogger.w("changeAnsweringView parentView childCount onError");
                return;
            }
            View viewGroup = parentView.getChildAt(0);
            ViewGroup vg1 = (ViewGroup) viewGroup;
            for (int i = 0; i < vg1.getChildCount(); i++) {
                View view = vg1.getChildAt(i);
                TextView tvCount = view.findViewById(R.id.tv_count);
                tvCount.setText(context.getString(R.string.bjysc_answerer_count, options.get(i).selectedCount));
            }

            // Second-row children map to options after the first row. With four items in row 1,
            // child 1 of row 2 shows options[5].
            if (length == 2) {
                ViewGroup vg2 = (ViewGroup) parentView.getChildAt(1);
                for (int i = 0; i < vg2.getChildCount(); i++) {
                    View view = vg2.getChildAt(i);
                    TextView tvCount = view.findViewById(R.id.tv_count);
                    tvCount.setText(context.getString(R.string.bjysc_answerer_count, options.get(vg1.getChildCount() + i).selectedCount));
                }
            }
        }
    }

    /**
     * Differs from end() only in passing true as the first argument. When the resulting end event
     * has isRevoke set, the handler in init returns to the setup panel.
     */
    private void revoke() {
        iRouter.getLiveRoom().getToolBoxVM().requestAnswerEnd(true, 0);
    }

    /**
     * The ticker is stopped before the request so it cannot call end again while the end event is
     * pending.
     */
    private void end() {
        LPRxUtils.dispose(timeDisposable);
        iRouter.getLiveRoom().getToolBoxVM().requestAnswerEnd(false, 0);
    }

    /**
     * 生成已答题的详情View
     */
    private void generateResultView(LPAnswerModel model) {
        // Fills panel index 2 from the model: remark, elapsed time, participant count, the detail
        // and re-edit actions, and the bar chart.
        this.lpAnswerModel = model;

        View resultWindow = ((LinearLayout) $.id(R.id.ll_container).view()).getChildAt(2);
        QueryPlus query = QueryPlus.with(resultWindow);
        AnswererBarChart barChart = query.id(R.id.barChart).view();
        query.id(R.id.tv_remark).visibility(TextUtils.isEmpty(lpAnswerModel.getDescription()) ? View.GONE : View.VISIBLE);
        query.id(R.id.tv_remark).text(lpAnswerModel.getDescription());
        // Elapsed seconds are (endTimeMillis − timeStart) / 1000. For example, 95,000 ms gives 95
        // s, shown as 用时：1分35秒.
        query.id(R.id.tv_use_time).text(getTimeStringZN((endTimeMillis - lpAnswerModel.timeStart) / 1000));
        query.id(R.id.tv_publish_count).text(context.getString(R.string.bjysc_answerer_publish_count, lpAnswerModel.userParticipateCount));
        // generateDetailView must run before notifyDataSetChanged because it creates
        // detailAdapter.
        query.id(R.id.tv_detail).clicked(v -> {
            VdsAgent.lambdaOnClick(v);
            generateDetailView();
            changeWindow(STATUS_ANSWER_DETAIL);
            detailAdapter.notifyDataSetChanged();
        });
        query.id(R.id.tv_reedit).clicked(v -> {
            VdsAgent.lambdaOnClick(v);
            reEdit();
        });
        List<LPAnswerSheetOptionModel> options = lpAnswerModel.options;

        int size = options.size();
        String[] horizontalArray = new String[size];
        float[] dataArray = new float[size];
        List<String> selectedList = new ArrayList<>();
        // Each bar is the percentage of submitters who chose that option; for example, 3 of 12
        // gives 25.0. With no submitters every bar is 0, which avoids dividing by zero.
        for (int i = 0; i < size; i++) {
            LPAnswerSheetOptionModel option = options.get(i);
            horizontalArray[i] = option.text;

            if (lpAnswerModel.userSubmitCount == 0) {
                dataArray[i] = 0;
            } else {
                dataArray[i] = option.selectedCount * 100f / lpAnswerModel.userSubmitCount;
            }
            // Correct options are passed to the chart by their text so it can highlight them.
            if (option.isRight) {
                selectedList.add(option.text);
            }
        }

        // Integer percentage of correct submitters, truncated. For example, 7 of 9 gives 700 / 9 =
        // 77.
        int fullRate = lpAnswerModel.userSubmitCount == 0 ? 0 : (lpAnswerModel.userCorrectCount * 100) / lpAnswerModel.userSubmitCount;

        barChart.setHorizontalAxis(horizontalArray);
        barChart.setDataList(dataArray);
        barChart.setSelectedAxis(selectedList);
        barChart.setCountString(context.getString(R.string.bjysc_answerer_submit_count, lpAnswerModel.userSubmitCount));
        barChart.setRateString(context.getString(R.string.bjysc_answerer_right_rate, fullRate));
        query.id(R.id.barChart).visible();
        barChart.requestLayout();
        barChart.invalidate();
    }


    /**
     * 生成显示学生答题详情的view
     */
    private void generateDetailView() {
        // Asks the room to pull answer records for this answer id. The reply comes back through
        // the pull-result stream, which refreshes detailAdapter; until then the list is built from
        // whatever recordMap already holds.
        iRouter.getLiveRoom().getToolBoxVM().requestAnswerPullReq(lpAnswerModel.id);
        View detailWindow = ((LinearLayout) $.id(R.id.ll_container).view()).getChildAt(3);
        QueryPlus query = QueryPlus.with(detailWindow);
        query.id(R.id.tv_reedit).clicked(v -> {
            VdsAgent.lambdaOnClick(v);
            reEdit();
        });
        query.id(R.id.tv_return).clicked(v -> {
            VdsAgent.lambdaOnClick(v);
            changeWindow(STATUS_ANSWERED);
        });
        // Correct-answer line built from getRightAnswer, for example "A C ".
        query.id(R.id.tv_right_answer).text(context.getString(R.string.bjysc_answerer_right, getRightAnswer()));

        ListView lv = query.id(R.id.listView).view();
        lv.setDividerHeight(0);
        detailAdapter = new AnswererDetailAdapter(context, getAllDetailDatas());
        lv.setAdapter(detailAdapter);
    }

    /**
     * Joins the texts of all options marked correct, each followed by a space, so the result has a
     * trailing space and is empty when none are marked.
     */
    private String getRightAnswer() {
        StringBuilder stringBuilder = new StringBuilder();
        int size = lpAnswerModel.options.size();
        for (int i = 0; i < size; i++) {
            LPAnswerSheetOptionModel option = lpAnswerModel.options.get(i);
            if (option.isRight) {
                stringBuilder.append(option.text);
                stringBuilder.append(" ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Looks up the record for the current answer id and returns each user detail with group info
     * filled in. It returns an empty list when the map, the record or its user details are null.
     */
    private List<LPUserAnswerDetail> getDetailDatas() {
        List<LPUserAnswerDetail> list = new LinkedList<>();
        if (recordMap != null) {
            LPAnswerRecordModel lpAnswerRecordModel = recordMap.get(lpAnswerModel.id);
            if (lpAnswerRecordModel != null) {
                Map<Object, LPUserAnswerDetail> userDetails = lpAnswerRecordModel.userDetails;
                if (userDetails != null) {
                    Set<Object> objects = userDetails.keySet();
                    for (Object object : objects) {
                        list.add(replaceUser(userDetails.get(object)));
                    }
                }
            }
        }
        return list;
    }

    /**
     * 答题详情接口的数中缺少组信息
     */
    private LPUserAnswerDetail replaceUser(LPUserAnswerDetail lpUserAnswerDetail) {
        // Matches the detail's user to an online student by user number and copies that student's
        // group id and group item into the detail. It changes the passed object and returns it
        // unchanged when no student matches.
        for (LPUserModel model : getStudentList()) {
            if (model.number.equals(lpUserAnswerDetail.user.number)) {
                lpUserAnswerDetail.user.groupId = model.groupId;
                lpUserAnswerDetail.user.groupItem = model.groupItem;
                return lpUserAnswerDetail;
            }
        }

        return lpUserAnswerDetail;
    }

    /**
     * Builds one row per online student in three cases. With no records, every row is blank. With
     * equal counts, the records are used as they are. Otherwise blank rows are filled by copying
     * records whose userId matches, so records of users no longer online are left out.
     */
    private List<LPUserAnswerDetail> getAllDetailDatas() {
        List<LPUserAnswerDetail> allDatas = new ArrayList<>();
        List<LPUserAnswerDetail> detailDatas = getDetailDatas();

        Set<LPUserModel> students = getStudentList();

        if (detailDatas.size() == 0) {
            for (LPUserModel lpUserModel : students) {
                LPUserAnswerDetail lpUserAnswerDetail = new LPUserAnswerDetail();
                lpUserAnswerDetail.user = lpUserModel;
                allDatas.add(lpUserAnswerDetail);
            }
        } else if (students.size() == detailDatas.size()) {
            allDatas.addAll(detailDatas);
        } else {
            for (LPUserModel lpUserModel : students) {
                LPUserAnswerDetail lpUserAnswerDetail = new LPUserAnswerDetail();
                lpUserAnswerDetail.user = lpUserModel;
                allDatas.add(lpUserAnswerDetail);
            }
            for (LPUserAnswerDetail data : allDatas) {
                for (LPUserAnswerDetail detail : detailDatas) {
                    if (data.user.userId.equals(detail.user.userId)) {
                        data.copy(detail);
                    }
                }
            }
        }

        return allDatas;
    }

    /**
     * 获取除了老师和助教以外的学生
     */
    private Set<LPUserModel> getStudentList() {
        // Collects users from every online group except teachers and assistants. It also writes
        // each group's item model into the user model it adds.
        Set<LPUserModel> students = new HashSet<>();
        for (LPGroupItem lpGroupItem : iRouter.getLiveRoom().getOnlineUserVM().getGroupList()) {
            for (LPUserModel lpUserModel : lpGroupItem.userModelList) {
                if (lpUserModel.getType() != LPConstants.LPUserType.Teacher && lpUserModel.getType() != LPConstants.LPUserType.Assistant) {
                    lpUserModel.groupItem = lpGroupItem.groupItemModel;
                    students.add(lpUserModel);
                }
            }
        }
        return students;
    }

    /**
     * 生成包含选择的layout
     */
    private void generateOptionsView(final LinearLayout parentLayout) {
        // Inflates the choice editor, wires its +/− buttons to changeItemView, and builds the
        // eight option slots.
        ViewGroup viewGroup = (ViewGroup) View.inflate(context, R.layout.layout_answerer_options, null);
        optionsQuery = QueryPlus.with(viewGroup);
        optionsQuery.id(R.id.tv_setting_answer).text(getString(R.string.bjysc_timer_setting_answer));

        LinearLayout itemContainer = optionsQuery.id(R.id.ll_options_container).view();
        disposables.add(optionsQuery.id(R.id.iv_add)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> changeItemView(itemContainer, true)));

        disposables.add(optionsQuery.id(R.id.iv_sub)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> changeItemView(itemContainer, false)));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        parentLayout.addView(viewGroup, params);
        initItemView(itemContainer);
    }

    /**
     * Builds all eight slots A–H in two rows of four, each with its own ClickListener for its
     * index, and resets checkList to eight false entries. The container must be empty beforehand,
     * which reset ensures with removeAllViews.
     */
    private void initItemView(final LinearLayout parentLayout) {
        char name = 'A';
        checkList = new ArrayList<>();
        LinearLayout linearLayout = null;
        for (int i = 0; i < OPTIONS_COUNT_MAX; i++) {
            View itemView = View.inflate(context, R.layout.item_answerer_check_option, null);
            QueryPlus itemQuery = QueryPlus.with(itemView);
            itemQuery.id(R.id.tv_option).text(String.valueOf(name));
            itemQuery.id(R.id.tv_option).view().setBackground(getOptionStateListDrawable(context));

            ImageView imageView = (ImageView) itemQuery.id(R.id.iv_check).view();
            clickListener = new ClickListener(i, imageView);
            itemQuery.id(R.id.tv_option).clicked(clickListener);
            itemQuery.id(R.id.iv_check).clicked(clickListener);
            checkList.add(i, false);
            // Advances the letter for the next slot, from 'A' to 'B' and so on up to 'H'.
            name++;

            // New rows start at i = 0 and i = 4, so the container ends up with exactly two rows of
            // four children. changeItemView relies on this.
            if (i % 4 == 0) {
                linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                parentLayout.addView(linearLayout, layoutParams);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.leftMargin = DisplayUtils.dip2px(context, 8);
            params.rightMargin = DisplayUtils.dip2px(context, 8);
            params.topMargin = DisplayUtils.dip2px(context, 2);
            params.bottomMargin = DisplayUtils.dip2px(context, 2);
            linearLayout.addView(itemView, params);
        }
        // Child 1 is the second row, E–H. It starts hidden so the default four options show.
        View childAt = parentLayout.getChildAt(1);
        childAt.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(childAt, View.GONE);
    }

    /**
     * State list for option letters: the product color normally and red when the view is in the
     * selected state.
     */
    private Drawable getOptionStateListDrawable(Context context) {
        Drawable normalIcon = new DrawableBuilder()
            .oval()
            .solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_live_product_color))
            .build();

        Drawable pressedIcon = new DrawableBuilder()
            .oval()
            .solidColor(ContextCompat.getColor(context, R.color.bjysc_red))
            .build();

        return new StateListDrawableBuilder()
            .normal(normalIcon)
            .selected(pressedIcon)
            .build();
    }


    /**
     * Adds or removes one visible slot. For example, at 4 pressing plus gives 5: row 2 is shown, E
     * is visible, F–H are hidden and their check marks cleared. At 5 pressing minus unchecks slot
     * 4 (E), recomputes the hint, and drops to 4: row 2 is hidden with all its check marks
     * cleared.
     */
    private void changeItemView(final LinearLayout parentLayout, boolean isAdd) {
        if (isAdd) {
            optionsCount++;
        } else {
            // The slot being hidden is unchecked before the count drops, so getSheetOptionList
            // never sends a hidden option marked as correct.
            checkList.set(optionsCount - 1, false);
            checkOptionsSettingAnswer();
            optionsCount--;
        }
        // The buttons are disabled exactly at the bounds, so the count stays within 2 to 8.
        optionsQuery.id(R.id.iv_add).enable(optionsCount != OPTIONS_COUNT_MAX);
        optionsQuery.id(R.id.iv_sub).enable(optionsCount != OPTIONS_COUNT_MIN);

        if (optionsCount > OPTIONS_COUNT_DEFAULT) {
            View childAt = parentLayout.getChildAt(1);
            childAt.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(childAt, View.VISIBLE);
        } else {
            LinearLayout childAt = (LinearLayout) parentLayout.getChildAt(1);
            childAt.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(childAt, View.GONE);
            for (int i = 0; i < childAt.getChildCount(); i++) {
                View child = childAt.getChildAt(i).findViewById(R.id.iv_check);
                child.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(child, View.INVISIBLE);
            }
        }

        int lineType = 0;
        if (optionsCount > OPTIONS_COUNT_DEFAULT) {
            lineType = 1;
        }

        // Number of visible slots in the row being adjusted: count − 4 in row 2, or the count
        // itself in row 1. For example, 6 gives row 2 with 2 visible.
        int length = optionsCount > OPTIONS_COUNT_DEFAULT ? optionsCount - OPTIONS_COUNT_DEFAULT : optionsCount;
        LinearLayout childAt = (LinearLayout) parentLayout.getChildAt(lineType);
        // Each row is expected to hold exactly four slots; otherwise nothing is changed.
        if (childAt.getChildCount() != 4) {
            return;
        }
        //需要显示的view
        for (int i = 0; i < length; i++) {
            View child = childAt.getChildAt(i);
            child.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(child, View.VISIBLE);
        }
        //不需要显示的view
        for (int i = length; i < 4; i++) {
            View child = childAt.getChildAt(i);
            child.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(child, View.GONE);
            View viewById = childAt.getChildAt(i).findViewById(R.id.iv_check);
            viewById.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(viewById, View.INVISIBLE);
        }
    }

    /**
     * 生成判断view
     */
    private void generateJudgementView(final LinearLayout parentLayout) {
        // Builds the judgement editor. The first menu entry becomes the shown type and is removed
        // from the active list, so the popup offers only the other entries.
        View judgementWindow = View.inflate(context, R.layout.layout_answerer_judgement, null);
        judgementQuery = QueryPlus.with(judgementWindow);
        judgementQuery.id(R.id.tv_judgement_type).text(activeJudegementTypes.remove(0));

        CharSequence charSequence = getJudgementSettingAnswer();
        judgementQuery.id(R.id.tv_setting_answer).text(charSequence);

        Drawable drawable = getJudgementDrawable(context);
        judgementQuery.id(R.id.iv_option_right).view().setBackground(drawable);
        judgementQuery.id(R.id.iv_option_wrong).view().setBackground(drawable);

        EditText etRight = judgementQuery.id(R.id.et_option_right).view();
        EditText etWrong = judgementQuery.id(R.id.et_option_wrong).view();
        // When the right-label field loses focus, a filled wrong field with an empty right field
        // shows a tip. If both are filled while in custom mode, the custom pair is applied.
        etRight.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (!TextUtils.isEmpty(etWrong.getText()) && TextUtils.isEmpty(etRight.getText())) {
                    showToastMessage(getString(R.string.bjysc_answerer_setting_edit_tip));
                    return;
                }
                if (!isCustomEdit) {
                    return;
                }
                if (!TextUtils.isEmpty(etRight.getText()) && !TextUtils.isEmpty(etWrong.getText())) {
                    setCustomJudgementType(etRight, etWrong);
                }
            }
        });

        // Same check for the wrong-label field. It applies the pair whenever both fields are
        // filled when focus leaves.
        etWrong.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (!TextUtils.isEmpty(etRight.getText()) && TextUtils.isEmpty(etWrong.getText())) {
                    showToastMessage(getString(R.string.bjysc_answerer_setting_edit_tip));
                    return;
                }
                if (!TextUtils.isEmpty(etRight.getText()) && !TextUtils.isEmpty(etWrong.getText())) {
                    setCustomJudgementType(etRight, etWrong);
                }
            }
        });

        disposables.add(judgementQuery.id(R.id.ll_judgement_type)
            .clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> showJudgementMenu()));

        ((TextView) questionQuery.id(R.id.tv_publish).view()).setSelected(true);

        //选中，不选中
        disposables.add(judgementQuery.id(R.id.iv_option_right)
            .clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> {
                // Toggles the right option and clears the wrong one, so at most one option is
                // marked; the hint text is then rebuilt.
                isRight = !isRight;
                isWrong = false;
                judgementQuery.id(R.id.iv_check_right).visibility(isRight ? View.VISIBLE : View.INVISIBLE);
                judgementQuery.id(R.id.iv_check_wrong).invisible();
                CharSequence charSequence1 = getJudgementSettingAnswer();
                judgementQuery.id(R.id.tv_setting_answer).text(charSequence1);
            }));
        disposables.add(judgementQuery.id(R.id.iv_option_wrong)
            .clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> {
                // Mirror of the right handler: toggles wrong and clears right.
                isWrong = !isWrong;
                isRight = false;
                judgementQuery.id(R.id.iv_check_wrong).visibility(isWrong ? View.VISIBLE : View.INVISIBLE);
                judgementQuery.id(R.id.iv_check_right).invisible();
                CharSequence charSequence1 = getJudgementSettingAnswer();
                judgementQuery.id(R.id.tv_setting_answer).text(charSequence1);
            }));
        parentLayout.addView(judgementWindow);
    }


    /**
     * 自定义相关设置
     */
    private void setCustomJudgementType(EditText etRight, EditText etWrong) {
        // Rejects two identical labels. Otherwise it shows the labels in place of the edit fields
        // and builds a "right/wrong" type from the trimmed texts; for example, "Yes" and "No" give
        // "Yes/No".
        if (etRight.getText().toString().equals(etWrong.getText().toString())) {
            showToastMessage("两个选项不能相同");
            return;
        }
        judgementQuery.id(R.id.tv_option_right).text(etRight.getText());
        judgementQuery.id(R.id.tv_option_wrong).text(etWrong.getText());

        judgementQuery.id(R.id.tv_option_right).visible();
        judgementQuery.id(R.id.tv_option_wrong).visible();
        judgementQuery.id(R.id.et_option_right).invisible();
        judgementQuery.id(R.id.et_option_wrong).invisible();

        String type = etRight.getText().toString().trim().concat("/").concat(etWrong.getText().toString().trim());
        judgementQuery.id(R.id.tv_judgement_type).text(type);
        CharSequence charSequence = getJudgementSettingAnswer();
        judgementQuery.id(R.id.tv_setting_answer).text(charSequence);

        // When the list already has five entries, the entry at index 1 (the oldest inserted custom
        // pair) is dropped and the new pair goes before the last entry: [a,b,c,d,z] becomes
        // [a,c,d,new,z]. Otherwise the list grows, for example [a,z] becomes [a,new,z].
        int size = judgementTypes.size();
        //自定义type
        if (size == 5) {
            judgementTypes.remove(1);
            judgementTypes.add(judgementTypes.size() - 1, type);
            activeJudegementTypes.remove(1);
        } else {
            judgementTypes.add(size - 1, type);
        }

        // Stores the custom pairs under this window's key so a later window's init can reload
        // them.
        iRouter.setObjectByKey(EventKey.TeacherAnswererWindow, getAddTypes());
        // Clearing the fields and leaving custom mode means a later focus change will not apply
        // the pair again.
        etRight.setText("");
        etWrong.setText("");
        isCustomEdit = false;
    }

    /**
     * Strips the first and last entries so only inserted custom pairs remain, which is the slice
     * init puts back at index 1. Lists of two or fewer entries are returned as a full copy.
     */
    private List<String> getAddTypes() {
        List<String> addTypes = new ArrayList<>(judgementTypes);
        if (addTypes.size() > 2) {
            addTypes.remove(0);
            addTypes.remove(addTypes.size() - 1);
        }
        return addTypes;
    }

    /**
     * 收起键盘
     */
    public static void hideInput(Context context, View view) {
        // Hides the soft keyboard for the window that holds the given view.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 展示判断题菜单
     */
    private void showJudgementMenu() {
        // Hides the keyboard using the window's root view, then rotates the dropdown arrow; the
        // dismiss listener turns it back.
        hideInput(context, view);
        judgementQuery.id(R.id.iv_judgement_type).view().animate().rotation(180);

        PopupWindow popupWindow = new PopupWindow(context);
        // A focusable popup takes input focus while it is shown.
        popupWindow.setFocusable(true);

        popupWindow.setWidth(judgementQuery.id(R.id.ll_judgement_type).view().getWidth());
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bjysc_common_stronger_layer_bg_with_stroke));
        // The adapter reads activeJudegementTypes directly, so the list contents at the time of
        // showing decide the menu.
        ArrayAdapter arrayAdapter = new ArrayAdapter(context, R.layout.item_judgement_menu, activeJudegementTypes);

        ListView listView = new ListView(context);
        listView.setDividerHeight(0);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            VdsAgent.lambdaOnItemClick(parent, view, position, id);
            // The last position is the custom item. It shows the two edit fields, enters custom
            // mode, shows the item's own label as the type, and restores the active list to the
            // full list.
            if (position == activeJudegementTypes.size() - 1) {
                //自定义
                judgementQuery.id(R.id.tv_option_right).invisible();
                judgementQuery.id(R.id.tv_option_wrong).invisible();

                judgementQuery.id(R.id.et_option_right).visible();
                judgementQuery.id(R.id.et_option_wrong).visible();

                isCustomEdit = true;
                judgementQuery.id(R.id.tv_judgement_type).text(activeJudegementTypes.get(position));
                activeJudegementTypes.clear();
                activeJudegementTypes.addAll(judgementTypes);
            } else {
                // A preset splits on "/" into the right and wrong labels, then rebuilds the hint
                // from the new type text.
                String selectText = activeJudegementTypes.get(position);
                judgementQuery.id(R.id.tv_judgement_type).text(selectText);

                String[] split = new String[2];
                try {
                    split = selectText.split("/");
                } catch (Exception e) {
                    e.printStackTrace();
                    split[0] = "";
                    split[1] = "";
                }

                judgementQuery.id(R.id.tv_option_right).text(split[0]);
                judgementQuery.id(R.id.tv_option_wrong).text(split[1]);

                CharSequence charSequence = getJudgementSettingAnswer();
                judgementQuery.id(R.id.tv_setting_answer).text(charSequence);

                // The active list becomes the full list minus the chosen entry.
                activeJudegementTypes.clear();
                activeJudegementTypes.addAll(judgementTypes);
                activeJudegementTypes.remove(selectText);

                // Choosing a preset while editing custom labels swaps the edit fields back to the
                // fixed labels.
                if (isCustomEdit) {
                    judgementQuery.id(R.id.tv_option_right).visible();
                    judgementQuery.id(R.id.tv_option_wrong).visible();

                    judgementQuery.id(R.id.et_option_right).invisible();
                    judgementQuery.id(R.id.et_option_wrong).invisible();
                    isCustomEdit = false;
                }
            }
            popupWindow.dismiss();
        });

        popupWindow.setContentView(listView);
        popupWindow.setOnDismissListener(() -> judgementQuery.id(R.id.iv_judgement_type).view().animate().rotation(0));
        View view = judgementQuery.id(R.id.ll_judgement_type).view();
        popupWindow.showAsDropDown(view);
        VdsAgent.showAsDropDown(popupWindow, view);
    }


    /**
     * With an answer marked, it reads the current type text and takes the part before "/" for
     * right or after "/" for wrong; for example, "Yes/No" with isWrong set gives "No". A failure
     * leaves the content empty. With nothing marked, it returns the plain setting hint.
     */
    private CharSequence getJudgementSettingAnswer() {
        if (isRight || isWrong) {
            String content = "";
            try {
                //未编辑的答案
                String textViewString = ((TextView) (judgementQuery.id(R.id.tv_judgement_type).view())).getText().toString().trim();
                String[] split = textViewString.split("/");
                content = isRight ? split[0] : split[1];
            } catch (Exception e) {
                e.printStackTrace();
            }

            String settedContent = context.getString(R.string.bjysc_timer_setted_answer, content);

            SpannableStringBuilder builder = new SpannableStringBuilder(settedContent);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_base_window_assistant_text_color));
            // The color span covers everything after the first full-width colon; if the formatted
            // string has no such colon, the text stays uncolored.
            int index = settedContent.indexOf("：");
            if (index != -1) {
                builder.setSpan(blueSpan, index + 1, settedContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return builder;
        } else {
            return getString(R.string.bjysc_timer_setting_answer);
        }
    }

    /**
     * Steps the minutes by one. Text that cannot be parsed counts as 1 and the result is clamped
     * to at least 1: "1" minus gives 1, and "998" plus gives 999, which disables plus. The setText
     * also triggers countDownWatcher.
     */
    private void changeCountDown(boolean isAdd) {
        String editString = etCountDown.getText().toString();
        int editCount;
        try {
            editCount = Integer.parseInt(editString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            editCount = 1;
        }
        int afterChange;
        if (isAdd) {
            afterChange = editCount + 1;
        } else {
            afterChange = editCount - 1;
        }

        if (afterChange <= 1) {
            afterChange = 1;
        }

        questionQuery.id(R.id.iv_add).enable(afterChange != TIME_MINUTE_MAX);
        questionQuery.id(R.id.iv_sub).enable(afterChange != TIME_MINUTE_MIN);

        etCountDown.setText(String.valueOf(afterChange));
    }

    /**
     * 发布答题
     */
    private void publish() {
        // A choice question needs at least one checked option before publishing; judgement
        // questions skip this check.
        if (!hasSetRightAnswer && !isJudgement) {
            showToastMessage(getString(R.string.bjysc_timer_setting_answer));
            return;
        }

        if (isJudgement) {
            if (!isRight && !isWrong) {
            }
        }

        // A judgement question cannot be published while its custom labels are still being edited.
        if (isJudgement && isCustomEdit) {
            showToastMessage(getString(R.string.bjysc_answerer_setting_edit_tip));
            return;
        }
        LPAnswerModel lpAnswerModel = new LPAnswerModel();
        lpAnswerModel.setType(isJudgement);

        try {
            // Minutes to seconds: "3" gives 180. Text that cannot be parsed falls back to 60
            // seconds.
            lpAnswerModel.duration = Integer.parseInt(etCountDown.getText().toString()) * 60;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            lpAnswerModel.duration = 60;
        }
        // The remark is trimmed and its newlines are turned into spaces before sending.
        lpAnswerModel.setDescription(etRemark.getText().toString().trim().replaceAll("\n", " "));
        // The start time is stamped with this device's clock.
        lpAnswerModel.timeStart = System.currentTimeMillis();
        if (isJudgement) {
            lpAnswerModel.options = getJudgementOptionList();
        } else {
            lpAnswerModel.options = getSheetOptionList();
        }
        lpAnswerModel.isShowAnswer = ((Switch) questionQuery.id(R.id.sw_show_answer).view()).isChecked();
        // The window does not switch panels here; the start stream handler in init does that when
        // the room confirms.
        iRouter.getLiveRoom().getToolBoxVM().requestAnswerStart(lpAnswerModel);
    }

    /**
     * Sends the first optionsCount slots with letters 'A' + i (65 is 'A'); for example, 3 gives A,
     * B, C. isCorrect mirrors isRight.
     */
    private List<LPAnswerSheetOptionModel> getSheetOptionList() {
        List<LPAnswerSheetOptionModel> optionList = new ArrayList<>();
        for (int i = 0; i < optionsCount; i++) {
            LPAnswerSheetOptionModel sheetOptionModel = new LPAnswerSheetOptionModel();
            sheetOptionModel.isRight = checkList.get(i);
            sheetOptionModel.isCorrect = sheetOptionModel.isRight;
            sheetOptionModel.text = String.valueOf((char) (i + 65));
            optionList.add(sheetOptionModel);
        }
        return optionList;
    }

    /**
     * Always two options, right label first and wrong label second. initAnsweringView and the
     * result panel rely on this order.
     */
    private List<LPAnswerSheetOptionModel> getJudgementOptionList() {
        List<LPAnswerSheetOptionModel> optionList = new ArrayList<>();
        LPAnswerSheetOptionModel right = new LPAnswerSheetOptionModel();
        LPAnswerSheetOptionModel wrong = new LPAnswerSheetOptionModel();
        TextView tvRight = judgementQuery.id(R.id.tv_option_right).view();
        TextView tvWrong = judgementQuery.id(R.id.tv_option_wrong).view();
        right.text = tvRight.getText().toString().trim();
        right.isRight = isRight;
        right.isCorrect = right.isRight;

        wrong.text = tvWrong.getText().toString().trim();
        wrong.isRight = isWrong;
        wrong.isCorrect = wrong.isRight;

        optionList.add(right);
        optionList.add(wrong);
        return optionList;
    }

    /**
     * 重新编辑
     */
    private void reEdit() {
        // When another panel is showing, changeWindow already resets on reaching setup. When setup
        // is already showing, changeWindow returns early, and the reset call below still clears
        // the form.
        changeWindow(STATUS_ANSWER_BEFORE);

        reset();
    }

    /**
     * 重置按钮的响应事件
     */
    private void reset() {
        // Rebuilds all option slots from scratch (all unchecked, row 2 hidden) and sets the count
        // back to 4. It clears the judgement marks, remark and countdown, but keeps the chosen
        // judgement type and any custom pairs.
        LinearLayout rootOptionLayout = optionsQuery.id(R.id.ll_options_container).view();
        rootOptionLayout.removeAllViews();
        initItemView(rootOptionLayout);
        optionsCount = OPTIONS_COUNT_DEFAULT;
        // Both buttons can be enabled because 4 lies strictly between the bounds.
        optionsQuery.id(R.id.iv_add).enable(true);
        optionsQuery.id(R.id.iv_sub).enable(true);
        optionsQuery.id(R.id.tv_setting_answer).text(getString(R.string.bjysc_timer_setting_answer));
        isRight = false;
        isWrong = false;
        judgementQuery.id(R.id.iv_check_right).invisible();
        judgementQuery.id(R.id.iv_check_wrong).invisible();
        CharSequence charSequence = getJudgementSettingAnswer();
        judgementQuery.id(R.id.tv_setting_answer).text(charSequence);

        etRemark.setText("");
        // This setText also runs countDownWatcher, which disables minus for the value 1.
        etCountDown.setText(String.valueOf(1));

        TextView tvPublish = questionQuery.id(R.id.tv_publish).view();
        // For judgement questions the publish button stays highlighted, since they can be
        // published without a marked answer.
        if (!isJudgement) {
            tvPublish.setSelected(false);
        }
        hasSetRightAnswer = false;
    }

    /**
     * 选择题干的View选择
     */
    private void chooseQuestionContentView(boolean isJudgement) {
        // Does nothing when the tab is already active. isJudgement starts false, so tapping the
        // choice tab first changes nothing.
        if (this.isJudgement == isJudgement) {
            return;
        }
        questionQuery.id(R.id.ll_options_container).visibility(isJudgement ? View.GONE : View.VISIBLE);
        questionQuery.id(R.id.ll_judgement_container).visibility(isJudgement ? View.VISIBLE : View.GONE);
        this.isJudgement = isJudgement;
        ((TextView) questionQuery.id(R.id.tv_judgement).view()).setSelected(isJudgement);
        TextView tvOptions = questionQuery.id(R.id.tv_options).view();
        tvOptions.setSelected(!isJudgement);
        TextView tvPublish = questionQuery.id(R.id.tv_publish).view();
        // The publish highlight is always on for judgement questions and follows hasSetRightAnswer
        // for choice questions.
        if (isJudgement) {
            tvOptions.setTextColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_dialog_negative_text_color));
            tvPublish.setSelected(true);
        } else {
            tvOptions.setTextColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_dialog_positive_text_color));
            tvPublish.setSelected(hasSetRightAnswer);
        }
    }

    /**
     * 窗口切换
     */
    private void changeWindow(@WindowStatus int status) {
        // Rejects statuses outside 0 to 3, the current status, and indexes with no matching child.
        // For example, going from STATUS_ANSWERED (2) to STATUS_ANSWER_DETAIL (3) hides child 2
        // and shows child 3.
        if (status > STATUS_ANSWER_DETAIL || status < STATUS_ANSWER_BEFORE) {
            LPLogger.w("status onError");
            return;
        }

        if (status == currentWindowStatus) {
            LPLogger.w("currentWindowStatus is in effect");
            return;
        }

        LinearLayout linearLayout = $.id(R.id.ll_container).view();
        if (status >= linearLayout.getChildCount()) {
            LPLogger.w("status onError");
            return;
        }
        View child = linearLayout.getChildAt(currentWindowStatus);
        child.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(child, View.GONE);

        View statusChild = linearLayout.getChildAt(status);
        statusChild.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(statusChild, View.VISIBLE);

        currentWindowStatus = status;
        // Returning to setup always clears the form.
        if (status == STATUS_ANSWER_BEFORE) {
            reset();
        }
    }

    private void closeSelf() {
        // Emits false on the router subject registered under this window's key.
        iRouter.getSubjectByKey(EventKey.TeacherAnswererWindow).onNext(false);
    }

    /**
     * Stops the countdown, asks the room to end the answer and destroy the answerer component,
     * then emits the close signal, in that order.
     */
    private void closeWindow() {
        LPRxUtils.dispose(timeDisposable);
        iRouter.getLiveRoom().getToolBoxVM().requestAnswerEnd(false, 0);
        iRouter.getLiveRoom().getToolBoxVM().requestComponentDestroy(LPConstants.ComponentType.Answerer);
        closeSelf();
    }

    private boolean isSelf(String userId) {
        // Compares the given id with the current user's id, treating two nulls as equal.
        return TextUtils.equals(iRouter.getLiveRoom().getCurrentUser().getUserId(), userId);
    }

    /**
     * Formats seconds as zero-padded mm:ss. For example, 125 gives "02:05". Minutes are not
     * capped, so 6000 gives "100:00".
     */
    private String getTimeString(long seconds) {
        long minutes = seconds / 60;
        long surplusSeconds = seconds % 60;
        StringBuilder builder = new StringBuilder();
        if (minutes < 10) {
            builder.append("0");
        }
        builder.append(minutes);
        builder.append(":");
        if (surplusSeconds < 10) {
            builder.append("0");
        }
        builder.append(surplusSeconds);
        return builder.toString();
    }

    /**
     * Formats seconds as a Chinese phrase that leaves out zero parts: 95 gives 用时：1分35秒, 60 gives
     * 用时：1分, and 0 gives an empty string.
     */
    private String getTimeStringZN(long seconds) {
        StringBuilder builder = new StringBuilder();
        long minutes = seconds / 60;
        long surplusSeconds = seconds % 60;
        if (seconds != 0) {
            builder.append("用时：");
        }
        if (minutes != 0) {
            builder.append(minutes);
            builder.append("分");
        }

        if (surplusSeconds != 0) {
            builder.append(surplusSeconds);
            builder.append("秒");
        }

        return builder.toString();
    }

    /**
     * 设置选择题设置答案提示
     */
    private void checkOptionsSettingAnswer() {
        // Scans all eight flags and collects the letters of checked slots; for example, slots 0
        // and 2 give "A C ". Both the hint text and the publish highlight follow the result.
        int length = checkList.size();

        int negativeCount = 0;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if (checkList.get(i)) {
                hasSetRightAnswer = true;
                builder.append((char) (i + 65));
                builder.append(" ");
            } else {
                negativeCount++;
            }
        }
        // Final value: true when at least one flag is set. This covers the case where every option
        // has been unchecked.
        hasSetRightAnswer = length != negativeCount;
        TextView tvQuestion = questionQuery.id(R.id.tv_publish).view();
        if (hasSetRightAnswer) {
            String settedContent = context.getString(R.string.bjysc_timer_setted_answer, builder.toString());
            SpannableStringBuilder spannableString = new SpannableStringBuilder(settedContent);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_base_window_assistant_text_color));
            // Colors the letters after the full-width colon in the formatted hint; without a colon
            // the text stays plain.
            int index = settedContent.indexOf("：");
            if (index != -1) {
                spannableString.setSpan(blueSpan, index + 1, settedContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            optionsQuery.id(R.id.tv_setting_answer).text(spannableString);
            tvQuestion.setSelected(true);
        } else {
            optionsQuery.id(R.id.tv_setting_answer).text(getString(R.string.bjysc_timer_setting_answer));
            tvQuestion.setSelected(false);
        }
    }

    /**
     * Returns true when the touch point lies outside the view's rectangle taken from
     * getLocationInWindow; points exactly on an edge count as outside.
     */
    private boolean clearEditTextFocus(View view, MotionEvent event) {
        int[] location = {0, 0};
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + view.getHeight();
        int right = left + view.getWidth();
        return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
    }

    @Override
    protected boolean onTouchEvent(View event, MotionEvent motionEvent) {
        // On touch-down in custom mode, a tap outside both edit fields clears their focus when
        // both are filled. This triggers the focus listeners, which apply the custom pair.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (isCustomEdit) {
                EditText etRight = judgementQuery.id(R.id.et_option_right).view();
                EditText etWrong = judgementQuery.id(R.id.et_option_wrong).view();
                if (clearEditTextFocus(etRight, motionEvent) && clearEditTextFocus(etWrong, motionEvent)) {
                    if (!TextUtils.isEmpty(etRight.getText()) && !TextUtils.isEmpty(etWrong.getText())) {
                        etRight.clearFocus();
                        etWrong.clearFocus();
                    }
                }
            }
        }
        return super.onTouchEvent(event, motionEvent);
    }

    @Override
    protected View onCreateView(Context context) {
        // Root view with a rounded, themed background and a shadow.
        setNeedShowShadow(true);
        View view = View.inflate(context, R.layout.bjy_group_window_answerer, null);
        view.setBackground(new DrawableBuilder()
            .solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_base_window_bg_color))
            .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjysc_common_dialog_bg_radius))
            .build());
        return view;
    }

    @Override
    public void onDestroy() {
        // Disposes every subscription and the ticker and detaches both watchers. The watchers are
        // fields, so the same instances added in initQuestionView are removed.
        LPRxUtils.dispose(disposables);
        LPRxUtils.dispose(timeDisposable);
        etRemark.removeTextChangedListener(remarkWatcher);
        etCountDown.removeTextChangedListener(countDownWatcher);
        super.onDestroy();
    }

    /**
     * Shows the remark length against 50; for example, 12 characters give "12/50". This watcher
     * shows the count but does not limit the input.
     */
    private TextWatcher remarkWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            questionQuery.id(R.id.tv_remark_count).text(String.valueOf(s.length()).concat("/50"));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Keeps the countdown valid: empty text, values below 1 and text that cannot be parsed are
     * replaced by "1", and the +/− buttons are enabled or disabled by the parsed value. Each
     * setText here re-enters this method with the new text.
     */
    private TextWatcher countDownWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                etCountDown.setText(String.valueOf(1));
            }
            try {
                int minutes = Integer.parseInt(s.toString().trim());
                if (minutes < 1) {
                    etCountDown.setText(String.valueOf(1));
                }
                questionQuery.id(R.id.iv_sub).enable(minutes != 1);
                questionQuery.id(R.id.iv_add).enable(minutes != 999);
            } catch (NumberFormatException e) {
                e.printStackTrace();

                etCountDown.setText(String.valueOf(1));
                //无效重制
                questionQuery.id(R.id.iv_sub).enable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * One instance per option slot. A tap on the letter or on the check mark toggles that slot's
     * flag and check mark, then recomputes the hint and publish state.
     */
    @NBSInstrumented
    class ClickListener implements View.OnClickListener {
        private int index;
        private ImageView imageView;

        public ClickListener(int index, ImageView imageView) {
            this.index = index;
            this.imageView = imageView;
        }

        @Instrumented
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            VdsAgent.onClick(this, view);
            // Reads and writes the outer class's checkList at this slot's index, so the list must
            // already hold all eight entries from initItemView.
            boolean target = !checkList.get(index);
            checkList.set(index, target);
            imageView.setVisibility(target ? View.VISIBLE : View.INVISIBLE);
            checkOptionsSettingAnswer();
            NBSActionInstrumentation.onClickEventExit();
        }
    }


}
