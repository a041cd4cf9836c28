/*
 * Binds team-file rows in a CommonAdapter list. Folder rows show name, update time and file count.
 * File rows show an icon chosen by extension, publish time, formatted size and a downloaded
 * marker. The marker comes from the shared DownloadManager: a file is looked up by a task id built
 * from its URL's hash, and if a task exists a listener is attached that updates the marker as the
 * task reports events. The row's view tag holds the URL, so callbacks can skip rows that have
 * since been rebound to another item.
 */
package com.ixleria.android.im.expand.studymaterial.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixleria.android.R;
import com.ixleria.android.im.download.DownloadManager;
import com.ixleria.android.im.download.DownloadTask;
import com.ixleria.android.im.download.DownloadTaskListener;
import com.ixleria.android.im.download.TaskEntity;
import com.ixleria.android.im.expand.studymaterial.model.LearnMaterialListResponse;
import com.ixleria.android.im.rvhelper.adapter.CommonAdapter;
import com.ixleria.android.im.rvhelper.base.ViewHolder;
import com.ixleria.android.utils.StorageUtils;

import java.text.DecimalFormat;

public class StudyMaterialAdapter extends CommonAdapter<LearnMaterialListResponse.ObjBean.TeamFilesBean> {

    /**
     * Fetched once in the constructor and queried on every file-row bind.
     */
    private DownloadManager mDownloadManager;

    /**
     * ismore is handed unchanged to CommonAdapter together with the row layout.
     */
    public StudyMaterialAdapter(Context content, boolean ismore) {
        super(content, R.layout.study_material_list_item_layout, ismore);
        mDownloadManager = DownloadManager.getInstance();
    }

    @Override
    protected void convert(final ViewHolder holder, final LearnMaterialListResponse.ObjBean.TeamFilesBean item, int position) {
        if (item.isFolder()) {
            holder.setImageResource(R.id.img_file_logo, R.drawable.nim_file_ic_session_unknow);
            holder.setText(R.id.txt_file_name, item.getFolderName());
            holder.setText(R.id.txt_file_date, item.getUpdateTime());
            // Folder rows always hide the downloaded marker.
            holder.setVisible(R.id.img_tag_down, false);
            // The size slot shows the folder's file count, formatted through a string resource.
            holder.setText(R.id.txt_file_size, mContext.getString(R.string.team_folder_files_num, item.getFilesNum()));
        } else {
            holder.setText(R.id.txt_file_date, item.getPublishTime());
            // An extension not listed here gets the unknown-file icon.
            if ("pdf".equalsIgnoreCase(item.getFileExt())) {
                holder.setImageResource(R.id.img_file_logo, R.drawable.list_icon_pdf);
            } else if ("txt".equalsIgnoreCase(item.getFileExt())) {
                holder.setImageResource(R.id.img_file_logo, R.drawable.list_icon_txt);
            } else if ("xls".equalsIgnoreCase(item.getFileExt()) || "xlsx".equalsIgnoreCase(item.getFileExt())) {
                holder.setImageResource(R.id.img_file_logo, R.drawable.list_icon_excel);
            } else if ("ppt".equalsIgnoreCase(item.getFileExt()) || "pptx".equalsIgnoreCase(item.getFileExt())) {
                holder.setImageResource(R.id.img_file_logo, R.drawable.list_icon_ppt);
            } else if ("doc".equalsIgnoreCase(item.getFileExt()) || "docx".equalsIgnoreCase(item.getFileExt())) {
                holder.setImageResource(R.id.img_file_logo, R.drawable.list_icon_word);
            } else if ("bmp".equalsIgnoreCase(item.getFileExt()) || "gif".equalsIgnoreCase(item.getFileExt()) || "jpg".equalsIgnoreCase(item.getFileExt())
                    || "png".equalsIgnoreCase(item.getFileExt()) || "jpeg".equalsIgnoreCase(item.getFileExt())) {
                holder.setImageResource(R.id.img_file_logo, R.drawable.list_icon_picture);
            } else if ("mp3".equalsIgnoreCase(item.getFileExt()) || "wma".equalsIgnoreCase(item.getFileExt())) {
                holder.setImageResource(R.id.img_file_logo, R.drawable.list_icon_audio);
            } else {
                holder.setImageResource(R.id.img_file_logo, R.drawable.nim_file_ic_session_unknow);
            }

            holder.setText(R.id.txt_file_name, item.getFileName());
            // File sizes are turned into display text by StorageUtils.
            holder.setText(R.id.txt_file_size, StorageUtils.formatFileSize(item.getFileSize()));

            // An empty or null URL is replaced on the item itself by a text built from the
            // position, e.g. position 4 gives "the item of 4 is empty pkgUrl...", so the hash and
            // tag below always get a non-empty string.
            if (TextUtils.isEmpty(item.getFileUrl())) {
                item.setFileUrl("the item of " + holder.getAdapterPosition() + " is empty pkgUrl...");
            }
            // The task id is the decimal text of String.hashCode of the URL, so the same URL
            // always maps to the same task.
            String taskId = String.valueOf(item.getFileUrl().hashCode());
            // The tag is set before a listener is attached, and rebinding this holder to another
            // file overwrites it; callbacks compare against it.
            holder.itemView.setTag(item.getFileUrl());
            DownloadTask task = mDownloadManager.getTask(taskId);

            // No task for this file means nothing has been downloaded, so the marker is hidden.
            if (task == null) {
                setDownLoadStatus(holder, false);
            } else {
                TaskEntity taskEntity = task.getTaskEntity();
                int taskStatus = taskEntity.getTaskStatus();
                // Attaches a listener bound to this holder so later task events update this row's
                // marker.
                responseUIListener(task, holder);
                getPercent(taskEntity.getCompletedSize(), taskEntity.getTotalSize());
                // Statuses 0 and 8 show the marker only when the manager reports the task
                // finished; 1, 2, 3, 5, 6 and 7 hide it; any other value, such as 4, leaves the
                // marker as it was.
                switch (taskStatus) {
                    case 0:
                        if (mDownloadManager.isFinishTask(taskEntity.getTaskId())) {
                            setDownLoadStatus(holder, true);
                        } else {
                            setDownLoadStatus(holder, false);
                        }
                        break;
                    case 1:
                        setDownLoadStatus(holder, false);
                        break;
                    case 2:
                        setDownLoadStatus(holder, false);
                        break;
                    case 3:
                        setDownLoadStatus(holder, false);
                        break;
                    case 5:
                        setDownLoadStatus(holder, false);
                        break;
                    case 6:
                        setDownLoadStatus(holder, false);
                        break;
                    case 7:
                        setDownLoadStatus(holder, false);
                        break;
                    case 8:
                        if (mDownloadManager.isFinishTask(taskEntity.getTaskId())) {
                            setDownLoadStatus(holder, true);
                        } else {
                            setDownLoadStatus(holder, false);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Each callback first checks that the holder's tag still equals the task's URL, because by the
     * time a download reports an event the holder may show a different file. Only onFinish shows
     * the marker; every other event hides it.
     */
    private void responseUIListener(@NonNull DownloadTask downloadTask, final ViewHolder holder) {
        // Read once and captured by the listener; its URL is the value matched against the tag.
        final TaskEntity taskEntity = downloadTask.getTaskEntity();
        downloadTask.setListener(new DownloadTaskListener() {
            @Override
            public void onQueue(DownloadTask downloadTask) {
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    setDownLoadStatus(holder, false);
                }
            }

            @Override
            public void onConnecting(DownloadTask downloadTask) {
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    setDownLoadStatus(holder, false);
                }
            }

            @Override
            public void onStart(DownloadTask downloadTask) {
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    setDownLoadStatus(holder, false);
                }
            }

            @Override
            public void onPause(DownloadTask downloadTask) {
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    setDownLoadStatus(holder, false);
                }
            }

            @Override
            public void onCancel(DownloadTask downloadTask) {
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    setDownLoadStatus(holder, false);
                }
            }

            @Override
            public void onFinish(DownloadTask downloadTask) {
                // Finishing is the only event that makes the marker visible.
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    setDownLoadStatus(holder, true);
                }
            }

            @Override
            public void onError(DownloadTask downloadTask, int errorCode) {
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    setDownLoadStatus(holder, false);
                }
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift when
     * it toggles.
     */
    private void setDownLoadStatus(ViewHolder holder, boolean bfinish) {
        if (bfinish) {
            ((ImageView) holder.getView(R.id.img_tag_down)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) holder.getView(R.id.img_tag_down)).setVisibility(View.INVISIBLE);
        }
    }

    private int getPercent(long completedSize, long totalSize) {
        // A total of zero or less returns 0, which avoids dividing by zero.
        if (totalSize > 0) {
            double result = ((double) completedSize / (double) totalSize) * 100;
            // Pattern "0" rounds to a whole number with DecimalFormat's default half-even mode,
            // e.g. 1 of 3 gives 33.33, formatted "33", returned as 33.
            DecimalFormat formatter = new DecimalFormat("0");
            return Integer.valueOf(formatter.format(result));
        }
        return 0;
    }
}
