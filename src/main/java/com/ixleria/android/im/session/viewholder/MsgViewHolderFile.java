/*
 * Renders a file-attachment chat message with its icon, display name and a status line, and opens
 * a preview when tapped. Each bind sets msgAttachment and, through updateFileStatusLabel,
 * fileStatus; onItemClick later reads both. A tap either starts a download or looks up the local
 * path in AppPreferences under the attachment's md5. That key is written by loadImageView for
 * outgoing files and by updateFileStatusLabel for files found on disk, so the preview depends on
 * the message having been displayed first.
 */
package com.ixleria.android.im.session.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.im.session.file.FileIcons;
import com.ixleria.android.im.uikit.business.session.activity.WatchVideoActivity;
import com.ixleria.android.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.ixleria.android.im.uikit.common.util.file.AttachmentStore;
import com.ixleria.android.im.uikit.common.util.file.FileUtil;
import com.ixleria.android.im.uikit.common.util.string.StringUtil;
import com.ixleria.android.libattachment.ui.PreviewAttachActivity;
import com.ixleria.android.libattachment.ui.PreviewAudioActivity;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.fastclick.FastClick;
import com.ixleria.fastclick.ClickFilter;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

import java.io.File;

public class MsgViewHolderFile extends MsgViewHolderBase {
    private ImageView fileIcon;
    private TextView fileNameLabel;
    private TextView fileStatusLabel;
    private ProgressBar progressBar;
    private ImageView iconDownloaded;
    /**
     * Only updateFileStatusLabel assigns this, so the transferring case and outgoing messages with
     * a path keep whatever value the previous bind left.
     */
    private boolean fileStatus;//文件是否已经下载
    private FileAttachment msgAttachment;

    public MsgViewHolderFile(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_file;
    }

    @FastClick
    @Override
    protected void onItemClick() {
        // Ignores the tap when ClickFilter.isFastClick(1000) is true, so quick repeat taps cannot
        // start a second download or activity.
        if (ClickFilter.isFastClick(1000)) {
            return;
        }
        // Downloads only when the file is not marked downloaded and the message was not sent from
        // this side. Sent messages always go to the preview branch.
        if (!fileStatus && !isSendedMessage()) {
            downloadAttachment();
        } else {
            // The empty default means no path was recorded for this md5, which ends in the
            // "preview not supported yet" toast.
            String path = AppPreferences.getStringPref(msgAttachment.getMd5(), "");
            if (StringUtil.isEmpty(path) || StringUtil.isEmpty(msgAttachment.getExtension())) {
                BaseApplication.toast("暂不支持预览");
                return;
            }
            // The stored path may lack an extension. It is renamed to carry one, for example
            // ".../abc" becomes ".../abc.pdf", so the preview screens receive a name with its
            // type.
            if (!new File(path + "." + msgAttachment.getExtension()).exists())
                new File(path).renameTo(new File(path + "." + msgAttachment.getExtension()));
            Intent intent;
            // The extension is lowercased so "MP4" also matches. mp4 opens the video screen, mp3
            // and wma open the audio screen with fromType 1, and any other extension opens the
            // generic attachment preview.
            switch (msgAttachment.getExtension().toLowerCase()) {
                case "mp4":
                    intent = new Intent(context, WatchVideoActivity.class);
                    break;
                case "mp3":
                case "wma":
                    intent = new Intent(context, PreviewAudioActivity.class);
                    intent.putExtra("fromType", 1);
                    break;
                default:
                    intent = new Intent(context, PreviewAttachActivity.class);
                    break;
            }
            intent.putExtra("title", msgAttachment.getDisplayName());
            intent.putExtra("fileSize", FileUtil.formatFileSize(msgAttachment.getSize()));
            // Passes the name with the extension, matching the file renamed above.
            intent.putExtra("path", path + "." + msgAttachment.getExtension());
            context.startActivity(intent);
        }
    }

    // 显示内容区域
    @Override
    protected void inflateContentView() {
        fileIcon = (ImageView) view.findViewById(R.id.message_item_file_icon_image);
        fileNameLabel = (TextView) view.findViewById(R.id.message_item_file_name_label);
        fileStatusLabel = (TextView) view.findViewById(R.id.message_item_file_status_label);
        progressBar = (ProgressBar) view.findViewById(R.id.message_item_file_transfer_progress_bar);
        iconDownloaded = findViewById(R.id.nim_send_file_page_icon_downloaded);
    }

    // 填充内容区域数据
    @Override
    protected void bindContentView() {
        // The cast requires that this holder is bound only to messages with a FileAttachment.
        msgAttachment = (FileAttachment) message.getAttachment();
        String path = msgAttachment.getPath();
        initDisplay();
        // With no local path, the attach status decides the label. def, transferred and fail all
        // fall back to the size-plus-downloaded check.
        if (TextUtils.isEmpty(path)) {
            AttachStatusEnum status = message.getAttachStatus();
            switch (status) {
                case def:
                    updateFileStatusLabel();
                    break;
                case transferred:
                    updateFileStatusLabel();
                    break;
                case transferring:
                    String size = FileUtil.formatFileSize(msgAttachment.getSize());
                    progressBar.setVisibility(View.VISIBLE);
                    fileStatusLabel.setText(size + "  " + "下载中");
                    float progress = getMsgAdapter().getProgress(message);
                    // Scales the progress fraction to a percentage, for example 0.37 becomes 37. A
                    // value of 0 is skipped, so the bar keeps its earlier position instead of
                    // resetting.
                    int bar = (int) (progress * 100);
                    if (bar != 0)
                        progressBar.setProgress(bar);
                    break;
                case fail:
                    updateFileStatusLabel();
                    break;
            }
        } else {
            loadImageView();
        }
    }

    private void loadImageView() {
        // Incoming files with a path still get the disk check. Outgoing files show only their size
        // and record their path for later taps.
        if (message.getDirect() == MsgDirectionEnum.In) {
            updateFileStatusLabel();
        } else {
            fileStatusLabel.setVisibility(View.VISIBLE);
            String size = FileUtil.formatFileSize(msgAttachment.getSize());
            fileStatusLabel.setText("" + size);
            progressBar.setVisibility(View.INVISIBLE);
            // Records the local path under the md5 key so a later tap can locate the sent file.
            AppPreferences.putString(msgAttachment.getMd5(), msgAttachment.getPath());
        }

    }

    // 图标，文件名
    private void initDisplay() {
        // Display File Icon
        int iconResId = FileIcons.smallIcon(msgAttachment.getDisplayName());
        fileIcon.setImageResource(iconResId);
        // Display File Name
        fileNameLabel.setText(msgAttachment.getDisplayName());
    }

    // 文件状态：大小，下载情况
    private void updateFileStatusLabel() {
        fileStatusLabel.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        StringBuilder fileStatusText = new StringBuilder();
        fileStatusText.append(FileUtil.formatFileSize(msgAttachment.getSize()));

        String pathForSave = msgAttachment.getPathForSave();

        fileStatusText.append("  ");

        // The file counts as downloaded when it exists at the save path either without or with its
        // extension.
        if (AttachmentStore.isFileExist(pathForSave) || AttachmentStore.isFileExistWithExtension(pathForSave, msgAttachment.getExtension())) {
            fileStatusText.append(context.getString(R.string.file_transfer_state_downloaded));
            iconDownloaded.setVisibility(View.VISIBLE);
            fileStatus = true;
            // Records the path only when it is non-empty, so an existing md5 entry is never
            // overwritten with an empty string.
            if (!StringUtil.isEmpty(msgAttachment.getPath()))
                AppPreferences.putString(msgAttachment.getMd5(), msgAttachment.getPath());
        } else {
            fileStatusText.append(context.getString(R.string.file_transfer_state_undownload));
            iconDownloaded.setVisibility(View.INVISIBLE);
            fileStatus = false;
        }

        fileStatusLabel.setText(fileStatusText.toString());
    }

    @Override
    protected int leftBackground() {
        // Incoming and outgoing file messages use different bubble drawables.
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_right_blue_bg;
    }
}
