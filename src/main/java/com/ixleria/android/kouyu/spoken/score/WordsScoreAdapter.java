/*
 * Lists scored words. Each row shows the word, its numeric score, a background colour chosen by
 * score band, and a speaker icon that animates while that word is playing. The click listener is
 * captured per view holder at inflation time, and each tap reports the holder's current adapter
 * position. Row contents, including the playing state, are read from the WordsBean list on every
 * bind, so a bean's isPlaying value takes effect at its next bind.
 */
package com.ixleria.android.kouyu.spoken.score;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.kouyu.spoken.model.WordsBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

public class WordsScoreAdapter extends RecyclerView.Adapter<WordsScoreAdapter.WordsScoreViewHolder> {

    private List<WordsBean> words;
    /**
     * Read only when a view holder is created, so it must be set before the RecyclerView inflates
     * rows; holders built earlier keep the listener, or null, they were given.
     */
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Null leaves words null and getItemCount reports zero rows; otherwise the caller's list is
     * kept as is.
     */
    public WordsScoreAdapter(List<WordsBean> words) {
        if (words == null) {
            return;
        }
        if (this.words == null) {
            this.words = new ArrayList<>();
        }
        this.words = words;
    }

    @Override
    public WordsScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public WordsScoreViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_words_score, parent, false);
        return new WordsScoreViewHolder(view, this.itemClickListener);
    }

    @Override
    public void onBindViewHolder(WordsScoreViewHolder holder, int position) {
        bind(holder, position);
    }

    public void bind(WordsScoreViewHolder holder, int position) {
        WordsBean wordItem = words.get(position);
        holder.getWordNameView().setText(wordItem.getWordName());
        // Bands are inclusive: 0–59 red, 60–79 gray, 80–89 blue, 90–100 green. For example, 75
        // fails the first test and passes the second, giving gray. A score below 0 or above 100
        // matches no band and sets no background, so the row keeps the background it already had.
        int score = wordItem.getScore();
        holder.getScoreView().setText(String.valueOf(score));
        if (score >= 0 && score <= 59) {
            holder.getBugleLayout().setBackgroundResource(R.drawable.spoken_oval_red_bg);
        } else if (score >= 60 && score <= 79) {
            holder.getBugleLayout().setBackgroundResource(R.drawable.spoken_oval_gray_bg);
        } else if (score >= 80 && score <= 89) {
            holder.getBugleLayout().setBackgroundResource(R.drawable.spoken_oval_blue_bg);
        } else if (score >= 90 && score <= 100) {
            holder.getBugleLayout().setBackgroundResource(R.drawable.spoken_oval_green_bg);
        }

        // The playing image must be an animation drawable because it is cast and started right
        // away. The idle image replaces it, so a recycled row does not carry a running animation
        // over.
        if (wordItem.isPlaying()) {
            holder.getBugleImage().setImageResource(R.drawable.spoken_white_bugle);
            AnimationDrawable drawable = (AnimationDrawable) holder.getBugleImage().getDrawable();
            drawable.start();
        } else {
            holder.getBugleImage().setImageResource(R.drawable.spoken_white_bugle3);
        }
    }

    @Override
    public int getItemCount() {
        return words == null ? 0 : words.size();
    }


    public static class WordsScoreViewHolder extends RecyclerView.ViewHolder {

        private final TextView wordNameView;

        private final TextView scoreView;

        private final LinearLayout bugleLayout;
        // 喇叭动图
        private final ImageView bugleImage;
        private final RelativeLayout contentLayout;

        public WordsScoreViewHolder(View itemView, final ItemClickListener itemClickListener) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_words_content);
            bugleLayout = (LinearLayout) itemView.findViewById(R.id.ll_bugle);
            wordNameView = (TextView) itemView.findViewById(R.id.tv_word_name);
            scoreView = (TextView) itemView.findViewById(R.id.tv_word_score);
            bugleImage = (ImageView) itemView.findViewById(R.id.iv_bugle);
            // The position is read at click time, not captured at bind, so it stays correct after
            // insertions or removals. During a pending layout it can be RecyclerView.NO_POSITION
            // (-1), which is passed to the listener unchanged.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    TrackEventHelper.trackOnClick(v);
                    VdsAgent.onClick(this, v);
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        public TextView getWordNameView() {
            return wordNameView;
        }

        public TextView getScoreView() {
            return scoreView;
        }

        public LinearLayout getBugleLayout() {
            return bugleLayout;
        }

        public ImageView getBugleImage() {
            return bugleImage;
        }
    }
}
