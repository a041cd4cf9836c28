/*
 * Fills one answer-record row per LPUserAnswerDetail: a group badge shown only for users in a
 * group, the user name passed through CommonUtils.getEncodePhoneNumber, the time used as
 * zero-padded minutes and seconds, and the chosen options. The two private helpers only format
 * text for that row.
 */
package com.baijiayun.groupclassui.window.toolbox.answerer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.CommonAdapter;
import com.baijiayun.groupclassui.base.ViewHolder;
import com.baijiayun.livecore.models.LPUserAnswerDetail;
import com.baijiayun.livecore.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class AnswererDetailAdapter extends CommonAdapter<LPUserAnswerDetail> {

    public AnswererDetailAdapter(Context context, List<LPUserAnswerDetail> data) {
        super(context, R.layout.bjy_group_item_answerer_record, data);
    }

    @Override
    public void convert(ViewHolder holder, LPUserAnswerDetail answerDetail) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvSelected = holder.getView(R.id.tv_selected);
        View vGroup = holder.getView(R.id.rl_layout_group);
        TextView tvGroupName = holder.getView(R.id.tv_group_name);
        CircleColorView ccvGroupColor = holder.getView(R.id.view_group_color);
        // A user counts as ungrouped when either the group item is missing or the group id is 0,
        // and the badge is then hidden.
        if (answerDetail.user.groupItem == null || answerDetail.user.groupId == 0) {
            vGroup.setVisibility(View.GONE);
            // Each visibility change is also reported to VdsAgent with the same value.
            VdsAgent.onSetViewVisibility(vGroup, View.GONE);
        } else {
            vGroup.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(vGroup, View.VISIBLE);
            tvGroupName.setText(answerDetail.user.groupItem.name);
            // Color.parseColor throws IllegalArgumentException if the group color string cannot be
            // parsed.
            ccvGroupColor.setColor(Color.parseColor(answerDetail.user.groupItem.color));
        }
        tvTitle.setText(CommonUtils.getEncodePhoneNumber(answerDetail.user.name));
        tvTime.setText(getTimeString(answerDetail.timeUsed));
        tvSelected.setText(getChoices(answerDetail.choices));
    }

    /**
     * Formats seconds as mm:ss, each part padded to two digits: 125 gives "用时：02:05", and 6000
     * gives "用时：100:00" since minutes are never capped.
     */
    private String getTimeString(long seconds) {
        StringBuilder sb = new StringBuilder();
        long mins = seconds / 60;
        long second = seconds % 60;
        // The label is added only for a nonzero time, so 0 yields just "00:00".
        if (seconds != 0) {
            sb.append("用时：");
        }
        return sb
                .append(mins > 9 ? "" : "0")
                .append(mins)
                .append(":")
                .append(second > 9 ? "" : "0")
                .append(second)
                .toString();
    }


    private String getChoices(String[] choices) {
        // A null or empty array gives the "未选择" text instead of an empty cell.
        if (choices == null || choices.length == 0) {
            return "未选择";
        }
        StringBuilder sb = new StringBuilder();
        // Every choice is followed by a space, so {"A","B"} gives "A B " with a trailing space.
        for (String s : choices) {
            sb.append(s);
            sb.append(" ");
        }
        return sb.toString();
    }
}
