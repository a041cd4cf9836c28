/*
 * Builds its children in code: a seven-column grid that takes the remaining height, then a tab bar
 * under it whose first child is the send key. Group tabs are inserted ahead of the send key.
 * Picking a tab rebuilds the grid for that group plus a trailing delete key, and grid clicks go to
 * the menu listener as either a delete or an emoji selection.
 */
package com.dramevel.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.adapter.EmojiAdapter;
import com.dramevel.chat.modle.ChatEmojGroupModel;
import com.dramevel.chat.modle.EmojModle;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji panel: a tab bar with one tab per group, the chosen group's emojis in a grid ending with a
 * delete key, and a send button.
 */
public class ImEmojView extends LinearLayout {
    private final LinearLayout tabBar;
    private final GridView grid;
    private List<ChatEmojGroupModel> groups;
    private EmojMenuListener menuListener;
    private EmojSendListener sendListener;

    public interface EmojMenuListener {
        void onEmojSelected(EmojModle emoj);

        void onDeleteClick();
    }

    /** The send key's listener; a panel without a send action leaves it as it is. */
    public static class EmojSendListener {
        public void onSendClick() {
        }
    }

    public ImEmojView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        grid = new GridView(context);
        grid.setNumColumns(7);
        // Zero height with weight 1 lets the grid fill whatever space the tab bar leaves.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        tabBar = new LinearLayout(context);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView send = new TextView(context);
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendListener != null) sendListener.onSendClick();
            }
        });
        // The send key is added before any tab, and tabs are later inserted at indexes 0, 1 and so
        // on, so it stays the last child.
        tabBar.addView(send);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmojModle emoj = (EmojModle) parent.getItemAtPosition(position);
                if (menuListener == null) return;
                // The delete key is recognised by its text matching DELETE_EMOJI, not by its
                // position.
                if (ChatConstants.DELETE_EMOJI.equals(emoj.getEmojiText())) {
                    menuListener.onDeleteClick();
                } else {
                    menuListener.onEmojSelected(emoj);
                }
            }
        });
    }

    public void setEmojGroups(List<ChatEmojGroupModel> groups) {
        this.groups = groups;
        // Tabs are only added, never removed, so each call inserts another set ahead of the send
        // key; with two groups the bar becomes tab0, tab1, send.
        for (int i = 0; i < groups.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(groups.get(i).getGroupText());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGroup(index);
                }
            });
            tabBar.addView(tab, i);
        }
        if (!groups.isEmpty()) showGroup(0);
    }

    private void showGroup(int index) {
        // Copies the group's list so that appending the delete key leaves the model unchanged.
        List<EmojModle> emojs = new ArrayList<>(groups.get(index).getGroupEmojList());
        EmojModle delete = new EmojModle();
        delete.setEmojiText(ChatConstants.DELETE_EMOJI);
        emojs.add(delete);
        grid.setAdapter(new EmojiAdapter(getContext(), 0, emojs, 0, 0));
    }

    /** Hides the group tabs (one group); the send key stays. */
    public void setTabBarVisibility(boolean visible) {
        // Stops one short of the last child so the send key keeps its visibility.
        for (int i = 0; i < tabBar.getChildCount() - 1; i++) {
            tabBar.getChildAt(i).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setImEmojnMenuListener(EmojMenuListener listener) {
        this.menuListener = listener;
    }

    public void setOnSendEmojListener(EmojSendListener listener) {
        this.sendListener = listener;
    }
}
