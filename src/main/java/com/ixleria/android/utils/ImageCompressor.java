/*
 * Loads an image file at a reduced sample size aimed at about 480 by 800, re-encodes it as JPEG
 * and writes the result to a timestamped file in the app's private files directory. Quality is
 * lowered in steps of 10 until the JPEG is under the size limit. Separate helpers create
 * fixed-name temp JPEG files in the external storage root.
 */
package com.ixleria.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.ixleria.android.im.uikit.common.media.picker.util.BitmapUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@NBSInstrumented
public class ImageCompressor {

	
	
	/**
	 * 获取的系统相机图片的临时文件路径
	 * @return
	 */
	public static File getTempImageFile(){
		return getNamedTempImageFile("");
	}
	
	public static File getNamedTempImageFile(String name){
		File file = null;		
		// The result is null when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File path=Environment.getExternalStorageDirectory();
			// The name goes between temp and .jpg, so name A gives tempA.jpg in the storage root;
			// createNewFile leaves an existing file of that name in place.
			file = new File(path,"temp"+name+".jpg");
			try {
				file.createNewFile();		
			} catch (IOException e) {
				// A failed create is only logged, and the File object is still returned.
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 获取截取后图片的临时文件路径
	 * @return
	 */
	public static File getTempPhotoFile(){
		File file = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File path=Environment.getExternalStorageDirectory();
			// The name is fixed, so every call returns the same path.
			file = new File(path,"tempPho.jpg");
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

    public static File compressImage(String imgPath, Context context) {
        return compressImageWithQuality(imgPath, context, 30);
    }

    public static File compressImageWithQuality(String imgPath, Context context, int quality) {
        final int kWidth = 480;
        final int kHeight = 800;
        BitmapFactory.Options nbsOptions = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        nbsOptions.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(imgPath, nbsOptions);
        nbsOptions.inSampleSize = calculateInSampleSize(nbsOptions, kWidth, kHeight);
        nbsOptions.inJustDecodeBounds = false;
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imgPath, nbsOptions);
		// Rotation correction runs only above API 28; on older versions the bitmap is used exactly
		// as decoded.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			bitmap = BitmapUtil.reviewPicRotate(bitmap, imgPath);
		}
        // If no bitmap exists at this point, the method returns null without writing any file.
        if(bitmap == null) {
            return null;
        }
        ByteArrayOutputStream nbsOutputStream = null;
        try {
            nbsOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, nbsOutputStream);
        } finally {
            if (null != nbsOutputStream) {
                try {
                    nbsOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The name carries the current millisecond time, and getFileStreamPath places the file in
        // the app's private files directory.
        File imgFile = context.getFileStreamPath("upload_tmp"+System.currentTimeMillis()+".jpg");
        if (imgFile.exists())
            imgFile.delete();


        int nbsTmpQuality = quality;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, nbsTmpQuality, bos);
        // Integer division keeps the loop going while the JPEG is at least 101 KiB; for example,
        // 103,000 bytes gives 100 and the loop stops. Starting from quality 30, the steps are 20,
        // 10 and 0.
        while ((bos.toByteArray().length) / 1024 > 100) { //100kb
            bos.reset();//重置bos即清空bos
            nbsTmpQuality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, nbsTmpQuality, bos);//按当前质量压缩，把压缩后的数据存放到bos中
        }
        FileOutputStream fos = null;
        try {
            // Any exception while writing returns null, and the finally block still closes the
            // stream.
            fos = new FileOutputStream(imgFile);
            fos.write(bos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return imgFile;
    }

    private static int calculateInSampleSize(BitmapFactory.Options nbsOptions, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int nbsRawHeight = nbsOptions.outHeight;
        final int nbsRawWidth = nbsOptions.outWidth;
        int nbsInSampleSize = 1;

        // When both dimensions fit the target, the sample size stays 1.
        if (nbsRawHeight > reqHeight || nbsRawWidth > reqWidth) {

            // 计算出实际宽度和目标宽度的比率
            final int nbsHeightRatio = Math.round((float) nbsRawHeight / (float) reqHeight);
            final int nbsWidthRatio = Math.round((float) nbsRawWidth / (float) reqWidth);
            // The larger ratio wins: a 3000 by 4000 image gives round(4000/800)=5 and
            // round(3000/480)=6, so the sample size is 6.
            nbsInSampleSize = nbsHeightRatio < nbsWidthRatio ? nbsWidthRatio : nbsHeightRatio;
        }
        return nbsInSampleSize;
    }
}
