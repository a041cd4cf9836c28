/*
 * Helpers for local storage: recursive deletion of a file or directory tree, Java serialization of
 * one object to a path and back, and zero padding of page numbers. The parser in this package
 * deletes a path before each writeObject and builds page image names with formatPageIndex.
 */
package com.minevan.store;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtils {

    /**
     * Returns false only when nothing exists at the path; otherwise returns true after
     * deleteRecursively, whose individual delete results are not checked.
     */
    public static boolean deletePath(String path) {
        File file = new File(path);
        if (!file.exists())
            return false;
        deleteRecursively(file);
        return true;
    }

    /**
     * Files are deleted directly. Directories have their children removed depth first, then are
     * renamed to their absolute path with the current milliseconds appended, and are deleted under
     * that new name.
     */
    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else {
            if (file.isDirectory()) {
                File[] files = file.listFiles();

                // 目录先重命名再删除
                if (!(files != null) || files.length == 0) {
                    File to = new File(file.getAbsolutePath()
                            + System.currentTimeMillis());
                    file.renameTo(to);
                    to.delete();
                } else {

                    for (File child : files)
                        deleteRecursively(child);

                    File to = new File(file.getAbsolutePath()
                            + System.currentTimeMillis());
                    file.renameTo(to);
                    to.delete();
                }

            }
        }
    }

    /**
     * 缓存到文件
     */
    public static synchronized boolean writeObject(String path, Object obj) {

        // The stream is opened with append false, so an existing file is overwritten. Any
        // IOException, including a missing parent directory, is printed and yields false. The
        // method is static synchronized, so concurrent writes run one at a time.
        try (FileOutputStream fos = new FileOutputStream(path, false)) {

            ObjectOutputStream donutState = new ObjectOutputStream(fos);
            donutState.writeObject(obj);

            fos.close();
            donutState.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }


    /**
     * 读文件中缓存的对象
     *
     * @param path
     *            路径
     */
    public static Object readObject(String path) {
        // Stays null on any failure, such as a missing file, a class that cannot be loaded or a
        // stream that is not serialized data. Callers must cast the result.
        Object obj = null;
        try {
            File file = new File(path);
            try (FileInputStream fos = new FileInputStream(file)) {
            ObjectInputStream donutState = new ObjectInputStream(fos);
            obj = donutState.readObject();

            fos.close();
            donutState.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;

    }

    // 页码左侧补零至4位
    public static String formatPageIndex(int pageIndex) {
        // Pads by the length of the decimal string: 7 gives "0007", 42 gives "0042", and 12345 is
        // returned unchanged because the loop runs zero times.
        String destPage = String.valueOf(pageIndex);
        String s = "";
        for (int i = 0; i < 4 - destPage.length(); i++) {
            s += "0";
        }
        return s + destPage;
    }
}
