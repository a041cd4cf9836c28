/*
 * Decides how to open a study-material file when it is tapped. It looks up a download task keyed
 * by the hash of the file URL. A finished task whose file is still on disk opens an in-app
 * preview, and every other case opens the material detail screen. FileEntity clicks are first
 * copied into a StudyMaterialModel so both entry points share that path. isFileDownloaded applies
 * the same lookup as a yes/no check.
 */
package com.ixleria.android.im.expand.homework;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.im.download.DownloadManager;
import com.ixleria.android.im.download.DownloadTask;
import com.ixleria.android.im.download.TaskEntity;
import com.ixleria.android.im.expand.studymaterial.help.OtherActivity;
import com.ixleria.android.im.expand.studymaterial.model.StudyMaterialModel;
import com.ixleria.android.im.uikit.common.util.file.FileUtil;
import com.ixleria.android.im.uikit.common.util.string.StringUtil;
import com.ixleria.android.libattachment.ui.PreviewAttachActivity;
import com.ixleria.xrichtext.FileEntity;

import java.io.File;

public class FileOpenHelper {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FileOpenHelper instance;

    private FileOpenHelper() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static FileOpenHelper getInstance() {
        if (instance == null) {
            synchronized (FileOpenHelper.class) {
                if (instance == null) {
                    instance = new FileOpenHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Captured once when the singleton is built, so every Intent and Toast here uses this same
     * context.
     */
    private Context mContext = IxleriaApp.getInstance();

    public void onFileClick(StudyMaterialModel studyMaterialModel, String tid) {
        // Task ids are the decimal string of the URL's hashCode; for example, the URL "a" gives
        // "97". A null fileUrl throws here, and this overload does not catch it.
        String taskId = String.valueOf(studyMaterialModel.fileUrl.hashCode());
        DownloadTask task = DownloadManager.getInstance().getTask(taskId);

        if (task != null) {
            TaskEntity taskEntity = task.getTaskEntity();
            // status 8: download finished
            if (taskEntity.getTaskStatus() == 8) {
                // Status 8 alone is not enough: openFile still checks the file on disk and falls
                // back to the detail screen if it is gone.
                openFile(taskEntity, studyMaterialModel, tid);
            } else {
                openStudyMaterialDetail(studyMaterialModel, tid);
            }
        } else {
            openStudyMaterialDetail(studyMaterialModel, tid);

        }
    }

    /**
     * fileUrl doubles as fileId here. Any exception, such as one from a null URL, is printed and
     * swallowed, so the click does nothing.
     */
    public void onFileClick(FileEntity fileEntity, String tid) {
        try {
            StudyMaterialModel studyMaterialModel = new StudyMaterialModel();
            studyMaterialModel.fileExt = fileEntity.getExt();
            studyMaterialModel.fileName = fileEntity.getName();
            studyMaterialModel.fileSize = fileEntity.getSize();
            studyMaterialModel.fileUrl = fileEntity.getUrl();
            studyMaterialModel.fileId = fileEntity.getUrl();

            String taskId = String.valueOf(studyMaterialModel.fileUrl.hashCode());
            DownloadTask task = DownloadManager.getInstance().getTask(taskId);

            if (task != null) {
                TaskEntity taskEntity = task.getTaskEntity();
                if (taskEntity.getTaskStatus() == 8) {
                    openFile(taskEntity, studyMaterialModel, tid);
                } else {
                    openStudyMaterialDetail(studyMaterialModel, tid);

                }
            } else {
                openStudyMaterialDetail(studyMaterialModel, tid);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stricter than onFileClick: true only when the task exists, has status 8 and its file exists
     * at filePath joined with fileName. Any exception yields false.
     */
    public boolean isFileDownloaded(String fileUrl) {

        boolean isDownloaded = false;
        try {
            String taskId = String.valueOf(fileUrl.hashCode());
            DownloadTask task = DownloadManager.getInstance().getTask(taskId);
            if (task != null) {
                TaskEntity taskEntity = task.getTaskEntity();
                File file = new File(taskEntity.getFilePath() + File.separator + taskEntity.getFileName());
                if (file.exists() && taskEntity.getTaskStatus() == 8) {
                    isDownloaded = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDownloaded;
    }

    /**
     * mContext comes from the app rather than from a calling Activity, and Android requires
     * FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
     */
    private void openStudyMaterialDetail(StudyMaterialModel studyMaterialModel, String tid) {
        Intent intent = new Intent(mContext, OtherActivity.class);
        intent.putExtra("typeId", 2);
        intent.putExtra("title", studyMaterialModel.fileName);
        intent.putExtra("tid", tid);
        intent.putExtra("data", studyMaterialModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void openFile(TaskEntity taskEntity, StudyMaterialModel studyMaterialModel, String tid) {

        String filePath = "";
        String fileName = "";
        if (taskEntity != null) {
            filePath = taskEntity.getFilePath();
            fileName = taskEntity.getFileName();
        }

        // A task with no stored path cannot be previewed, so a short toast is shown and nothing
        // opens.
        if (StringUtil.isEmpty(filePath)) {
            Toast msToast = Toast.makeText(mContext, "暂不支持预览", Toast.LENGTH_SHORT);
            msToast.show();
            VdsAgent.showToast(msToast);
            return;
        }
        File file = new File(filePath, fileName);
        // A task can report status 8 after its file was deleted, so a missing file routes to the
        // detail screen instead of the preview.
        if (!file.exists()) {
            openStudyMaterialDetail(studyMaterialModel, tid);
        } else {
            Intent intent = new Intent(mContext, PreviewAttachActivity.class);
            intent.putExtra("title", studyMaterialModel.fileName);
            intent.putExtra("fileSize", FileUtil.formatFileSize(studyMaterialModel.fileSize));
            intent.putExtra("path", file.getAbsolutePath());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
