/*
 * Backs a two-group expandable list in which group 0 holds keyword items and group 1 holds
 * sentence items, each list stored under its position key. Callers fill the groups with
 * setGroupItems and drive audio highlighting with clearPlayingState and startPlaying, which flip
 * the beans' playing flags. getChildView reads those flags to show an animated or a still speaker
 * icon. Headers and rows reuse recycled views through holder objects, so each branch in the view
 * methods resets every property it touches, including visibility, margins and line limits.
 */
package com.ixleria.android.kouyu.sentence;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;
import com.ixleria.android.kouyu.model.SenDetailResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class SentenceExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Keyed by group position; getGroupCount is the number of keys, so the keys present decide how
     * many groups appear.
     */
    private Map<Integer, List<Object>> groupItems = new HashMap<>();

    @Override
    public int getGroupCount() {
        return groupItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A position with no list reports zero children instead of failing.
        return groupItems.get(groupPosition) != null ? groupItems.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is just its position; headers are built from the position alone.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sen_header, parent, false);
            groupHolder.headerView = (TextView) convertView.findViewById(R.id.tv_header);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // Visibility is reset first because a recycled header may have been hidden for an empty
        // keyword group.
        groupHolder.headerView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(groupHolder.headerView, View.VISIBLE);
        // Only the keyword group hides its header when empty; the sentence header stays visible
        // even with no sentences.
        if (groupPosition == 0) {
            groupHolder.headerView.setText("重点词汇");
            if (getChildrenCount(groupPosition) == 0) {
                groupHolder.headerView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(groupHolder.headerView, View.GONE);
            }
        } else {
            groupHolder.headerView.setText("语句练习");
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        ChildHolder childHolder;

        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sen_list, parent, false);
            childHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_child);
            childHolder.indexView = (TextView) convertView.findViewById(R.id.tv_index);
            childHolder.sentenceView = (TextView) convertView.findViewById(R.id.tv_sentence);
            childHolder.translateView = (TextView) convertView.findViewById(R.id.tv_sentence_translate);
            childHolder.voiceView = (ImageView) convertView.findViewById(R.id.img_voice);
            childHolder.dividerView = convertView.findViewById(R.id.view_divider);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        if (groupPosition == 0) {
            childHolder.indexView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(childHolder.indexView, View.GONE);
            // Children of group 0 must be KeywordsBean; any other type in that list fails this
            // cast.
            SenDetailResponse.ObjBean.KeywordsBean bean = (SenDetailResponse.ObjBean.KeywordsBean) groupItems.get(groupPosition).get(childPosition);
            childHolder.sentenceView.setText(bean.getWord().getWordName());
            childHolder.translateView.setText(bean.getWord().getWordTranslate());
            // Keyword translations are clipped to two lines with an ellipsis; the sentence branch
            // undoes this for recycled rows.
            childHolder.translateView.setMaxLines(2);
            childHolder.translateView.setEllipsize(TextUtils.TruncateAt.END);
            // The playing image is cast to AnimationDrawable and started, so that resource must be
            // an animation; idle rows show a fixed icon instead.
            if (bean.isPlaying()) {

                childHolder.voiceView.setImageResource(R.drawable.spoken_green_bugle);
                AnimationDrawable animationDrawable2 = (AnimationDrawable) childHolder.voiceView.getDrawable();
                animationDrawable2.start();
            } else {
                childHolder.voiceView.setImageResource(R.drawable.spoken_green_bugle3);
            }
        } else if (groupPosition == 1) {
            SenDetailResponse.ObjBean.SentencesBean sentencesBean = (SenDetailResponse.ObjBean.SentencesBean) groupItems.get(groupPosition).get(childPosition);
            // A single sentence gets no number; with more, rows are numbered from 1, so
            // childPosition 2 shows "3.".
            if (groupItems.get(groupPosition).size() == 1) {
                childHolder.indexView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(childHolder.indexView, View.GONE);
            } else {
                childHolder.indexView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(childHolder.indexView, View.VISIBLE);
                childHolder.indexView.setText((childPosition + 1) + ".");
            }
            childHolder.sentenceView.setText(sentencesBean.getSentenceName());
            childHolder.translateView.setText(sentencesBean.getSentenceTranslate());
            // Undoes the two-line clipping that a recycled keyword row may carry.
            childHolder.translateView.setMaxLines(Integer.MAX_VALUE);
            childHolder.translateView.setEllipsize(null);
            if (sentencesBean.isPlaying()) {

                childHolder.voiceView.setImageResource(R.drawable.spoken_green_bugle);
                AnimationDrawable animationDrawable2 = (AnimationDrawable) childHolder.voiceView.getDrawable();
                animationDrawable2.start();
            } else {
                childHolder.voiceView.setImageResource(R.drawable.spoken_green_bugle3);
            }

        }

        // Without the index the sentence text gets an x15 left margin, and with it the margin is
        // 0; both branches are needed because rows are recycled between groups.
        if (childHolder.indexView.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) childHolder.sentenceView.getLayoutParams();
            params.leftMargin = convertView.getContext().getResources().getDimensionPixelSize(R.dimen.x15);
            childHolder.sentenceView.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) childHolder.sentenceView.getLayoutParams();
            params.leftMargin = 0;
            childHolder.sentenceView.setLayoutParams(params);
        }
        // Hides the divider under the last child of every group except the final one; with two
        // groups the last keyword row has none while the last sentence row keeps it.
        if (isLastChild && groupPosition != groupItems.size() - 1) {
            childHolder.dividerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(childHolder.dividerView, View.GONE);
        } else {
            childHolder.dividerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(childHolder.dividerView, View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Stores the list as given; a later call with the same position replaces it.
     */
    public void setGroupItems(List data, int groupPosition) {
        groupItems.put(groupPosition, data);
    }

    public List<Object> getSentenceItems() {
        return groupItems.get(1);
    }

    private List<Object> getKeywordItems() {
        return groupItems.get(0);
    }

    /**
     * Each group's scan stops at the first item marked playing, so at most one flag per group is
     * cleared per call.
     */
    public void clearPlayingState() {
        if (getKeywordItems() != null) {
            for (Iterator<Object> iterator = getKeywordItems().iterator(); iterator.hasNext(); ) {
                SenDetailResponse.ObjBean.KeywordsBean data = (SenDetailResponse.ObjBean.KeywordsBean) iterator.next();
                if (data.isPlaying()) {
                    data.setIsPlaying(false);
                    break;
                }
            }
        }

        if (getSentenceItems() != null) {
            for (Iterator<Object> iterator = getSentenceItems().iterator(); iterator.hasNext(); ) {
                SenDetailResponse.ObjBean.SentencesBean data = (SenDetailResponse.ObjBean.SentencesBean) iterator.next();
                if (data.isPlaying()) {
                    data.setIsPlaying(false);
                    break;
                }
            }
        }
    }

    /**
     * Only sets the model flag; the row shows the animation the next time getChildView builds it.
     * Positions other than 0 and 1 do nothing.
     */
    public void startPlaying(int groupPosition, int childPosition) {

        if (groupPosition == 0) {
            ((SenDetailResponse.ObjBean.KeywordsBean) getChild(groupPosition, childPosition)).setIsPlaying(true);
        }

        if (groupPosition == 1) {
            ((SenDetailResponse.ObjBean.SentencesBean) getChild(groupPosition, childPosition)).setIsPlaying(true);
        }
    }


    /**
     * Caches the header text view on the recycled group view's tag.
     */
    private class GroupHolder {
        TextView headerView;
    }


    /**
     * Caches the row's views on its tag so getChildView avoids repeated lookups.
     */
    private class ChildHolder {
        RelativeLayout rowLayout;
        TextView indexView;
        TextView sentenceView;
        TextView translateView;
        ImageView voiceView;
        View dividerView;
    }
}
