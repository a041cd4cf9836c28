/*
 * Builds the storage paths for downloads and does the file work around them. Paths come from an
 * IxleriaDownLoadInfo's root path and directory names: getTaskFolder gives root/first/second/,
 * getTaskFilePath and getTempFilePath add the file name, and getTaskDir goes two levels deeper.
 * The remaining methods delete files recursively, rename them, overwrite a key file, and write or
 * append UTF-8 text. logDownloadError uses that text writing to keep an error log under the
 * download root.
 */
package com.ixleria.downLoad.utils;

import android.os.Environment;
import android.util.Log;

import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownloadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * 文件操作类
 */

public class DownloadFileUtils {


    /**
     * 获取下载根目录
     */
    public static String getDownloadDir() {
        // The result always ends with a separator, as in "<storage root>/Ixleria/". The directory
        // is created if missing, and the mkdirs result is ignored.
        String downloadDir = getExternalStorageRoot() + File.separator + "Ixleria" + File.separator;
        File file = new File(downloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return downloadDir;
    }

    public static String getExternalStorageRoot() {
        String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        return storageRoot;
    }

    public static void deleteFile(File file) {

        if (file == null || !file.exists()) {
            return;
        }

        if (file.isFile()) {

            String fileName = file.getName();
            // 先重命名，然后再删除
            File trashFile = new File(file.getAbsoluteFile().getParentFile(), "del_" + fileName);
            // Neither result is checked: if the rename fails, trashFile does not exist, its delete
            // does nothing and the original file is left.
            file.renameTo(trashFile);
            trashFile.delete();

        } else if (file.isDirectory()) {
            // listFiles returns null on an I/O error, which is handled like an empty directory.
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (File tmp : files) {
                    // Children go first because File.delete removes a directory only when it is
                    // empty.
                    deleteFile(tmp);
                }
                file.delete();
            }
        }
    }

    /**
     * rootPath is concatenated without a separator, so it must end with one. Example: root
     * "/s/Ixleria/" with dirs a, b, c, d gives "/s/Ixleria/a/b/c/d/". A null info gives null.
     */
    public static String getTaskDir(IxleriaDownLoadInfo info) {
        if (info != null) {
            return info.getRootPath() + info.getFirstDirName() + File.separator
                    + info.getSecondDirName() + File.separator
                    + info.getThirdDirName() + File.separator
                    + info.getFourthDirName() + File.separator;
        } else {
            return null;
        }

    }

    /**
     * Uses only the first two directory names. For example, root "/s/Ixleria/" with dirs a and b
     * and file x gives "/s/Ixleria/a/b/x". That file sits inside getTaskFolder, not getTaskDir.
     */
    public static String getTaskFilePath(IxleriaDownLoadInfo info) {
        if (info != null) {
            return info.getRootPath() + info.getFirstDirName() + File.separator
                    + info.getSecondDirName() + File.separator
                    + info.getFileName();
        } else {
            return null;
        }
    }

    public static String getTaskFolder(IxleriaDownLoadInfo info) {
        if (info != null) {
            return info.getRootPath() + info.getFirstDirName() + File.separator
                    + info.getSecondDirName() + File.separator;
        } else {
            return null;
        }
    }

    public static String getTempFilePath(IxleriaDownLoadInfo info) {
        // info must not be null: a null folder path makes new File throw.
        String filePath = DownloadFileUtils.getTaskFolder(info);
        File tmpFilePath = new File(filePath);
        if (!tmpFilePath.exists()) {
            tmpFilePath.mkdirs();
        }
        // The folder is created first so a writer can open this path; for example, file x gives
        // ".../a/b/x_temp".
        return filePath + info.getFileName() + "_temp";
    }

    public static boolean overwriteFileBytes(IxleriaDownLoadInfo info, byte[] bytes) {
        // The key file lives in the four-level getTaskDir. Nothing is written unless it already
        // exists; then it is deleted and recreated holding exactly the given bytes.
        File file = new File(getTaskDir(info), DownloadUtils.getM3u8KeyFileName(info));
        if (!file.exists()) {
            return false;
        }
        file.delete();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, false);
            fos.write(bytes);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    public static boolean renameFile(String parentPath, String oldName, String newName) {
        boolean result = false;
        if (!oldName.equals(newName)) {//新的文件名和以前文件名不同时,才有必要进行重命名
            File oldFile = new File(parentPath + File.separator + oldName);
            File newFile = new File(parentPath + File.separator + newName);
            Log.i("ixleria----re-", oldFile.getAbsolutePath() + "   " + newFile.getAbsolutePath());
            // An existing target is never replaced; the method then returns false, as it does for
            // equal names.
            if (!newFile.exists()) {
                result = oldFile.renameTo(newFile);
                Log.i("ixleria----result-", result + "");
            }
        }
        return result;
    }

    /**
     * 如果不存在改文件，则创建文件，并且写入到最新一行
     * 如果存在改文件，在最新行追加方式 写入信息
     */

    public static boolean writeOrAppendText(String context, String fileName) {
        boolean result = false;
        File file = new File(fileName);
        if (file.exists()) {
            // Append is chosen only by existence, so an empty existing file still gets a leading
            // newline.
            return appendText(context, fileName);
        } else {
            try {
                // The createNewFile result is ignored; overwriteText's FileOutputStream creates
                // the file anyway if it is still missing.
                file.createNewFile();
                return overwriteText(context, fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 如果存在改文件，在最行追加方式 写入信息
     */
    private static boolean appendText(String context, String fileName) {
        OutputStreamWriter out = null;
        boolean result = true;
        try {
            // Append mode; each entry is preceded by a newline, so entries after the first start
            // on a fresh line.
            out = new OutputStreamWriter(new FileOutputStream(fileName, true), "UTF-8");
            out.write("\n" + context);
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 覆盖写入
     */
    private static boolean overwriteText(String context, String fileName) {
        OutputStreamWriter out = null;
        boolean result = true;
        try {
            out = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
            out.write(context);
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    public static void logDownloadError(IxleriaDownLoadInfo d, IxleriaDownloadException exception) {
        // d and exception are read outside the try, so a null for either throws to the caller.
        // Only the file write is guarded, and its failures are swallowed.
        StringBuffer buffer = new StringBuffer();
        buffer.append("**************开始**************").append("\n");
        buffer.append("出错文件:" + d.getFileName()).append("\n");
        buffer.append("出错时间:" + DownloadUtils.getCurrentTimeString()).append("\n");
        buffer.append("错误信息:" + exception.getErrorMessage() + "--errorCode:" + exception.getErrorCode()).append("\n");
        buffer.append("**************结束**************").append("\n").append("\n");
        try {
            DownloadFileUtils.writeOrAppendText(buffer.toString(), DownloadFileUtils.getDownloadDir() + "cacheError.txt");
        } catch (Exception e) {
        }
    }

}
