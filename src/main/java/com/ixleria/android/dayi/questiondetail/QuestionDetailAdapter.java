/*
 * Adapter for a question detail screen: row 0 shows the original question with its answer, and
 * each later row shows one follow-up from the ask list with its own answer. onBindViewHolder hands
 * each row to bindQuestionItem, which fills the question and answer areas and picks which
 * evaluation controls are visible from the model's comment state. bindItemButtons then wires those
 * controls; the expand and collapse clicks write the open flag back into the shared data object,
 * so a later rebind restores the same state. Semicolon-separated image URL strings become lists
 * that feed a nested ImageListAdapter per area, which loads thumbnails with Glide.
 */
package com.ixleria.android.dayi.questiondetail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.dayi.model.QuestionDetailResponse;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuestionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, resolve colours and show the cancel prompt dialog.
     */
    private Context context;
    /**
     * Shared model for all rows; getItemCount reads it, and the evaluation toggle handlers change
     * the comment open flags inside it.
     */
    private QuestionDetailResponse.ObjBean data;
    /**
     * All three listeners are optional; every call site checks for null, so a click with no
     * listener set does nothing.
     */
    private OnItemClickListener itemClickListener;
    private OnEvaluationToggleListener evaluationToggleListener;
    private OnEvaluateClickListener evaluateClickListener;

    public QuestionDetailAdapter(Context context, QuestionDetailResponse.ObjBean data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_question_detail_recyclerview, null);
        return new QuestionDetailViewHolder(view);
    }

    public void setEvaluateClickListener(OnEvaluateClickListener evaluateClickListener) {
        this.evaluateClickListener = evaluateClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final QuestionDetailAdapter.QuestionDetailViewHolder viewHolder = (QuestionDetailAdapter.QuestionDetailViewHolder) holder;
        bindQuestionItem(viewHolder, position);
        // The listener is set again on every bind and captures this bind's position, so a recycled
        // holder never reports a stale row.
        viewHolder.cancelQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inner listener is the dialog's confirm action; only that confirmation
                // forwards the click, with the bound row position, to itemClickListener.
                DialogManger.showPromptDialog(context, "", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(view, position);
                        }
                    }
                }, "");
            }
        });
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setEvaluationToggleListener(OnEvaluationToggleListener evaluationToggleListener) {
        this.evaluationToggleListener = evaluationToggleListener;
    }

    @Override
    public int getItemCount() {
        // With no question nothing is shown, even if follow-ups exist; otherwise there is one row
        // for the question plus one per follow-up, e.g. two follow-ups give 3 rows.
        if (data.getQuestion() == null) {
            return 0;
        } else {
            if (data.getAskList() == null || data.getAskList().size() <= 0) {
                return 1;
            } else {
                return data.getAskList().size() + 1;
            }
        }
    }

    /**
     * 刷新数据
     */
    public void setData(QuestionDetailResponse.ObjBean data) {
        // Replaces the whole model and redraws every row, so any open flags in the new object
        // decide the evaluation state shown.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * 绑定 问题项
     */
    private void bindQuestionItem(QuestionDetailAdapter.QuestionDetailViewHolder holder, int position) {
        // Row 0 reads question and answer, and row n reads askList entry n - 1, so row 1 maps to
        // askList index 0.
        QuestionDetailResponse.ObjBean.QuestionBean questionBean = data.getQuestion();
        QuestionDetailResponse.ObjBean.AnswerBean answerBean = data.getAnswer();
        List<QuestionDetailResponse.ObjBean.AskListBean> askList = data.getAskList();
        //原问题
        if (position == 0) {
            // Both background branches must run because holders are recycled: row 0 is white and
            // follow-up rows use c_fbfbff.
            holder.askContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.answerRootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            if (questionBean != null) {
                // createTime must be a numeric string; Long.parseLong throws NumberFormatException
                // on null or non-numeric text and the bind fails.
                String createTime = DateUtils.formatDateTime(Long.parseLong(questionBean.getCreateTime()));
                String tip = questionBean.isTeacherIsAnswer() ? "" : "";
                String content = questionBean.getContent();
                List<String> imgUrlList = splitImageUrls(questionBean.getImgUrls());
                boolean isAnswered = questionBean.isQuestionIsAnswer();
                boolean imglabel = questionBean.isImglabel();

                // Only type 2 questions carry video data; the else branch hides the strip so a
                // recycled holder does not keep an earlier row's video.
                if (questionBean.getType() == 2) {
                    String watchTime = questionBean.getBeginTime();
                    String videoLength = questionBean.getVideoLength();
                    String videoName = questionBean.getVideoName();
                    holder.videoContainer.setVisibility(View.VISIBLE);
                    bindVideoInfo(holder, watchTime, videoLength, videoName);
                } else {
                    holder.videoContainer.setVisibility(View.GONE);
                }

                // The hint's visibility is set in both branches so a recycled holder never keeps
                // the previous row's value.
                if (imglabel) {
                    holder.formulaHintText.setVisibility(View.VISIBLE);
                } else {
                    holder.formulaHintText.setVisibility(View.GONE);
                }

                // isAnswered decides in bindQuestionFields whether the answer area or the cancel
                // button is shown.
                bindQuestionFields(holder, "", createTime, tip, content, imgUrlList, isAnswered);
            }
            if (answerBean != null) {
                String av_createTime = DateUtils.formatDateTime(Long.parseLong(answerBean.getCreateTime()));
                String av_content = answerBean.getContent();

                if (answerBean.isImglabel()) {
                    holder.answerFormulaHintText.setVisibility(View.VISIBLE);
                } else {
                    holder.answerFormulaHintText.setVisibility(View.GONE);
                }

                bindAnswerFields(holder, av_createTime, av_content, splitImageUrls(answerBean.getImgUrls()));
                //评论
                if (answerBean.getComment() == null) {
                    // The evaluate button on the original answer appears only when there are no
                    // follow-ups; once a follow-up exists it moves to the last follow-up row.
                    if (askList != null && askList.size() > 0) {
                        holder.toEvaluationButton.setVisibility(View.GONE);
                    } else {
                        holder.toEvaluationButton.setVisibility(View.VISIBLE);
                        holder.toEvaluationButton.setTag(position);
                    }
                    // The tag the click handler reads is the answer id, which it passes on as a
                    // string to evaluateClickListener.
                    holder.toEvaluationButton.setTag(answerBean.getId());
                    holder.watchEvaluationButton.setVisibility(View.GONE);
                    // Watch and close tags hold the row position, which the toggle handlers map
                    // back to the model: 0 is the main answer, n is askList entry n - 1.
                    holder.watchEvaluationButton.setTag(position);
                    holder.closeEvaluationButton.setTag(position);
                    holder.closeEvaluationButton.setVisibility(View.GONE);
                    holder.evaluationContentLayout.setVisibility(View.GONE);
                } else {
                    //对答案进行了评论
                    holder.watchEvaluationButton.setTag(position);
                    holder.closeEvaluationButton.setTag(position);

                    // When a comment exists, its text and score are filled in and the evaluate
                    // button is hidden, since the answer already has an evaluation.
                    holder.evaluationText.setText(answerBean.getComment().getContent());
                    holder.ratingBar.setRating(answerBean.getComment().getScore());
                    holder.toEvaluationButton.setVisibility(View.GONE);

                    // The model's open flag picks the state: open shows the content with a close
                    // button, closed shows only the watch button; this rebuilds the state after
                    // scrolling.
                    if (answerBean.getComment().isOpen()) {
                        holder.watchEvaluationButton.setVisibility(View.GONE);
                        holder.closeEvaluationButton.setVisibility(View.VISIBLE);
                        holder.evaluationContentLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.watchEvaluationButton.setVisibility(View.VISIBLE);
                        holder.closeEvaluationButton.setVisibility(View.GONE);
                        holder.evaluationContentLayout.setVisibility(View.GONE);
                    }
                }

            }
        } else {
            //追问列表item
            holder.videoContainer.setVisibility(View.GONE);
            // Follow-up rows never show the video strip and use the tinted background for both the
            // question and answer areas.
            holder.askContainer.setBackgroundColor(context.getResources().getColor(R.color.c_fbfbff));
            holder.answerRootLayout.setBackgroundColor(context.getResources().getColor(R.color.c_fbfbff));

            // The row index is one past the list index because row 0 is the original question.
            if (askList != null && askList.get(position - 1) != null) {
                QuestionDetailResponse.ObjBean.AskListBean askListBean = askList.get(position - 1);
                QuestionDetailResponse.ObjBean.AnswerBean answerBean_ = askListBean.getAnswer();
                if (askListBean != null) {
                    // Follow-ups pass the same askTips value as both the tip and the teacher
                    // status text.
                    String askTime = DateUtils.formatDateTime(Long.parseLong(askListBean.getCreateTime()));
                    String askTips = "";
                    String askContent = askListBean.getContent();
                    List<String> images = splitImageUrls(askListBean.getImgUrls());
                    boolean questionIsAnswer = askListBean.isQuestionIsAnswer();
                    if (askListBean.isImglabel()) {
                        holder.formulaHintText.setVisibility(View.VISIBLE);
                    } else {
                        holder.formulaHintText.setVisibility(View.GONE);
                    }

                    bindQuestionFields(holder, askTips, askTime, askTips, askContent, images, questionIsAnswer);
                }
                // The answer area is filled only when the follow-up has a reply;
                // bindQuestionFields has already set the container's visibility from
                // questionIsAnswer.
                if (answerBean_ != null) {
                    String anserTime = DateUtils.formatDateTime(Long.parseLong(answerBean_.getCreateTime()));
                    String anserContent = answerBean_.getContent();
                    if (answerBean_.isImglabel()) {
                        holder.answerFormulaHintText.setVisibility(View.VISIBLE);
                    } else {
                        holder.answerFormulaHintText.setVisibility(View.GONE);
                    }

                    bindAnswerFields(holder, anserTime, anserContent, splitImageUrls(answerBean_.getImgUrls()));

                    //评论初始化
                    if (answerBean_.getComment() == null) {
                        // Only the last follow-up row, where position equals askList.size(),
                        // offers the evaluate button; e.g. with 3 follow-ups only row 3 shows it.
                        if (askList != null && position != askList.size()) {
                            holder.toEvaluationButton.setVisibility(View.GONE);
                        } else {
                            holder.toEvaluationButton.setVisibility(View.VISIBLE);
                        }
                        // As for the main answer, the tag is the follow-up answer's id, which the
                        // evaluate click forwards.
                        holder.toEvaluationButton.setTag(answerBean_.getId());
                        holder.watchEvaluationButton.setVisibility(View.GONE);
                        holder.watchEvaluationButton.setTag(position);
                        holder.closeEvaluationButton.setTag(position);
                        holder.closeEvaluationButton.setVisibility(View.GONE);
                        holder.evaluationContentLayout.setVisibility(View.GONE);
                    } else {
                        //对答案进行了评论
                        holder.ratingBar.setRating(answerBean_.getComment().getScore());
                        holder.watchEvaluationButton.setTag(position);
                        holder.closeEvaluationButton.setTag(position);

                        holder.evaluationText.setText(answerBean_.getComment().getContent());
                        holder.toEvaluationButton.setVisibility(View.GONE);

                        // Same open and closed choice as for the main answer, driven by this
                        // follow-up comment's flag.
                        if (answerBean_.getComment().isOpen()) {
                            holder.watchEvaluationButton.setVisibility(View.GONE);
                            holder.closeEvaluationButton.setVisibility(View.VISIBLE);
                            holder.evaluationContentLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.watchEvaluationButton.setVisibility(View.VISIBLE);
                            holder.closeEvaluationButton.setVisibility(View.GONE);
                            holder.evaluationContentLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    //无追问回复
                    holder.toEvaluationButton.setVisibility(View.GONE);
                    holder.watchEvaluationButton.setVisibility(View.GONE);
                    holder.closeEvaluationButton.setVisibility(View.GONE);
                    holder.evaluationContentLayout.setVisibility(View.GONE);
                }

            }
        }
        // Listeners are attached after all tags are set; they read the tags at click time, so they
        // always use the current bind's values.
        bindItemButtons(holder);
    }

    private void bindItemButtons(final QuestionDetailAdapter.QuestionDetailViewHolder holder) {
        holder.toEvaluationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (evaluateClickListener != null) {
                    // String.valueOf turns the tag into text, so a null tag would reach the
                    // listener as the string "null".
                    evaluateClickListener.onEvaluateClick(String.valueOf(v.getTag()));
                }
            }
        });

        holder.watchEvaluationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is updated at once for quick feedback, and the model flag is then set
                // so a rebind shows the same state.
                holder.evaluationContentLayout.setVisibility(View.VISIBLE);
                holder.closeEvaluationButton.setVisibility(View.VISIBLE);
                holder.watchEvaluationButton.setVisibility(View.GONE);
                //这里tag存放的是list集合中的位置 0：answer
                int index = (int) holder.watchEvaluationButton.getTag();
                // Example: tag 2 updates askList.get(1); tag 0 updates the main answer's comment.
                // This path assumes the comment exists, which holds because the watch button is
                // shown only when it does.
                if (index != 0) {
                    data.getAskList().get(index - 1).getAnswer().getComment().setOpen(true);
                } else {
                    data.getAnswer().getComment().setOpen(true);
                }
                // The listener gets the button and its row position after the model has been
                // updated.
                if (evaluationToggleListener != null) {
                    evaluationToggleListener.onEvaluationToggle(holder.watchEvaluationButton, (int) holder.watchEvaluationButton.getTag());
                }
            }
        });

        holder.closeEvaluationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the watch handler: it collapses the view and then clears the open flag
                // at the same model location.
                holder.evaluationContentLayout.setVisibility(View.GONE);
                holder.closeEvaluationButton.setVisibility(View.GONE);
                holder.watchEvaluationButton.setVisibility(View.VISIBLE);
                //这里tag存放的是list集合中的位置 0：answer
                int index = (int) holder.closeEvaluationButton.getTag();
                if (index != 0) {
                    data.getAskList().get(index - 1).getAnswer().getComment().setOpen(false);
                } else {
                    data.getAnswer().getComment().setOpen(false);
                }
                if (evaluationToggleListener != null) {
                    evaluationToggleListener.onEvaluationToggle(holder.closeEvaluationButton, (int) holder.closeEvaluationButton.getTag());
                }
            }
        });
    }

    /**
     * A null input gives an empty ArrayList; otherwise split drops trailing empty parts, e.g.
     * "a;b;" gives [a, b], and Arrays.asList returns a fixed-size list.
     */
    private List<String> splitImageUrls(String images) {
        List<String> list = new ArrayList<>();
        if (images != null) {
            list = Arrays.asList(images.split(";"));
        }
        return list;
    }

    /**
     * 视频问答绑定视频标题
     */
    private void bindVideoInfo(QuestionDetailAdapter.QuestionDetailViewHolder holder, String watchTime, String videoLength, String videoName) {
        holder.videoContentText.setText(videoName);
        // The watch position and the video length are joined with a slash in one label.
        holder.videoTimeText.setText(watchTime + "/" + videoLength);
    }

    /**
     * 绑定问答字段
     *
     * @param group true 已回答状态 false 未回答状态
     */
    private void bindQuestionFields(QuestionDetailAdapter.QuestionDetailViewHolder holder, String tip, String askTime, String teacherTip, String askContent, List<String> imgUrls, boolean group) {
        holder.tipText.setText(tip);
        holder.askTimeText.setText(askTime);
        holder.askStatusText.setText(teacherTip);
        holder.askContentText.setText(askContent);
        // An answered question shows the answer area and hides the cancel button; an unanswered
        // one does the reverse, so only unanswered questions can be cancelled.
        if (group) {
            holder.answerContainer.setVisibility(View.VISIBLE);
            holder.cancelQuestionButton.setVisibility(View.GONE);
        } else {
            holder.answerContainer.setVisibility(View.GONE);
            holder.cancelQuestionButton.setVisibility(View.VISIBLE);
        }
        // The status text colour is set in both branches, so recycled holders never keep the
        // previous row's colour.
        if ("".equals(teacherTip)) {
            holder.askStatusText.setTextColor(context.getResources().getColor(R.color.c_fe7e00));
        } else {
            holder.askStatusText.setTextColor(context.getResources().getColor(R.color.c_00b2b8));
        }

        // A new horizontal layout manager and image adapter are created on every bind, replacing
        // whatever a recycled holder showed before.
        holder.imageRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ImageListAdapter imageListAdapter = new ImageListAdapter(imgUrls);
        holder.imageRecyclerView.setAdapter(imageListAdapter);

    }

    /**
     * 绑定回答区域字段
     */
    private void bindAnswerFields(QuestionDetailAdapter.QuestionDetailViewHolder holder, String answerTime, String answerContent, List<String> imgUrs) {
        holder.answerTimeText.setText(answerTime);
        holder.answerContentText.setText(answerContent);

        // The answer's images get their own horizontal list in the same way as the question's
        // images.
        holder.answerImageRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ImageListAdapter imageListAdapter = new ImageListAdapter(imgUrs);
        holder.answerImageRecyclerView.setAdapter(imageListAdapter);
    }

    private void loadImage(String url, ImageView imageView) {
        // Uses the application instance rather than the row context, crops to fill the view and
        // shows the default avatar drawable if loading fails.
        Glide.with(IxleriaApp.getInstance())
                .load(url)
                .error(R.drawable.icon_default_avatar)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Holds every view of one row; question and follow-up rows share this one layout and differ
     * only in what bindQuestionItem shows.
     */
    public class QuestionDetailViewHolder extends RecyclerView.ViewHolder {
        //顶部提示文字
        public TextView tipText;
        //咨询时间
        public TextView askTimeText;
        //老师回复状态
        public TextView askStatusText;
        //问答内容
        public TextView askContentText;
        //图片列表
        public RecyclerView imageRecyclerView;

        //取消提问按钮
        public TextView cancelQuestionButton;

        //回答部分
        //回复时间
        public TextView answerTimeText;
        //回复内容
        public TextView answerContentText;
        //回复图片
        public RecyclerView answerImageRecyclerView;

        //评论跳转按钮
        public LinearLayout toEvaluationButton;
        //回答的评论展开按钮
        public LinearLayout watchEvaluationButton;
        //回答的评论收起按钮
        public LinearLayout closeEvaluationButton;
        //评论内容的layout
        public LinearLayout evaluationContentLayout;
        //星星评分
        public RatingBar ratingBar;
        //评价文字
        public TextView evaluationText;
        //回复部分整体布局
        public RelativeLayout answerContainer;

        //视频提问区域
        public RelativeLayout videoContainer;
        //视频内容
        public TextView videoContentText;
        //视频时间
        public TextView videoTimeText;

        //不显示公式提示
        public TextView formulaHintText;
        //回答界面不显示公式提示显示
        public TextView answerFormulaHintText;


        /**
         * Its background is set per row type: white for row 0, tinted for follow-ups.
         */
        public RelativeLayout askContainer;

        /**
         * It is looked up by the same id as answerContainer, so both fields refer to one view,
         * which takes both the background colour and the answered visibility.
         */
        public RelativeLayout answerRootLayout;

        /**
         * Binds each field to its view id once, so the bind methods only set content and
         * visibility.
         */
        public QuestionDetailViewHolder(View itemView) {
            super(itemView);
            tipText = (TextView) itemView.findViewById(R.id.tv_ask_tip);
            askTimeText = (TextView) itemView.findViewById(R.id.tv_ask_question_time);
            askStatusText = (TextView) itemView.findViewById(R.id.tv_ask_question_status);
            askContentText = (TextView) itemView.findViewById(R.id.tv_ask_question_content);
            cancelQuestionButton = (TextView) itemView.findViewById(R.id.tv_cancel_question);

            watchEvaluationButton = (LinearLayout) itemView.findViewById(R.id.item_btn_watch_evaluation);

            closeEvaluationButton = (LinearLayout) itemView.findViewById(R.id.item_btn_close_evaluation);
            evaluationContentLayout = (LinearLayout) itemView.findViewById(R.id.item_btn_evaluation_content);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            evaluationText = (TextView) itemView.findViewById(R.id.tv_evaluation_content);

            answerTimeText = (TextView) itemView.findViewById(R.id.tv_anwser_question_time);
            answerContentText = (TextView) itemView.findViewById(R.id.tv_anwser_question_content);
            toEvaluationButton = (LinearLayout) itemView.findViewById(R.id.item_btn_to_evaluation);

            answerContainer = (RelativeLayout) itemView.findViewById(R.id.rl_anwser_question_container);

            imageRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_img_recyclerview);
            answerImageRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_anwser_img_recyclerview);

            videoContainer = (RelativeLayout) itemView.findViewById(R.id.rl_video_ask_content_container);
            videoContentText = (TextView) itemView.findViewById(R.id.tv_video_ask_content);
            videoTimeText = (TextView) itemView.findViewById(R.id.tv_video_ask_time);

            formulaHintText = (TextView) itemView.findViewById(R.id.tv_do_not_show_formula);
            answerFormulaHintText = (TextView) itemView.findViewById(R.id.tv_answer_do_not_show_formula);

            //问题容器
            askContainer = (RelativeLayout) itemView.findViewById(R.id.rl_ask_question_container);
            //回答容器
            answerRootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_anwser_question_container);
        }
    }

    /**
     * Inner class, so it can reach the outer context and loadImage; each instance shows one
     * question's or one answer's image list.
     */
    private class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Comes from splitImageUrls; its size is the item count and its order is the order shown.
         */
        List<String> imageUrls;

        public ImageListAdapter(List<String> urls) {
            imageUrls = urls;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_question_imgage, null);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // Loads the URL at this position into the thumbnail; a failed load shows the default
            // avatar set in loadImage.
            loadImage(imageUrls.get(position), imageViewHolder.imageView);
            imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap passes the full list and the tapped index, so the viewer can start
                    // at the chosen image.
                    AppUtils.showImages(context, imageUrls, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return imageUrls.size();
        }

        /**
         * Holds only the single thumbnail ImageView of an image row.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.iv_ask_question_img);
            }
        }
    }

    /**
     * Called only after the cancel prompt is confirmed, with the confirm view and the row
     * position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Called after an expand or collapse click, once the model's open flag has been changed; the
     * position is the row tag, where 0 is the main answer.
     */
    public interface OnEvaluationToggleListener {
        public void onEvaluationToggle(View view, int position);
    }

    /**
     * Receives the evaluated answer's id, taken from the evaluate button's tag and converted to a
     * string.
     */
    public interface OnEvaluateClickListener {
        public void onEvaluateClick(String tag);
    }
}
