/*
 * Deletes a file or a whole directory tree, and copies one file to another. Deletion walks a
 * directory depth-first, removing children before the directory itself, and reports through a
 * DeleteCallback. Each file is first renamed to a fixed path, and that path is then deleted. If
 * the rename fails, the original path is deleted instead.
 */
package com.dramevel.downloadcommon.utils;

import com.dramevel.downloadcommon.listener.DeleteCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOps
{

    /**
     * A relative path, so it resolves against the process working directory.
     */
    private static final File trashFile = new File("deleteFile");

    public static void deleteFile(String path, DeleteCallback callback)
    {
        deleteRecursively(new File(path), callback);
    }

    private static void deleteRecursively(File file, DeleteCallback callback)
    {
        // A null file counts as success and a missing path as failure; deleteFile itself never
        // passes null.
        if (file == null)
        {
            if (callback != null)
            {
                callback.onSuccess();
            }
            return;
        }
        if (!file.exists())
        {
            if (callback != null)
            {
                callback.onFailure();
            }
            return;
        }
        // A single plain file is deleted here without calling the callback on either outcome.
        if (!file.isDirectory())
        {
            (file.renameTo(trashFile) ? trashFile : file).delete();
            return;
        }
        // file is a directory
        for (File f : file.listFiles())
        {
            if (f.isFile())
            {
                (f.renameTo(trashFile) ? trashFile : f).delete();
            } else if (f.isDirectory())
            {
                // The same callback is passed down, so onSuccess can fire once for each removed
                // subdirectory before firing for the outer one.
                deleteRecursively(f, callback);
            }
        }
        // onSuccess fires only when the directory itself is deleted; a failed delete calls
        // nothing.
        if ((file.renameTo(trashFile) ? trashFile : file).delete() && callback != null)
        {
            callback.onSuccess();
        }
    }

    /**
     * 文件的复制
     *
     * @param fromFile 原文件
     * @param toFile   目标文件
     */
    public static void copyFile(File fromFile, File toFile)
    {
        FileInputStream ins = null;
        FileOutputStream out = null;
        try
        {
            ins = new FileInputStream(fromFile);
            out = new FileOutputStream(toFile);
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte[] b = new byte[1024];
            int len;
            while ((len = ins.read(b)) > 0)
            {
                out.write(b, 0, len);
            }

        } catch (Exception e)
        {
            // Errors are only printed. The caller gets no signal, and toFile may be left partly
            // written.
            e.printStackTrace();
        } finally
        {
            try
            {
                if (ins != null)
                {
                    ins.close();
                }
                if (out != null)
                {
                    out.close();
                }

            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

    }
}
