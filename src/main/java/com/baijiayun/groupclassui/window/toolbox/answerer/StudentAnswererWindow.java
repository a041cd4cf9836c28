/*
 * Shows a floating answer-sheet window where a student picks options for a quiz question, submits
 * them, can switch back to edit and resubmit, and later sees the correct answer. The constructor
 * creates the presenter and hands it the question model. initView then builds either a two-item
 * true/false row or a grid of lettered options, and wires the submit button. Each option tap
 * changes the shared option models' isActive flags and pushes the list through an emitter; a
 * filter on that stream decides whether the submit button is enabled. Countdown, close, reset and
 * show-answer callbacks redraw parts of the same container and rely on initView having run first.
 */
package com.baijiayun.groupclassui.window.toolbox.answerer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.drawable.DrawableBuilder;
import com.baijiayun.groupclassui.drawable.StateListDrawableBuilder;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the view side of the answerer contract: the presenter decides when to call initView, the
 * countdown methods, onReset and onShowAnswer, and this class only draws and reports taps.
 */
public class StudentAnswererWindow extends BaseWindow implements StudentAnswererContract.View {
    private Context context;
    private CompositeDisposable disposables;

    private QueryPlus answererQuery;
    private QueryPlus showAnswerQuery;
    private StudentAnswererContract.Presenter presenter;

    private TextView tvEndTimeTip;
    private TextView tvSubmit;
    private TextView tvRemark;
    /**
     * True while the button acts as "submit"; false after a successful submit, when the next click
     * returns to edit mode instead.
     */
    private boolean canSubmit = true;
    /**
     * Captured when the selection stream is subscribed in initView; ClickListener pushes the
     * option list into it after every tap so the submit button state is recomputed.
     */
    private ObservableEmitter<List<LPAnswerSheetOptionModel>> emitter;
    /**
     * Overwritten for each option built, so it holds only the listener of the last option created.
     */
    private ClickListener clickListener;
    /**
     * In single-choice mode, the check mark of the option currently chosen; its tag holds that
     * option's model so the model can be cleared when another option is picked.
     */
    private ImageView singleCheckedImageView;

    /**
     * The order matters: the presenter is built with this view, given the answer model, and only
     * then registered with the base window.
     */
    public StudentAnswererWindow(Context context, LPAnswerModel answerModel) {
        super(context);
        this.context = context;
        disposables = new CompositeDisposable();
        presenter = new StudentAnswererPresenter(this);
        presenter.setAnswererDatas(answerModel);
        setBasePresenter(presenter);
        setAllowTouch(true);
    }

    /**
     * Builds the round, theme-coloured background used behind the true/false icons.
     */
    private Drawable getJudgementDrawable(Context context) {
        DrawableBuilder drawableBuilder = new DrawableBuilder();
        drawableBuilder.oval();
        drawableBuilder.solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_live_product_color));
        return drawableBuilder.build();
    }

    /**
     * Returns a state list so that setEnabled on the submit button switches it between the theme
     * colour and grey, both with the dialog corner radius.
     */
    private Drawable getSubmitDrawable(Context context) {
        DrawableBuilder drawableBuilder = new DrawableBuilder();
        drawableBuilder.solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_live_product_color));
        drawableBuilder.cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjysc_common_dialog_bg_radius));
        Drawable normal = drawableBuilder.build();

        DrawableBuilder disableBuilder = new DrawableBuilder().solidColor(ContextCompat.getColor(context, R.color.bjysc_grey_text)).cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjysc_common_dialog_bg_radius));
        Drawable disabled = disableBuilder.build();

        StateListDrawableBuilder builder = new StateListDrawableBuilder();
        return builder.normal(normal).disabled(disabled).build();
    }

    @Override
    public void initView(LPAnswerModel answerModel) {
        canSubmit = true;
        // The close icon stays hidden while answering; onShowAnswer makes it visible again.
        $.id(R.id.iv_close).invisible();
        TextView tvName = (TextView) $.id(R.id.tv_name).view();
        tvName.setTextSize(12);

        LinearLayout container = (LinearLayout) $.id(R.id.ll_container).view();
        container.removeAllViews();
        View answererRoot = View.inflate(context, R.layout.window_answerer_student, null);

        answererQuery = QueryPlus.with(answererRoot);
        container.addView(answererRoot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout llOptionContainer = (LinearLayout) answererQuery.id(R.id.ll_options_container).view();

        tvSubmit = (TextView) answererQuery.id(R.id.tv_submit).view();
        tvSubmit.setBackground(getSubmitDrawable(context));

        // throttleFirst keeps the first click and drops any further clicks within the next 500 ms,
        // so a double tap cannot submit and then immediately undo the submit.
        disposables.add(answererQuery.id(R.id.tv_submit).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            if (canSubmit) {
                // The return value of submitAnswers decides the outcome: on success the options
                // are locked and the button text changes to "modify"; on failure the state is left
                // unchanged so the student can retry.
                boolean isSubmitSuccess = presenter.submitAnswers();
                if (isSubmitSuccess) {
                    showToastMessage(getString(R.string.bjysc_answerer_submit_success));
                    tvSubmit.setText(getString(R.string.bjysc_answerer_modify));
                    canSubmit = false;
                    setClickable(llOptionContainer, false);
                } else {
                    showToastMessage(getString(R.string.bjysc_answerer_submit_fail));
                    LPLogger.w("submit onError");
                }
            } else {
                // Second branch, for modify mode: asks the presenter to reset, unlocks the options
                // and restores the submit label.
                canSubmit = true;
                presenter.reset();
                setClickable(llOptionContainer, true);
                tvSubmit.setText(getString(R.string.bjysc_answerer_submit));
            }
        }));

        // Observable.create runs its body when subscribe is called below, so the emitter is stored
        // and the initial option list is emitted at once; later items come from option taps.
        disposables.add(Observable.create((ObservableOnSubscribe<List<LPAnswerSheetOptionModel>>)
                listObservableEmitter -> {
                    emitter = listObservableEmitter;
                    listObservableEmitter.onNext(answerModel.options);
                }).observeOn(AndroidSchedulers.mainThread())
                .filter(lpAnswerSheetOptionModelList -> {
                    for (LPAnswerSheetOptionModel optionModel : lpAnswerSheetOptionModelList) {
                        if (optionModel.isActive) {
                            return !tvSubmit.isEnabled();
                        }
                    }
                    tvSubmit.setEnabled(!canSubmit);
                    return false;
                })
                .subscribe(lpAnswerSheetOptionModels -> {
                    tvSubmit.setEnabled(true);
                }));

        tvEndTimeTip = answererRoot.findViewById(R.id.tv_endtime_tip);
        tvRemark = answererRoot.findViewById(R.id.tv_remark);
        // The remark row is hidden when the description is empty or null, which TextUtils.isEmpty
        // treats alike.
        int remarkVisibility = TextUtils.isEmpty(answerModel.getDescription()) ? View.GONE : View.VISIBLE;
        tvRemark.setVisibility(remarkVisibility);
        // Reports the visibility change to the tracking library; the view itself was already
        // updated on the line above.
        VdsAgent.onSetViewVisibility(tvRemark, remarkVisibility);
        tvRemark.setText(answerModel.getDescription());

        // Fills the countdown label with the full duration before any tick arrives; tvEndTimeTip
        // must already be bound, which is why it is looked up first.
        timeDown(answerModel.duration);
        List<LPAnswerSheetOptionModel> modelList = answerModel.options;
        if (answerModel.isJudgement()) {
            generateJudgementView(llOptionContainer, modelList);
        } else {
            generateOptionsView(llOptionContainer, modelList);
        }
    }

    /**
     * Recursively enables or disables a view and every descendant. Disabling the options container
     * this way blocks taps on every option after a submit or when answering closes.
     */
    private void setClickable(View view, boolean clickable) {
        view.setEnabled(clickable);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int index = 0; index < childCount; index++) {
                setClickable(viewGroup.getChildAt(index), clickable);
            }
        }
    }


    /**
     * A true/false question must have exactly two options; any other count shows an error toast
     * and builds nothing. The click listener later relies on this, because it addresses the
     * sibling option as 1 - index.
     */
    private void generateJudgementView(LinearLayout parentView, List<LPAnswerSheetOptionModel> modelList) {
        if (modelList.size() != 2) {
            LPLogger.w("judgement size more than 2 ,onError");
            showToastMessage(getString(R.string.bjysc_answerer_judgement_error));
            return;
        }
        // One background drawable instance is shared by both icons.
        Drawable optionDrawable = getJudgementDrawable(context);
        for (int index = 0, size = modelList.size(); index < size; index++) {
            LPAnswerSheetOptionModel optionModel = modelList.get(index);
            View rootView = View.inflate(context, R.layout.item_answerer_judgement, null);
            TextView tvOption = rootView.findViewById(R.id.tv_option);
            ImageView ivOption = rootView.findViewById(R.id.iv_option);
            ivOption.setBackground(optionDrawable);
            ImageView ivCheck = rootView.findViewById(R.id.iv_check);
            // The first option always gets the tick icon and the second the cross, whatever their
            // text says.
            ivOption.setImageResource(index == 0 ? R.drawable.ic_answer_judgement_right : R.drawable.ic_answer_judgement_wrong);
            tvOption.setText(optionModel.text);
            ivCheck.setVisibility(optionModel.isActive ? View.VISIBLE : View.INVISIBLE);
            // Each true/false item gets a listener that knows its own position and the parent row,
            // so a tap can select it and clear its sibling.
            clickListener = new ClickListener(parentView, index);
            clickListener.options = modelList;
            ivOption.setOnClickListener(clickListener);
            ivCheck.setOnClickListener(clickListener);
            parentView.setOrientation(LinearLayout.HORIZONTAL);
            parentView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DisplayUtils.dip2px(context, 12);
            layoutParams.rightMargin = DisplayUtils.dip2px(context, 12);
            layoutParams.topMargin = DisplayUtils.dip2px(context, 8);
            parentView.addView(rootView, layoutParams);
        }
    }

    /**
     * Single-choice mode applies when at most one option is flagged correct, by either isCorrect
     * or isRight. For example, with options A, B, C and only B flagged it returns true; with A and
     * C flagged it returns false as soon as the second flag is counted, and multiple selection is
     * allowed.
     */
    private boolean checkSingleOption(List<LPAnswerSheetOptionModel> models) {
        int rightCount = 0;
        for (LPAnswerSheetOptionModel optionModel : models) {
            if (optionModel.isCorrect || optionModel.isRight) {
                rightCount++;
            }
            if (rightCount >= 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * The normal state uses the theme colour and the selected state uses red; only the result view
     * sets the selected state, to mark wrong choices.
     */
    private Drawable getStateListDrawable(Context context) {
        DrawableBuilder builder = new DrawableBuilder();
        Drawable normal = builder.oval().solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_live_product_color)).build();
        DrawableBuilder selectBuilder = new DrawableBuilder();
        Drawable selected = selectBuilder.oval().solidColor(ContextCompat.getColor(context, R.color.bjysc_red)).build();

        StateListDrawableBuilder stateListDrawableBuilder = new StateListDrawableBuilder();
        return stateListDrawableBuilder.normal(normal).selected(selected).build();
    }

    /**
     * Lays the options out in rows of four: a new horizontal row is started whenever index is a
     * multiple of four. With six options that gives rows of four and two. newParentView is never
     * null when used, because index 0 always creates the first row.
     */
    private void generateOptionsView(LinearLayout parentView, List<LPAnswerSheetOptionModel> modelList) {
        LinearLayout newParentView = null;
        for (int index = 0, size = modelList.size(); index < size; index++) {
            LPAnswerSheetOptionModel optionModel = modelList.get(index);
            View rootView = View.inflate(context, R.layout.item_answerer_check_option, null);
            TextView tvOption = rootView.findViewById(R.id.tv_option);
            tvOption.setBackground(getStateListDrawable(context));
            ImageView ivOption = rootView.findViewById(R.id.iv_check);
            // Choice-mode listeners carry their option model and check mark instead of a position.
            clickListener = new ClickListener(optionModel, ivOption);
            clickListener.options = modelList;
            tvOption.setOnClickListener(clickListener);
            ivOption.setOnClickListener(clickListener);
            ivOption.setVisibility(optionModel.isActive ? View.VISIBLE : View.INVISIBLE);
            // Remembers an option that is already active, for example after a reset with an
            // earlier answer, so the first single-choice tap can clear its mark. With several
            // active options only the last one is remembered.
            if (optionModel.isActive) {
                singleCheckedImageView = ivOption;
                singleCheckedImageView.setTag(optionModel);
            }
            tvOption.setText(optionModel.text);
            if (index % 4 == 0) {
                newParentView = new LinearLayout(context);
                newParentView.setOrientation(LinearLayout.HORIZONTAL);
                newParentView.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                parentView.setGravity(Gravity.CENTER);
                parentView.setOrientation(LinearLayout.VERTICAL);
                parentView.addView(newParentView, layoutParams);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DisplayUtils.dip2px(context, 8);
            layoutParams.rightMargin = DisplayUtils.dip2px(context, 8);
            layoutParams.topMargin = DisplayUtils.dip2px(context, 8);
            newParentView.addView(rootView, layoutParams);
        }
    }


    @Override
    protected View onCreateView(Context context) {
        setNeedShowShadow(true);
        View root = View.inflate(context, R.layout.bjy_group_window_answerer, null);
        DrawableBuilder drawableBuilder = new DrawableBuilder();
        drawableBuilder.solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_base_window_bg_color));
        drawableBuilder.cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjysc_common_dialog_bg_radius));
        root.setBackground(drawableBuilder.build());
        return root;
    }

    @Override
    public void timeDown(long endTime) {
        if (tvEndTimeTip != null) {
            tvEndTimeTip.setText(context.getString(R.string.bjysc_answerer_endtime_countdown, getTimeString(endTime)));
        }
    }

    @Override
    public void timeDownClose(long endTime) {
        answererQuery.id(R.id.tv_close_tip).text(context.getString(R.string.bjysc_answerer_endtime_close, endTime));
    }

    @Override
    public void doOnClose() {
        answererQuery.id(R.id.tv_close_tip).visible();
        setClickable(answererQuery.id(R.id.ll_options_container).view(), false);
        tvSubmit.setEnabled(false);
    }

    @Override
    public void endAnswer() {
        showToastMessage(getString(R.string.bjysc_answerer_end));
        presenter.closeWindow();
    }

    /**
     * Splits seconds into two zero-padded parts separated by a colon. For example, 125 gives 2 and
     * 5, producing "02:05", and 600 gives "10:00". Values of 6000 or more produce a first part
     * with three or more digits.
     */
    private String getTimeString(long endTime) {
        long endHour = endTime / 60;
        long endMin = endTime % 60;
        StringBuilder builder = new StringBuilder();
        if (endHour < 10) {
            builder.append("0");
        }
        builder.append(endHour);
        builder.append(":");
        if (endMin < 10) {
            builder.append("0");
        }
        builder.append(endMin);
        return builder.toString();
    }

    @Override
    public void onReset(LPAnswerModel answerModel) {
        LinearLayout llOptionContainer = (LinearLayout) answererQuery.id(R.id.ll_options_container).view();
        tvSubmit.setEnabled(false);
        setClickable(llOptionContainer, true);
        int remarkVisibility = TextUtils.isEmpty(answerModel.getDescription()) ? View.GONE : View.VISIBLE;
        tvRemark.setVisibility(remarkVisibility);
        VdsAgent.onSetViewVisibility(tvRemark, remarkVisibility);
        tvRemark.setText(answerModel.getDescription());
        answererQuery.id(R.id.tv_close_tip).gone();
        // Old option views must be removed before the new ones are built, because the true/false
        // listener finds siblings by child position.
        llOptionContainer.removeAllViews();
        if (answerModel.isJudgement()) {
            generateJudgementView(llOptionContainer, answerModel.options);
        } else {
            generateOptionsView(llOptionContainer, answerModel.options);
        }
        llOptionContainer.requestLayout();
    }

    @Override
    public void onShowAnswer(LPAnswerModel model) {
        showToastMessage(getString(R.string.bjysc_answerer_end));
        $.id(R.id.iv_close).visible();
        $.id(R.id.iv_close).clicked(view -> {
            VdsAgent.lambdaOnClick(view);
            presenter.closeWindow();
        });

        TextView tvName = (TextView) $.id(R.id.tv_name).view();
        tvName.setTextSize(12);
        // Fixed title text for the result view.
        tvName.setText("答题器");

        LinearLayout container = (LinearLayout) $.id(R.id.ll_container).view();
        container.removeAllViews();
        View answererRoot = View.inflate(context, R.layout.bjy_group_view_show_answer, null);

        showAnswerQuery = QueryPlus.with(answererRoot);
        container.addView(answererRoot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout llAnswerContainer = (LinearLayout) showAnswerQuery.id(R.id.ll_answer_container).view();
        List<LPAnswerSheetOptionModel> options = model.options;

        List<String> selectedOptions = new ArrayList<>();
        List<String> rightOptions = new ArrayList<>();

        StringBuilder rightOptionBuilder = new StringBuilder();

        int selectedJudgement = -1;
        int rightJudgementIndex = -1;
        // A single pass collects the correct and chosen option texts. For true/false it also
        // records the positions of the correct and chosen items, and -1 means none. In choice mode
        // each correct text is followed by a space, so correct options A and C give "A C ".
        for (int index = 0, size = options.size(); index < size; index++) {
            LPAnswerSheetOptionModel sheetOptionModel = options.get(index);
            if (sheetOptionModel.isRight) {
                rightOptions.add(sheetOptionModel.text);
                rightOptionBuilder.append(sheetOptionModel.text);
                if (!model.isJudgement()) {
                    rightOptionBuilder.append(" ");
                } else {
                    rightJudgementIndex = index;
                }
            }
            if (sheetOptionModel.isActive) {
                selectedOptions.add(sheetOptionModel.text);
                if (model.isJudgement()) {
                    selectedJudgement = index;
                }
            }
        }
        if (model.isJudgement()) {
            showAnswerJudgement(llAnswerContainer, selectedOptions, selectedJudgement, rightJudgementIndex);
        } else {
            showAnswerOption(llAnswerContainer, selectedOptions, rightOptions);
        }

        String rightAnswerText = context.getString(R.string.bjysc_answerer_right, rightOptionBuilder.toString());
        showAnswerQuery.id(R.id.tv_standard_answer).text(rightAnswerText);
    }

    /**
     * Draws the student's true/false choice, or a "no answer" label when nothing was chosen. It
     * returns after updating visibility unless exactly one option was chosen.
     */
    private void showAnswerJudgement(LinearLayout parentView, List<String> options, int selectIndex, int rightIndex) {
        int size = options.size();
        showAnswerQuery.id(R.id.tv_no_answer).visibility(size == 0 ? View.VISIBLE : View.GONE);
        int parentVisibility = size == 0 ? View.GONE : View.VISIBLE;
        parentView.setVisibility(parentVisibility);
        VdsAgent.onSetViewVisibility(parentView, parentVisibility);
        if (size != 1) {
            return;
        }
        String option = options.get(0);
        // The answer counts as correct when the chosen position equals the correct position.
        boolean isRight = selectIndex == rightIndex;

        View rootView = View.inflate(context, R.layout.item_answerer_judgement, null);
        TextView tvOption = rootView.findViewById(R.id.tv_option);
        ImageView ivOption = rootView.findViewById(R.id.iv_option);
        ImageView ivCheck = rootView.findViewById(R.id.iv_check);

        tvOption.setText(option);
        ivCheck.setVisibility(View.GONE);
        int padding = DisplayUtils.dip2px(context, 4);
        ivOption.setPadding(padding, padding, padding, padding);

        // A correct pick keeps the normal tick or cross on the theme-coloured circle; a wrong pick
        // uses the "checked" icon variants on the checked background. The choice between tick and
        // cross follows the position, 0 for the first item.
        int imageResId;
        if (isRight) {
            imageResId = selectIndex == 0 ? R.drawable.ic_answer_judgement_right : R.drawable.ic_answer_judgement_wrong;
        } else {
            imageResId = selectIndex == 0 ? R.drawable.ic_show_answer_right_checked : R.drawable.ic_show_answer_wrong_checked;
        }
        ivOption.setImageResource(imageResId);

        Drawable checkedDrawable = ContextCompat.getDrawable(context, R.drawable.bg_check_answerer_option_checked);
        Drawable defaultDrawable = new DrawableBuilder().oval().solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_live_product_color)).build();

        ivOption.setBackground(isRight ? defaultDrawable : checkedDrawable);

        parentView.setOrientation(LinearLayout.HORIZONTAL);
        parentView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = layoutParams.topMargin = layoutParams.bottomMargin = DisplayUtils.dip2px(context, 12);
        parentView.addView(rootView, layoutParams);
    }

    /**
     * Shows only the options the student chose, in rows of four as in generateOptionsView, with
     * the check marks hidden. Choices are matched to the correct ones by their text.
     */
    private void showAnswerOption(LinearLayout parentView, List<String> options, List<String> rightOptions) {
        int size = options.size();
        showAnswerQuery.id(R.id.tv_no_answer).visibility(size == 0 ? View.VISIBLE : View.GONE);
        int parentVisibility = size == 0 ? View.GONE : View.VISIBLE;
        parentView.setVisibility(parentVisibility);
        VdsAgent.onSetViewVisibility(parentView, parentVisibility);

        LinearLayout newParentView = null;
        for (int index = 0, optionSize = options.size(); index < optionSize; index++) {
            String option = options.get(index);
            View rootView = View.inflate(context, R.layout.item_answerer_check_option, null);
            TextView tvOption = rootView.findViewById(R.id.tv_option);
            tvOption.setBackground(getStateListDrawable(context));
            ImageView ivOption = rootView.findViewById(R.id.iv_check);

            ivOption.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(ivOption, View.GONE);
            tvOption.setText(option);
            // The selected state, which is drawn red, marks a chosen option that is not among the
            // correct ones. For example, choosing A and B when only A is correct makes B red.
            tvOption.setSelected(!rightOptions.contains(option));

            if (index % 4 == 0) {
                newParentView = new LinearLayout(context);
                newParentView.setOrientation(LinearLayout.HORIZONTAL);
                newParentView.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                parentView.setGravity(Gravity.CENTER);
                parentView.setOrientation(LinearLayout.VERTICAL);
                parentView.addView(newParentView, layoutParams);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = layoutParams.rightMargin = layoutParams.topMargin = layoutParams.bottomMargin = DisplayUtils.dip2px(context, 8);
            newParentView.addView(rootView, layoutParams);
        }
    }

    @Override
    public void setPresenter(StudentAnswererContract.Presenter presenter) {

    }

    @Override
    public void onDestroy() {
        LPRxUtils.dispose(disposables);
        super.onDestroy();
    }

    @NBSInstrumented
    class ClickListener implements View.OnClickListener {

        private ImageView imageView;
        private int index;
        private List<LPAnswerSheetOptionModel> options;
        private LPAnswerSheetOptionModel optionModel;
        private LinearLayout linearLayout;

        /**
         * Choice mode: the listener is bound to one option model and its check mark.
         */
        public ClickListener(LPAnswerSheetOptionModel optionModel, ImageView imageView) {
            this.optionModel = optionModel;
            this.imageView = imageView;
        }

        /**
         * True/false mode: the listener is bound to the parent row and to this item's position, 0
         * or 1.
         */
        public ClickListener(LinearLayout linearLayout, int index) {
            this.linearLayout = linearLayout;
            this.index = index;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);VdsAgent.onClick(this,v);//Instrumentation autoTrack onClick回调
            // In choice mode the tap either moves the single selection or toggles this option.
            // Moving the selection clears the previous option's mark and its isActive flag through
            // the remembered tag, then selects this option. Tapping an option that is already
            // selected keeps it selected.
            if (imageView != null) {
                if (checkSingleOption(options)) {
                    if (singleCheckedImageView != null) {
                        singleCheckedImageView.setVisibility(View.INVISIBLE);
                        Object tag = singleCheckedImageView.getTag();
                        if (tag instanceof LPAnswerSheetOptionModel) {
                            LPAnswerSheetOptionModel lastCheckedModel = (LPAnswerSheetOptionModel) tag;
                            lastCheckedModel.isActive = false;
                        }
                    }
                    singleCheckedImageView = imageView;
                    singleCheckedImageView.setTag(optionModel);
                    optionModel.isActive = true;
                } else {
                    // Multiple-choice branch: each tap flips only this option.
                    optionModel.isActive = !optionModel.isActive;
                }
                imageView.setVisibility(optionModel.isActive ? View.VISIBLE : View.INVISIBLE);
            }
            // In true/false mode, tapping the chosen item does nothing, and tapping the other item
            // makes it active and clears its sibling. For example, tapping position 1 sets
            // options[1] active, options[0] inactive, and swaps the visible check marks.
            if (linearLayout != null) {
                int index2 = 1 - index;
                if (!options.get(index).isActive) {
                    options.get(index).isActive = true;
                    options.get(index2).isActive = false;
                    View imageView1 = linearLayout.getChildAt(index).findViewById(R.id.iv_check);
                    imageView1.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(imageView1, View.VISIBLE);
                    View imageView2 = linearLayout.getChildAt(index2).findViewById(R.id.iv_check);
                    imageView2.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(imageView2, View.INVISIBLE);
                }
            }
            // Pushes the updated models into the selection stream so the filter in initView can
            // enable or disable the submit button.
            if (emitter != null) {
                emitter.onNext(options);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}
