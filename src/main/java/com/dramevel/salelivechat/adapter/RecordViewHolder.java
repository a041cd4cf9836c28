/*
 * Holds the views of one voice-message row, each looked up by id once, so ChatMessageAdapter can
 * rebind recycled rows without searching again. The adapter reads these package-private fields
 * directly: the header views for time, icon, name and role, the bubble and its duration text, the
 * animated play icon, the upload-failed and reload icons, the unread dot and the loading spinner.
 */
package com.dramevel.salelivechat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramevel.koo_common.AppResources;
import com.dramevel.salelivechat.ui.ChatBubbleLayout;

public class RecordViewHolder extends RecyclerView.ViewHolder {

    ImageView headImage;

    TextView chatName;

    TextView roleName;

    TextView messageTime;

    /**
     * Its width is set on each bind from the recording duration.
     */
    ChatBubbleLayout bubbleLayout;

    TextView durationText;

    ImageView animIcon;

    ImageView uploadFailedIcon;

    ImageView reloadIcon;

    /**
     * Unread dot for records from others that have not been heard.
     */
    View redCircle;

    ProgressBar loadingBar;

    public RecordViewHolder(View itemView) {
        super(itemView);
        headImage = (ImageView) itemView.findViewById(AppResources.IdRes.slRecordroleHeadImage);
        chatName = (TextView) itemView.findViewById(AppResources.IdRes.slRecordChatName);
        roleName = (TextView) itemView.findViewById(AppResources.IdRes.slRecordChatRole);
        messageTime = (TextView) itemView.findViewById(AppResources.IdRes.slRecordMessageTime);
        bubbleLayout = (ChatBubbleLayout) itemView.findViewById(AppResources.IdRes.slRecordBubbleLayout);
        durationText = (TextView) itemView.findViewById(AppResources.IdRes.slRecordDuration);
        animIcon = (ImageView) itemView.findViewById(AppResources.IdRes.slIVAnim);
        uploadFailedIcon = (ImageView) itemView.findViewById(AppResources.IdRes.slUpLoadFailed);
        reloadIcon = (ImageView) itemView.findViewById(AppResources.IdRes.slReload);
        redCircle = itemView.findViewById(AppResources.IdRes.slRedCircle);
        loadingBar = (ProgressBar) itemView.findViewById(AppResources.IdRes.slLoadingBar);
    }
}
