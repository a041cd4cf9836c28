/*
 * Static file-system helpers that choose app folders on external or internal storage, measure free
 * space and folder sizes, delete, copy and compress files, and tell the media scanner about new
 * files. getIxleriaDir, getIxleriaRootDir and getAppRootDir create the folder they return, and
 * getAppRootDir also places a ".nomedia" marker in it. Scans are requested either by broadcast or
 * through MediaScannerConnection. compressImageFile decodes a downsampled copy via
 * calculateInSampleSize and hands it to saveBitmapAsJpeg, which writes into the app root folder.
 * Many methods log and swallow exceptions instead of throwing.
 */
package com.ixleria.android.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.download.apkdownloader.utils.DownloadFileNameUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

public class StorageUtils {

    /**
     * A null or empty path does nothing. The empty ".nomedia" file keeps the media scanner from
     * indexing the folder; a failure to create it is only logged.
     */
    public static void makeDirWithNoMedia(String path) {
        if (path == null || "".equals(path)) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File noMediaFile = new File(path + File.separator + ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static long getAvailableStorage() {
        long blockSize = 0;
        long availableBlocks = 0;
        // 获取可用存储空间
        try {
            // Free space is measured on the volume holding the app's download root; if that path
            // fails in StatFs, the data partition is measured instead.
            String cache = BaseApplication.getBaseInstance().getDownLoadRootPath();
            StatFs stat = new StatFs(cache);

            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        } catch (Exception m) {
            String root = Environment.getDataDirectory().toString();
            StatFs stat = new StatFs(root);
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }

        // Both factors are longs here, so the byte count of a large volume does not overflow.
        long availableSpace = blockSize * availableBlocks;
        return availableSpace;
    }


    public static boolean isStorageSufficient() {
        // Bytes become whole MiB with truncation, so anything under 100 MiB counts as
        // insufficient; for example, 99.9 MiB reads as 99.
        long size = getAvailableStorage() / 1024 / 1024;
        if (size < 100)
            return false;
        else
            return true;
    }

    /**
     * 获取文件夹或文件大小
     */
    public static long getFileOrDirSize(File path) {
        // Any exception during the walk, such as an unreadable file or a folder listing that
        // fails, makes the whole result 0 rather than a partial sum.
        long size = 0;
        try {
            if (path.isDirectory()) {
                size = getDirectorySize(path);
            } else {
                size = getSingleFileSize(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    private static long getSingleFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            // Opening a stream before reading the length makes an unreadable file throw; a missing
            // file counts as 0.
            FileInputStream input = new FileInputStream(f);
            size = f.length();
            input.close();
        }
        return size;
    }

    private static long getDirectorySize(File dir) throws Exception {
        long size = 0;
        // listFiles returns null for an unreadable folder; the loop then throws, and
        // getFileOrDirSize reports 0.
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            // 如果下面还有文件
            if (files[i].isDirectory()) {
                size = size + getDirectorySize(files[i]);
            } else {
                size = size + getSingleFileSize(files[i]);
            }
        }
        return size;
    }

    public static String formatFileSize(long size) {
        // The bands use binary units: under 1024 bytes is "B", under 1 MiB is "K", under 1 GiB is
        // "M", each rounded to a whole number; gigabytes keep one decimal. For example, 2,000,000
        // gives "2M" and 1,610,612,736 gives "1.5G". Math.ceil leaves these constants unchanged.
        DecimalFormat df = new DecimalFormat("#");

        String fileSizeString ;
        if ( size == 0){
            fileSizeString= "0B";
        } else if (size < Math.ceil(1024)) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < Math.ceil(1048576)) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < Math.ceil(1073741824)) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            df = new DecimalFormat("#.0");
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;

    }

    /**
     * Deletes everything under path depth first; with deleteSelf false the top folder itself is
     * kept. A folder is removed only once it lists as empty, and exceptions are caught per call,
     * so a failure in one branch does not stop its siblings.
     */
    public static void deleteFiles(String path,boolean deleteSelf){
        if(TextUtils.isEmpty(path)){
            return;
        }
        try{
            File dirFile = new File(path);
            if(dirFile.isDirectory()){
                File[] fileList = dirFile.listFiles();
                for(int i=0;i<fileList.length;i++){
                    deleteFiles(fileList[i].getAbsolutePath(), true);
                }
            }
            if(deleteSelf){
                if(!dirFile.isDirectory()){
                    dirFile.delete();
                }else{
                    if(dirFile.listFiles().length==0){
                        dirFile.delete();
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 判断一个目录是否可以读写
     */
    public static boolean isDirWritable(String dir) {
        // Tests real write access by creating and deleting a probe file, creating the folder first
        // if needed. An empty path, a failed mkdirs or any exception gives false.
        if (TextUtils.isEmpty(dir)) {
            return false;
        }

        File file = new File(dir);
        if (!file.isDirectory()) {
            if (!file.mkdirs()) {
                return false;
            }
        }

        // A leftover probe from an earlier call is deleted first, because createNewFile returns
        // false for a file that already exists.
        File testFile = new File(file, ".keysharetestgzc");
        try {
            if (testFile.exists()) {
                testFile.delete();
            }

            if (!testFile.createNewFile()) {
                return false;
            }

            testFile.delete();

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void notifyMediaScan(Context context, String newScanFile) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uriFile = Uri.fromFile(new File(newScanFile));
        scanIntent.setData(uriFile);
        context.sendBroadcast(scanIntent);
    }


    /**
     * 获取网校文件目录
     *
     * @return
     */
    public static String getIxleriaDir(String filename) {
        // Uses external storage when it is mounted, otherwise the data directory, and appends
        // "/ixleria/" plus filename; the folder is created when missing, and its path is returned
        // without a trailing slash.
        String dirPaht = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dirPaht = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/ixleria/").concat(filename);
        } else {
            dirPaht = Environment.getDataDirectory().getAbsolutePath().concat("/ixleria/").concat(filename);
        }
        File file = new File(dirPaht);
        if (file == null || !file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();

    }

    /**
     * 获取网校sdcard根目录
     *
     * @return
     */
    public static String getIxleriaRootDir() {
        // Chooses storage as getIxleriaDir does but adds no subfolder. File drops the trailing
        // slash of "/ixleria/", so callers add a separator before a child name.
        String dirPaht = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dirPaht = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/ixleria/");
        } else {
            dirPaht = Environment.getDataDirectory().getAbsolutePath().concat("/ixleria/");
        }
        File file = new File(dirPaht);
        if (file == null || !file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();

    }

    public static void copyFileByPath(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        copyFile(oldFile, newFile);
    }

    /**
     * Copies the whole source through channels and then asks MediaScannerConnection to scan the
     * copy. Failures are only logged, so the caller cannot tell whether the copy happened; both
     * channels are closed in finally.
     */
    public static void copyFile(File oldFile, File newFile) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(oldFile).getChannel();
            outputChannel = new FileOutputStream(newFile).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            StorageUtils.scanFiles(BaseApplication.getBaseApplication(), newFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 扫描Media data数据库
     *
     * @param context
     * @param files
     */
    public static void scanFiles(Context context, File... files) {
        // Issues one scanPaths call per file rather than a single batched call.
        int i, N = files.length;
        for (i = 0; i < N; ++i) {
            scanPaths(context, new String[]{files[i].getAbsolutePath()});
        }
    }

    public static void scanPaths(Context context, String... paths) {
        // Uses the application context. Null MIME types and a null listener mean the type is
        // inferred from the extension and completion is not reported.
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                paths, null, null);
    }

    public static String getAppRootDir() {
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The folder is built on the external storage root whatever the mount state;
        // makeDirWithNoMedia creates it when needed and adds the ".nomedia" marker.
        File rootDir = new File(sdDir + File.separator + "ixleria" + File.separator);
        if (rootDir.exists()) {
            rootDir.mkdirs();
        }
        makeDirWithNoMedia(rootDir.getAbsolutePath());
        return rootDir.getAbsolutePath();
    }

    public static String getLogDir() {
        // The "logs" subfolder is only named here, not created.
        return getAppRootDir() + "/logs";
    }


    public static String saveImageToGallery(Context mContext, String path, String description) {
        String saveImageName = "";
        try {
            // insertImage copies the image into MediaStore and returns its content URI string,
            // which is then resolved to a file path and broadcast for scanning. The result is that
            // URI, null if insertImage returned null, or "" if insertImage threw.
            saveImageName = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), path, description, null);
            broadcastMediaScan(new File(getRealPathFromUri(Uri.parse(saveImageName), mContext)), mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saveImageName;
    }




    private static void broadcastMediaScan(File file, Context mContext) {
        Intent ma = new Intent();
        ma.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        ma.setData(Uri.fromFile(file));
        mContext.sendBroadcast(ma);
    }

    private static String getRealPathFromUri(Uri contentUri, Context mContext) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Reads the DATA column of the first row; a null cursor or an empty result throws, and
        // saveImageToGallery catches it.
        Cursor cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    public static File compressImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight, while bitmap stays null.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options); // 此时返回bm为空

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        int minLen = 800;
        int maxLen = 480;
        // maxLen (480) is passed as the required width and minLen (800) as the height. Example:
        // for a 4000x3000 image the halves are 2000 and 1500; i=1 exceeds both limits, but at i=2
        // the height gives 750, which is not above 800, so inSampleSize is 2.
        options.inSampleSize = calculateInSampleSize(options, maxLen, minLen);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);

        // A failed decode gives a null bitmap, which saveBitmapAsJpeg turns into a null result.
        return saveBitmapAsJpeg(bitmap, path);
    }
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Returns 1 when the image fits both limits. Otherwise it starts from half the real size
        // and doubles i while both halves divided by i still exceed their limits, so the result is
        // a power of two.
        if (height > reqHeight || width > reqWidth) {
            // 取实际宽高的一半
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            int i = 1;

            while (widthRatio / i > reqWidth && heightRatio / i > reqHeight) {
                i *= 2;
            }
            inSampleSize = i;
        }
        return inSampleSize;
    }
    /**
     * 将图片保存为jpg格式，压缩质量从70起，超过100KB时逐步降低
     *
     * @param oldBitmap
     * @param filename  为原图的完整文件路径
     * @return
     */
    public static File saveBitmapAsJpeg(Bitmap oldBitmap, String filename) {
        if (oldBitmap == null) {
            return null;
        }
        // filename must contain "/", since a lastIndexOf of -1 would make substring throw. The
        // kept name includes its leading slash and is placed in getAppRootDir, so the original is
        // overwritten only if it already lives there.
        int i = filename.lastIndexOf("/");
        String fileNameTmp = filename.substring(i);
        filename = getAppRootDir() + fileNameTmp;
        File mfile = new File(filename);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts at quality 70 and drops by 10 while the output exceeds 100 KB in integer KB, so
        // up to just under 101 KB passes. The break stops at quality 30, which allows at most four
        // extra passes even if the output stays large.
        int quality = 70;
        oldBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > 100) {  // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            quality -= 10;//每次都减少10
            oldBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            if (quality == 30) {
                break;
            }//  如果循环到30 就压缩了走 循环太多次了
        }

        FileOutputStream fos = null;
        try {
            // Write errors are logged and return null; the finally block closes the stream again
            // in every case.
            fos = new FileOutputStream(mfile);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mfile;
    }

    public static String getFileNameFromPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Returns the text after the last "/", or the whole string when there is none; null or
            // empty input gets the current time in milliseconds as its name.
            return path.substring(path.lastIndexOf("/") + 1);
        }
        return System.currentTimeMillis() +"";
    }
    public static String  getDownloadDir(){
       return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
               .getAbsolutePath();
    }

    public static File getDownloadFile(String Url) {
        // The whole Url string becomes a subfolder path under Downloads, and the file inside is
        // named by DownloadFileNameUtils.getFileName; neither the folder nor the file is created.
        File downDir = new File(getDownloadDir() + "/" + Url);
        String urlNameMD5 = DownloadFileNameUtils.getFileName(Url);
        return  new File(downDir, urlNameMD5);
    }

}
