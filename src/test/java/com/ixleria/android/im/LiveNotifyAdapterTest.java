/*
 * Checks that the live-notice adapter reads a notice's JSON content into its row. One notice with
 * a nested imNoticeContent object is added and bound to a holder. The lesson name comes out in the
 * title, and a notice time of "0" leaves the time field blank.
 */
package com.ixleria.android.im;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.im.expand.notify.adapter.ImLiveNotifyAdapter;
import com.ixleria.android.im.expand.notify.model.ImCustomNotifyResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Live notices: a notice's JSON content becomes the row's lesson name; a notice time of "0" shows blank. */
@RunWith(RobolectricTestRunner.class)
public class LiveNotifyAdapterTest {
    @Test
    public void bindsLessonNameFromNoticeContent() {
        ImLiveNotifyAdapter adapter = new ImLiveNotifyAdapter(RuntimeEnvironment.getApplication());
        ImCustomNotifyResponse.ObjBean.AttachMessagesBean bean = new ImCustomNotifyResponse.ObjBean.AttachMessagesBean();
        // The name, the time and the start time all sit inside the imNoticeContent object, so the
        // adapter has to parse that nested JSON and not read top-level fields.
        bean.setMessageContent("{\"imNoticeContent\":{\"liveName\":\"高数第3讲\",\"noticeTime\":\"0\",\"liveStartTime\":\"\"}}");
        adapter.addAll(Collections.singletonList(bean));

        // A plain FrameLayout is enough as a parent here, because the holder's views are only
        // inflated and read, not laid out.
        ImLiveNotifyAdapter.LiveNotifyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);

        // The single added notice gives exactly one row.
        assertEquals(1, adapter.getItemCount());
        assertEquals("高数第3讲", ((TextView) holder.itemView.findViewById(R.id.tv_live_title)).getText().toString());
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.tv_live_notify_time)).getText().toString());
    }
}
