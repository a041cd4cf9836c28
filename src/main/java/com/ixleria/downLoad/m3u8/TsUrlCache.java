/*
 * Has two roles: built with a URL it is one entry in a download info's TS URL list, and built with
 * a download info it writes and reads that list as <fileName>_tsUrl.txt in the task directory. The
 * file holds {"tsUrls":[{"ts_url":...}]} in list order, UTF-8 encoded. Only the download-info
 * constructor sets cacheFile, which save and load need.
 */
package com.ixleria.downLoad.m3u8;

import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.utils.DownloadFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TS文件地址集合保存和加载
 */
public class TsUrlCache {
    private IxleriaDownLoadInfo downloadInfo;
    private File cacheFile;      //缓存文件
    private String url = "";     //TS下载地址

    public TsUrlCache(IxleriaDownLoadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        this.cacheFile = new File(DownloadFileUtils.getTaskDir(this.downloadInfo), this.downloadInfo.getFileName() + "_tsUrl.txt");
    }

    public TsUrlCache(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 保存M3U8文件中记录的TS文件下载地址
     */
    public boolean save() {
        // The old file is deleted first, so each save rewrites the whole list; save returns false
        // on any exception during the write.
        if (this.cacheFile.exists()) {
            this.cacheFile.delete();
        }

        OutputStreamWriter outputStreamWriter = null;
        try {
            this.cacheFile.createNewFile();

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            for (TsUrlCache cache : this.downloadInfo.getTsUrlList()) {
                JSONObject item = new JSONObject();
                item.put("ts_url", cache.getUrl());

                jsonArray.put(item);
            }
            jsonObject.put("tsUrls", jsonArray);
            outputStreamWriter = new OutputStreamWriter(new FileOutputStream(this.cacheFile.getAbsolutePath()), "UTF-8");
            outputStreamWriter.write(jsonObject.toString());
            outputStreamWriter.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * 读取M3U8文件中记录的TS文件下载地址
     */
    public List<String> load() {
        // URLs come back in saved order. On any error, such as a missing file, bad JSON or an
        // entry without ts_url, the error is logged and whatever was collected so far is returned,
        // possibly an empty list.
        List<String> result = new ArrayList<String>();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(this.cacheFile.getAbsolutePath());
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            String content = new String(buffer, "UTF-8");
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("tsUrls");
            for (int i = 0; i < jsonArray.length(); i++) {
                result.add(((JSONObject) jsonArray.opt(i)).getString("ts_url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
