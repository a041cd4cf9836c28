/*
 * Lists storage directories where videos may be cached. On KitKat and later it asks the platform
 * for every external files directory named VIDEO. Before KitKat it takes writable storage roots
 * from getStoragePaths and appends the app's VIDEO files path to each root. getStoragePaths
 * combines the primary external storage directory with writable mount points parsed from the
 * output of the mount command.
 */
package com.ixleria.android.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 获取可缓存路径, app内部缓存路径 / mnt内所有有效路径
 */
public class SdCardPathUtil {

    public static List<String> getCanCachePaths(Context context) {
        List<String> rs = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The array can hold null for an unavailable volume, hence the per-item check; each
            // returned path ends with a separator.
            File files[] = context.getExternalFilesDirs("VIDEO");
            if (files != null) {
                XLog.debug("SDCardUtil", "getCanCachePath():" + Arrays.toString(files));
                for (File file : files) {
                    if (file != null) {
                        rs.add(file.getAbsolutePath() + File.separator);
                    }
                }
            }
        } else {
            List<String> paths = getStoragePaths();
            for (String path : paths) {
                // Roots already end with a separator, so "/storage/ext/" becomes
                // "/storage/ext/Android/data/com.ixleria.android/files/VIDEO/".
                rs.add(path + "Android/data/com.ixleria.android/files/VIDEO" + File.separator);
            }
        }

        return rs;
    }

    /**
     * 获取可写的存储根路径
     *
     * @return list
     */
    public static List<String> getStoragePaths() {
        List<String> rs = new ArrayList<>();
        String state = Environment.getExternalStorageState();
        File dir = Environment.getExternalStorageDirectory();
        // The primary directory comes first in the list, and only when storage is mounted and the
        // directory is writable.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            if (dir.exists() && dir.isDirectory() && dir.canWrite()) {
                rs.add(dir.getAbsolutePath() + File.separator);
            }
        }
        Process proc = null;
        BufferedReader br = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            // Any IOException from running or reading the command keeps whatever was collected,
            // including the primary directory if it was added.
            proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line;
            br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                // A line is considered only if it mentions fat, fuse or storage and none of the
                // excluded words.
                if (line.contains("fat") || line.contains("fuse") || line.contains("storage")) {
                    if (line.contains("secure") || line.contains("asec") || line.contains("firmware") || line.contains("shell") || line.contains("obb") || line.contains("legacy") || line.contains("data")) {
                        continue;
                    }

                    // The mount point is taken as the second space-separated field, so "dev
                    // /mnt/ext vfat rw" yields "/mnt/ext".
                    String columns[] = line.split(" ");
                    if (columns.length <= 1) {
                        continue;
                    }

                    String mountPoint = columns[1];
                    if (mountPoint.contains("/")) {
                        if (!mountPoint.contains("data") && !mountPoint.contains("Data")) {
                            File mountRoot = new File(mountPoint);
                            if (mountRoot.exists() && mountRoot.isDirectory() && mountRoot.canWrite()) {
                                // Skips the primary directory already added above; the comparison
                                // is on the raw path string.
                                if (!mountPoint.equals(dir.getAbsolutePath())) {
                                    rs.add(mountPoint + File.separator);

                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed and the process destroyed even when reading fails.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (proc != null) {
                proc.destroy();
            }
        }
        return rs;
    }

}
