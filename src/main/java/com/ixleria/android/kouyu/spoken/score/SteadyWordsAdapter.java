/*
 * Shows a list of practices as rows that hold only the practice word's name. Each view holder
 * inflates item_words_steady, and binding fills its one text view. The adapter keeps the list
 * passed in by reference and does not copy it, and a null list gives zero rows.
 */
package com.ixleria.android.kouyu.spoken.score;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.kouyu.spoken.model.PracticesBean;
import com.ixleria.android.kouyu.spoken.model.WordsBean;

import java.util.ArrayList;
import java.util.List;

public class SteadyWordsAdapter extends RecyclerView.Adapter<SteadyWordsAdapter.SteadyWordsViewHolder> {

    /**
     * This is the caller's own list, so changes the caller makes to it appear once the adapter is
     * notified. It stays null when the constructor receives null.
     */
    private List<PracticesBean> practices;

    /**
     * A null argument returns early and leaves practices null; getItemCount turns that into zero
     * rows, so bind is never reached.
     */
    public SteadyWordsAdapter(List<PracticesBean> practices) {
        if (practices == null) {
            return;
        }
        if (this.practices == null) {
            this.practices = new ArrayList<>();
        }
        this.practices = practices;
    }

    @Override
    public SteadyWordsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the row itself; the
     * parent is still passed so the row's layout params are resolved against it.
     */
    public SteadyWordsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_words_steady, parent, false);
        return new SteadyWordsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SteadyWordsViewHolder holder, int position) {
        bind(holder, position);
    }

    public void bind(SteadyWordsViewHolder holder, int position) {
        PracticesBean practiceItem = practices.get(position);
        WordsBean word = practiceItem.getPracticeWord();
        // A practice without a word clears the name view, so a recycled row does not
        // show the previous row's word.
        if (word != null) {
            holder.getWordNameView().setText(word.getWordName());
        } else {
            holder.getWordNameView().setText("");
        }
    }

    @Override
    public int getItemCount() {
        return practices == null ? 0 : practices.size();
    }

    public static class SteadyWordsViewHolder extends RecyclerView.ViewHolder {

        private final TextView wordNameView;

        public SteadyWordsViewHolder(View itemView) {
            super(itemView);

            // Looked up once per holder and reused on every rebinding of that recycled row.
            wordNameView = (TextView) itemView.findViewById(R.id.tv_word_name);


        }

        public TextView getWordNameView() {
            return wordNameView;
        }

    }
}
