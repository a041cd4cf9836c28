/*
 * Renders a chat message that carries a study-material attachment as a row showing the file name,
 * the formatted size, a downloaded or not-downloaded label and an icon chosen from the file
 * extension. Download state comes from the shared DownloadManager singleton. It is keyed by the
 * decimal string of the file URL's hashCode, and the same key is used when binding and when
 * clicking. A tap opens the local file in an audio or attachment preview screen when its download
 * task has status 8 and the file exists on disk. Otherwise the tap opens a study-material detail
 * screen. bindContentView relies on inflateContentView having already filled the view fields.
 */
package com.ixleria.android.im.uikit.business.session.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.im.download.DownloadManager;
import com.ixleria.android.im.download.DownloadTask;
import com.ixleria.android.im.download.TaskEntity;
import com.ixleria.android.im.expand.studymaterial.help.OtherActivity;
import com.ixleria.android.im.expand.studymaterial.model.StudyMaterialModel;
import com.ixleria.android.im.session.extension.StudyMaterialAttachment;
import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.ixleria.android.im.uikit.common.util.file.FileUtil;
import com.ixleria.android.im.uikit.common.util.string.StringUtil;
import com.ixleria.android.libattachment.ui.PreviewAttachActivity;
import com.ixleria.android.libattachment.ui.PreviewAudioActivity;
import com.ixleria.android.utils.AudioFileUtil;
import com.ixleria.android.utils.StorageUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.File;

/*
 * 学习资料消息
 */
public class MsgViewHolderStudyMaterial extends MsgViewHolderBase {

    private TextView tvTitle;
    private TextView tvSize;
    private TextView tvDownStatus;
    private View ivStatusIcon;
    private ImageView ivStudyIcon;
    private View rlStudyItem;
    /**
     * Stays null until getDownStatusText or onItemClick first needs it, whichever runs first; both
     * fetch it lazily from DownloadManager.getInstance().
     */
    private DownloadManager mDownloadManager;

    public MsgViewHolderStudyMaterial(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        tvTitle = (TextView) findViewById(R.id.nim_message_item_study_title);
        tvSize = (TextView) findViewById(R.id.nim_message_item_study_size);
        tvDownStatus = (TextView) findViewById(R.id.nim_message_item_study_down_status);
        ivStatusIcon = findViewById(R.id.nim_message_item_study_down_status_icon);
        ivStudyIcon = (ImageView) findViewById(R.id.nim_message_item_study_icon);
        rlStudyItem = findViewById(R.id.nim_message_item_study);
    }

    @Override
    protected void bindContentView() {
        // The listener is set again on every bind, so a recycled holder always sends clicks to
        // onItemClick for the message it currently shows.
        rlStudyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The enter and exit calls bracket onItemClick, so the exit call only runs if
                // onItemClick returns without throwing.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                onItemClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tvTitle.setText(getTitleText());
        tvSize.setText(getSizeText());
        tvDownStatus.setText(getDownStatusText());
        // Visibility follows from comparing the label text with the downloaded string resource, so
        // this check agrees with the label set above. Both branches must set visibility, or a
        // recycled holder would keep the icon state of its previous message.
        if (getDownStatusText().equals(context.getString(R.string.file_transfer_state_downloaded))) {
            ivStatusIcon.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(ivStatusIcon, View.VISIBLE);
        } else {
            ivStatusIcon.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(ivStatusIcon, View.GONE);
        }
        setStudyIcon();
    }

    private void setStudyIcon() {
        // With no attachment or no model, the unknown-file icon is shown and no extension check
        // happens.
        StudyMaterialAttachment attachment = (StudyMaterialAttachment) message.getAttachment();
        StudyMaterialModel imMessageContent = null;
        if (attachment == null || attachment.getImMessageContent() == null) {
            ivStudyIcon.setImageResource(R.drawable.nim_file_ic_session_unknow);
            return;
        } else {
            imMessageContent = attachment.getImMessageContent();
        }

        // Extensions are matched case-insensitively and without a leading dot, so "PDF" gets the
        // PDF icon. ".pdf" or a null fileExt matches none of the branches and falls through to the
        // unknown icon.
        if ("pdf".equalsIgnoreCase(imMessageContent.fileExt)) {
            ivStudyIcon.setImageResource(R.drawable.im_message_file_pdf);
        } else if ("txt".equalsIgnoreCase(imMessageContent.fileExt)) {
            ivStudyIcon.setImageResource(R.drawable.download_icon_txt);
        } else if ("xls".equalsIgnoreCase(imMessageContent.fileExt) || "xlsx".equalsIgnoreCase(imMessageContent.fileExt)) {
            ivStudyIcon.setImageResource(R.drawable.im_message_file_excel);
        } else if ("ppt".equalsIgnoreCase(imMessageContent.fileExt) || "pptx".equalsIgnoreCase(imMessageContent.fileExt)) {
            ivStudyIcon.setImageResource(R.drawable.im_message_file_ppt);
        } else if ("doc".equalsIgnoreCase(imMessageContent.fileExt) || "docx".equalsIgnoreCase(imMessageContent.fileExt)) {
            ivStudyIcon.setImageResource(R.drawable.im_message_file_word);
        } else if ("bmp".equalsIgnoreCase(imMessageContent.fileExt) || "gif".equalsIgnoreCase(imMessageContent.fileExt)
                || "jpg".equalsIgnoreCase(imMessageContent.fileExt)
                || "png".equalsIgnoreCase(imMessageContent.fileExt)) {
            ivStudyIcon.setImageResource(R.drawable.im_message_file_picture);
        } else if ("mp3".equalsIgnoreCase(imMessageContent.fileExt) || "wma".equalsIgnoreCase(imMessageContent.fileExt)) {
            ivStudyIcon.setImageResource(R.drawable.list_icon_audio);
        } else {
            ivStudyIcon.setImageResource(R.drawable.nim_file_ic_session_unknow);
        }
    }

    /**
     * Returns an empty string when the attachment or its model is missing, so the size field is
     * blanked on a recycled row.
     */
    private String getSizeText() {
        StudyMaterialAttachment attachment = (StudyMaterialAttachment) message.getAttachment();
        if (attachment != null && attachment.getImMessageContent() != null) {
            StudyMaterialModel imMessageContent = attachment.getImMessageContent();
            return StorageUtils.formatFileSize(imMessageContent.fileSize);
        }
        return "";
    }

    private String getTitleText() {
        StudyMaterialAttachment attachment = (StudyMaterialAttachment) message.getAttachment();
        if (attachment != null && attachment.getImMessageContent() != null) {
            StudyMaterialModel imMessageContent = attachment.getImMessageContent();
            return imMessageContent.fileName;
        }
        return "";
    }

    /**
     * Reports downloaded only when all of these hold: a task exists for the key, its entity is
     * non-null, its status is 8, and the manager also lists the key as finished. Every other path,
     * including a missing attachment, gives the not-downloaded text.
     */
    private String getDownStatusText() {
        StudyMaterialAttachment attachment = (StudyMaterialAttachment) message.getAttachment();
        if (attachment != null && attachment.getImMessageContent() != null) {
            if (null == mDownloadManager) {
                mDownloadManager = DownloadManager.getInstance();
            }
            StudyMaterialModel imMessageContent = attachment.getImMessageContent();
            // The task id is String.valueOf of the URL's hashCode. For example, the URL "a" hashes
            // to 97 and gives the key "97". Negative hashes give keys such as "-5".
            String fid = String.valueOf(imMessageContent.fileUrl.hashCode());
            DownloadTask task = mDownloadManager.getTask(fid);
            if (task != null) {
                TaskEntity taskEntity = task.getTaskEntity();
                if (taskEntity != null && taskEntity.getTaskStatus() == 8 && (mDownloadManager.isFinishTask(fid))) {
                    return context.getString(R.string.file_transfer_state_downloaded);
                } else {
                    return context.getString(R.string.file_transfer_state_undownload);
                }
            }
            return context.getString(R.string.file_transfer_state_undownload);
        }
        return context.getString(R.string.file_transfer_state_undownload);
    }

    /**
     * The path and file name come from the download task entity. A null entity leaves both empty,
     * which leads to the toast branch.
     */
    private void openFile(TaskEntity task, StudyMaterialModel imMessageContent) {
        String path = "";
        String fname = "";
        if (task != null) {
            path = task.getFilePath();
            fname = task.getFileName();
        }
        // An empty path shows a short toast and returns without opening the detail screen.
        if (StringUtil.isEmpty(path)) {
            Toast toast = Toast.makeText(context, "暂不支持预览", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        // The directory and the file name are joined here. If that file is gone from disk, the tap
        // falls back to the detail screen even though the task reports status 8.
        File file = new File(path, fname);
        if (!file.exists()) {
            openStudyMaterialDetail(imMessageContent);
        } else {
            Intent intent;
            // The audio preview is picked by file name through AudioFileUtil. Both preview screens
            // receive fromType 1 and the same title, size and absolute-path extras.
            if (AudioFileUtil.isAudioFileName(fname)) {
                intent = new Intent(context, PreviewAudioActivity.class);
                intent.putExtra("fromType", 1);
            } else {
                intent = new Intent(context, PreviewAttachActivity.class);
                intent.putExtra("fromType", 1);
            }
            intent.putExtra("title", imMessageContent.fileName);
            // The size here is formatted with FileUtil, while the row label uses
            // StorageUtils.formatFileSize.
            intent.putExtra("fileSize", FileUtil.formatFileSize(imMessageContent.fileSize));
            intent.putExtra("path", file.getAbsolutePath());
            context.startActivity(intent);
        }
    }

    /**
     * Opens the detail screen with typeId 2, the container's account as tid, and the whole model
     * as the data extra. This means the model must satisfy one of Intent's putExtra object
     * overloads.
     */
    private void openStudyMaterialDetail(StudyMaterialModel imMessageContent) {
        Intent intent = new Intent(context, OtherActivity.class);
        intent.putExtra("typeId", 2);
        intent.putExtra("title", "学习资料");
        intent.putExtra("tid", getMsgAdapter().getContainer().account);
        intent.putExtra("data", imMessageContent);
        context.startActivity(intent);
    }

    /**
     * Calls super first, then returns quietly when there is no model. Unlike the label logic, it
     * checks only status 8 and not isFinishTask; openFile's own path and file-exists checks decide
     * what opens.
     */
    @Override
    protected void onItemClick() {
        super.onItemClick();
        if (null == mDownloadManager) {
            mDownloadManager = DownloadManager.getInstance();
        }
        StudyMaterialAttachment attachment = (StudyMaterialAttachment) message.getAttachment();
        if (attachment == null || attachment.getImMessageContent() == null) {
            return;
        }
        StudyMaterialModel imMessageContent = attachment.getImMessageContent();
        String fid = String.valueOf(imMessageContent.fileUrl.hashCode());
        DownloadTask task = mDownloadManager.getTask(fid);
        if (task != null) {
            TaskEntity taskEntity = task.getTaskEntity();
            if (taskEntity.getTaskStatus() == 8) {
                openFile(taskEntity, imMessageContent);
            } else {
                openStudyMaterialDetail(imMessageContent);
            }
        } else {
            openStudyMaterialDetail(imMessageContent);
        }
    }

    /**
     * This layout must contain every view id that inflateContentView looks up.
     */
    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_study_material;
    }

}
