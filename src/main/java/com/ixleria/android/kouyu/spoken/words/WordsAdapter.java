/*
 * Binds a list of WordsBean items to RecyclerView rows that show the word name, its translation
 * and a speaker icon, which animates while the item's playing flag is set. onCreateViewHolder
 * inflates a row and wires its click to the listener held at that moment. onBindViewHolder reads
 * the word at that position from the list. The list is the same reference passed to setWords, so a
 * caller that flips playing flags on its own list and calls notifyItemChanged sees the icon change
 * on the next bind.
 */
package com.ixleria.android.kouyu.spoken.words;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.kouyu.spoken.model.WordsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 单词适配器
 */
public class WordsAdapter extends RecyclerView.Adapter {


    /**
     * Each holder captures this listener when it is created, so it must be set before rows are
     * created; holders made earlier keep the old value, which may be null.
     */
    private ItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns WordViewHolder.
        bindWordViewHolder((WordsAdapter.WordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createWordViewHolder(parent, type);
    }

    public static class WordViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout contentLayout;
        public TextView wordName;
        public TextView wordTranslate;
        public ImageView bugle;

        public WordViewHolder(View root, final ItemClickListener listener) {
            super(root);
            contentLayout = (RelativeLayout) root.findViewById(R.id.rl_words_content);
            wordName = (TextView) root.findViewById(R.id.tv_word_name);
            wordTranslate = (TextView) root.findViewById(R.id.tv_word_translate);
            bugle = (ImageView) root.findViewById(R.id.iv_bugle);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                        // adapter is updating, so listeners must ignore negative positions.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    private List<WordsBean> words;

    public WordsAdapter() {
        super();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public synchronized void setWords(List<WordsBean> words) {
        if (this.words == null) {
            this.words = new ArrayList<>();
        }
        // The list is kept by reference, not copied; a null list makes getItemCount return 0.
        this.words = words;
        this.notifyDataSetChanged();
    }

    public WordsAdapter.WordViewHolder createWordViewHolder(ViewGroup parent, int type) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_words_preview, parent, false);
        return new WordsAdapter.WordViewHolder(root, itemClickListener);
    }

    public void bindWordViewHolder(WordsAdapter.WordViewHolder holder, int position) {
        WordsBean word = words.get(position);
        holder.wordName.setText(word.getWordName());
        holder.wordTranslate.setText(word.getWordTranslate());
        // The bugle drawable must be an AnimationDrawable for this cast, and it is started after
        // setImageResource so the newly set drawable animates.
        if (word.isPlaying()) {
            holder.bugle.setImageResource(R.drawable.spoken_green_bugle);
            final AnimationDrawable animationDrawable = (AnimationDrawable) holder.bugle.getDrawable();
            animationDrawable.start();
        } else {
            holder.bugle.setImageResource(R.drawable.spoken_green_bugle3);
        }
    }

    @Override
    public int getItemCount() {
        return words == null ? 0 : words.size();
    }
}
