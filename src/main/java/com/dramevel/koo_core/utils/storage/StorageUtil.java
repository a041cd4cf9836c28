/*
 * Builds fixed storage paths and reads a raw resource into a String. The path constants are
 * computed from the external storage directory and the public DCIM directory when the class is
 * first initialized, so they keep those values afterwards.
 */
package com.dramevel.koo_core.utils.storage;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件路径及 raw 资源读取
 */

public final class StorageUtil {
    private static final String externalRoot       = Environment.getExternalStorageDirectory().getPath();

    /**
     * 上传照片存放目录
     */
    public static final String uploadPhotosDir = externalRoot + "/a_upload_photos/";
    public static final String   webCacheDir   = externalRoot + "/app_web_cache/";
    public static final String    cameraDir     = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()+"/Camera/";

    /**
     * 获取raw文件中数据
     * @param resourceId 资源编号
     */
    public static String readRawResource(Context context,int resourceId){
        String text = "";
        //BufferedReader用来读取资源文件中的数据。
        BufferedReader bufReader = null;
        //资源文件读入流
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        BufferedInputStream bufInputStream = new BufferedInputStream(inputStream);
        // No charset is given, so bytes are decoded with the platform default.
        InputStreamReader inputReader = new InputStreamReader(bufInputStream);
        bufReader = new BufferedReader(inputReader);
        //读一行
        String line = "";
        StringBuilder builder = new StringBuilder();
        try {
            //逐行读入资源文件中的数据,加入到builder中
            while((line = bufReader.readLine()) != null){
                builder.append(line);
            }
        } catch (IOException e) {
            // A read error is printed, and whatever was read so far is still returned.
            e.printStackTrace();
        }finally {
            try {
                bufReader.close();
                inputReader.close();
                bufInputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        text = builder.toString();
        return text;
    }

}
