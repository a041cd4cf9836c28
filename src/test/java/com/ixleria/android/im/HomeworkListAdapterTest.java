/*
 * Checks that the homework list adapter picks a row's status label and button text from the
 * homework's status. The test builds two homeworks that must be handed in, binds each to its own
 * view holder and reads the two labels back. Status 1 shows the not-yet-read label with "do
 * homework". Status 5 with score 90 shows the reviewed label with the score and "details".
 */
package com.ixleria.android.im;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.im.expand.homework.adapter.ImHomeworkAdapter;
import com.ixleria.android.im.expand.homework.model.ImHomeworkListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Homework list: a homework to hand in shows "do homework" until it is reviewed, then its score and "details". */
@RunWith(RobolectricTestRunner.class)
public class HomeworkListAdapterTest {
    /**
     * Only status and score vary between rows; channel 0 and needSubmit true are fixed, so the
     * adapter takes its hand-in path for every row here.
     */
    private static ImHomeworkListModel.ObjectBean.TeamHomeworksBean homework(int status, float score) {
        ImHomeworkListModel.ObjectBean.TeamHomeworksBean bean = new ImHomeworkListModel.ObjectBean.TeamHomeworksBean();
        bean.setHomeworkChannel(0);
        bean.setNeedSubmit(true);
        bean.setHomeworkStatus(status);
        bean.setHomeworkScore(score);
        return bean;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void statusDecidesLabelAndButton() {
        ImHomeworkAdapter adapter = new ImHomeworkAdapter(RuntimeEnvironment.getApplication());
        // Position 0 is the unread homework and position 1 the reviewed one; the binds below rely
        // on this order.
        adapter.addAll(Arrays.asList(homework(1, 0), homework(5, 90)));
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));

        // The parent needs a layout manager for the inflated row to get RecyclerView layout
        // params; a separate holder per position keeps the second bind from inheriting the first
        // row's text.
        ImHomeworkAdapter.HomeworkViewHolder unread = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(unread, 0);
        assertEquals("未查阅", text(unread, R.id.tv_im_homework_list_status));
        assertEquals("做作业", text(unread, R.id.tv_im_homework_list_btn));

        ImHomeworkAdapter.HomeworkViewHolder reviewed = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(reviewed, 1);
        // The float score 90 prints as "90.0", so the expected label carries the decimal inside
        // the full-width brackets.
        assertEquals("已点评 （90.0分）", text(reviewed, R.id.tv_im_homework_list_status));
        assertEquals("查看详情", text(reviewed, R.id.tv_im_homework_list_btn));
    }
}
