/*
 * Static helpers that write bitmaps and base64 data to files, and decode image files into
 * downsampled, EXIF-corrected bitmaps. The gallery savers build a path under the public Pictures
 * directory and delegate to saveBitmapToFile, which writes JPEG at quality 100. After a successful
 * write they call StorageUtils.notifyMediaScan so the gallery indexes the file. Decoding runs from
 * decodeSampledBitmap to calculateSampleSize, which picks a power-of-two inSampleSize, then to
 * rotateBitmapByExif, which reads the orientation through getExifRotation and applies
 * rotateBitmap. No state is kept between calls.
 */
package com.ixleria.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap 相关工具类
 */
public class BitmapUtils {

    /**
     * 保存二维码到相册
     * @param bitmap
     */
    public static boolean saveQrCodeToGallery(Context context,Bitmap bitmap){

        // Saves under a "dearxy" folder of the public Pictures directory with the fixed name
        // "erCode.jpg", so each call replaces the code saved before.
        String path = Environment
                .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + File.separator
                + "dearxy";
        File pathFile=new File(path);
        // The mkdirs result is not checked; a folder that cannot be created surfaces later as
        // false from saveBitmapToFile.
        if(!pathFile.exists())
            pathFile.mkdirs();
        path =path + File.separator + "erCode.jpg";
        if (!saveBitmapToFile(bitmap,path))
            return false;
        // The scan request is sent only after a successful write, so the gallery never indexes a
        // missing file.
        StorageUtils.notifyMediaScan(context,path);
        return true;
    }

    /**
     * Writes into the public Pictures directory under the caller's filename, which should carry an
     * extension because the data is always JPEG; returns the full path, or null when writing
     * fails.
     */
    public static String saveBitmapToPictures(Context context,Bitmap bitmap,String filename){
        String path = Environment
                .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + File.separator;
        File pathFile=new File(path);
        if(!pathFile.exists())
            pathFile.mkdirs();
        path =path + File.separator +filename;
        if (!saveBitmapToFile(bitmap,path))
            return null;
        StorageUtils.notifyMediaScan(context,path);
        return path;
    }

    /**
     * 存储到分享图片缓存
     * @param context
     * @param bitmap
     * @param filename 得加格式
     * @return
     */
    public static String saveBitmapToShareCache(Context context,Bitmap bitmap,String filename){
        // The share file goes into a "temp" folder under getIxleriaRootDir, whose path has no
        // trailing slash, hence the explicit separator.
        File file=new File(StorageUtils.getIxleriaRootDir() + File.separator+"temp",filename);

        // When the folder already exists, the loop below tries to delete what it holds before
        // writing, so the cache does not grow with every share.
        if(!file.getParentFile().exists()){//不存在，直接创建
            file.getParentFile().mkdirs();
        }else {
            //存在就删除，及时清理缓存
            for (int i = 0; i < file.getParentFile().listFiles().length; i++) {
                file.getParentFile().listFiles()[i].delete();
            }
        }

        if (!saveBitmapToFile(bitmap,file.getAbsolutePath()))
            return null;

        // Returns the absolute path for sharing; a failed compression or open returns null above.
        return file.getAbsolutePath();
    }


    /**
     * Saves into the public Pictures directory as "KOOMG_" plus the current time in milliseconds,
     * so successive saves get distinct names unless two land in the same millisecond; returns
     * whether the write succeeded.
     */
    public static boolean saveKoomgImage(Context context,Bitmap bitmap){
        String path = Environment
                .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + File.separator;
        File pathFile=new File(path);
        if(!pathFile.exists())
            pathFile.mkdirs();
        path =path + File.separator +"KOOMG_"+System.currentTimeMillis()+".jpg";
        if (!saveBitmapToFile(bitmap,path))
            return false;
        StorageUtils.notifyMediaScan(context,path);
        return true;
    }

    /**
     * bitmap to jpeg
     *
     * @param bitmap
     * @return whether the file was written
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String filename) {
        // Writes JPEG at quality 100 whatever the file's extension and returns what compress
        // reports. An unwritable path gives FileNotFoundException and false. Other exceptions,
        // such as one caused by a null bitmap, reach the caller after the stream is closed.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filename);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Flush and close run whether or not compress succeeded; a failure here is only logged
            // and does not change the returned value.
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private final static Uri imageContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * base64 to file
     *
     * @param str
     *            base64编码
     * @param filename
     *            文件生成的路径
     * @return
     */
    public static boolean saveBase64ToFile(String str, String filename) {
        // base64 转byte[]
        if (str.startsWith("data:image")) {
            // A data URI such as "data:image/png;base64,<payload>" keeps only the text after its
            // first comma, which is the raw base64 payload.
            str = str.split(",")[1];
        }
        // Base64.decode throws IllegalArgumentException on malformed input; it is not caught here
        // and reaches the caller.
        byte[] b = Base64.decode(str, Base64.DEFAULT); //性能
        for (int i = 0; i < b.length; ++i) {
            if (b[i] < 0) {// 调整异常数据
                b[i] += 256;
            }
        }
        OutputStream out = null;

        try {
            // A FileNotFoundException or IOException while opening or writing yields false; the
            // finally block closes the stream again in every case.
            out = new FileOutputStream(filename);
            out.write(b);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Strips the same data-URI prefix and decodes as saveBase64ToFile, but returns the bytes
     * instead of writing them; a null argument throws NullPointerException.
     */
    public static byte[] decodeBase64(String base64) {
        // base64 转byte[]
        if (base64.startsWith("data:image")) {
            base64 = base64.split(",")[1];
        }
        byte[] b = Base64.decode(base64, Base64.DEFAULT); //性能
        return b;
    }

    /**
     * 旋转图片
     *
     * @param degree
     *            旋转的角度
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bm, int degree, boolean recycle) {
        // Rotation is about the bitmap centre, and createBitmap sizes the result to the rotated
        // bounds, so a 90 or 270 degree turn swaps the sides: 400x300 becomes 300x400.
        Matrix mtx = new Matrix();
        mtx.setRotate(degree, bm.getWidth() / 2.0F, bm.getHeight() / 2.0F);

        try {
            Bitmap new_bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                    bm.getHeight(), mtx, true);
            // The source is recycled only once the copy exists; on OutOfMemoryError it is left
            // intact and null is returned, so callers must handle null.
            if (recycle) {
                bm.recycle();
            }
            return new_bm;
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 生成缩略图
     *
     * @param path
     * @return
     */
    public final static Bitmap getThumbnail(String path, Context context) {
        // The default display's pixel width and height become the target, and decodeSampledBitmap
        // doubles their product into a pixel budget.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        return decodeSampledBitmap(path, d.getWidth(), d.getHeight());
    }

    /**
     * 图片压缩
     *
     * @param path
     * @param imageWidth
     * @param imageHeight
     * @return
     */
    public final static Bitmap decodeSampledBitmap(String path,
                                                   int imageWidth, int imageHeight) {
        // Files ending in ".3gp" are treated as video and get a mini-kind frame thumbnail; the
        // requested size is ignored for them.
        if (path.endsWith(".3gp")) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options options = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            options = new BitmapFactory.Options();
            // This first decodeFile only fills outWidth and outHeight without allocating pixels,
            // so the sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateSampleSize(options.outWidth * options.outHeight, imageWidth * imageHeight * 2);
            // Example: a 4000x3000 photo on a 1080x1920 display gives a budget of 1080*1920*2 =
            // 4,147,200 pixels. Dividing 12,000,000 by 4 gives 3,000,000, which fits, so
            // inSampleSize is 2 and the decode is 2000x1500.
            options.inPurgeable = true;
            // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, at the cost of the
            // alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = false;
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;

            // The result goes through rotateBitmapByExif with recycle true, so when a rotation is
            // applied the unrotated intermediate is freed.
            return rotateBitmapByExif(BitmapFactory.decodeFile(path, options), path, true);
        } catch (OutOfMemoryError ex) {
            // On OutOfMemoryError the sample size is doubled and the decode retried once; this
            // retry sits outside the try, so a second error propagates to the caller.
            options.inSampleSize *= 2;
            return rotateBitmapByExif(BitmapFactory.decodeFile(path, options), path, true);
        } catch (Exception e) {
            // Any other exception is logged and turns into a null result.
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees for rotateBitmap. Only the three pure
     * rotations are recognised, so mirrored orientations, a missing tag and an unreadable file all
     * give 0.
     */
    public static int getExifRotation(String path) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Returns the input unchanged when no rotation is recorded, so recycle only takes effect when
     * a rotated copy is made.
     */
    public static Bitmap rotateBitmapByExif(Bitmap bitmap, String path,
                                            boolean recycle) {
        int degree = getExifRotation(path);
        if (degree != 0) {
            return rotateBitmap(bitmap, degree, recycle);
        } else {
            return bitmap;
        }
    }

    /**
     * @param fileSize   Image size
     * @param expectSize thumbnail size
     * @return
     */
    public static int calculateSampleSize(int fileSize, int expectSize) {
        // Both arguments are pixel counts. The result is a power of two whose square brings the
        // area within expectSize; a non-positive expectSize, or an image already within budget,
        // gives 1.
        if (expectSize <= 0) return 1;
        if (fileSize <= expectSize) {
            return 1;
        }
        int num = 2;
        while (true) {
            try {
                // Example: fileSize 12,000,000 with expectSize 1,000,000 gives 3,000,000 at num 2
                // and 750,000 at num 4, so 4 is returned. Since expectSize is at least 1 here, the
                // loop ends by num 32768 at the latest, where fileSize / 2^30 is at most 1.
                if ((fileSize / (num * num)) <= expectSize) {
                    return num;
                }
                num = num * 2;
            } catch (Exception e) {
                return 1;
            }
        }
    }
}
