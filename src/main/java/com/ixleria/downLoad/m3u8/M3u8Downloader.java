/*
 * Downloads the M3U8 playlist for one download info, checks it, rewrites its key URI and segment
 * lines to local file names, and stores it as <fileName>.m3u8 in the task directory. downloadM3u8
 * sets the directory and temp file, then calls fetchPlaylist again while it returns -2;
 * fetchPlaylist reads the body into the shared playlistContent buffer and passes it to
 * parsePlaylist. parsePlaylist fills the info's TS URL list with the key URL first and each
 * segment after it, writes the rewritten text to the _temp file and renames it. Each outcome is an
 * M3u8Response whose code 0 means success.
 */
package com.ixleria.downLoad.m3u8;

import android.content.Context;
import android.text.TextUtils;

import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.database.DownLoadDaoFactory;
import com.ixleria.downLoad.utils.DownloadFileUtils;
import com.ixleria.downLoad.utils.DownloadUtils;
import com.ixleria.downLoad.utils.M3u8Response;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import net.ixleria.lib.net.NetworkManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 下载M3u8文件
 */
public class M3u8Downloader {

    /**
     * These are fields so the finally block in fetchPlaylist can release whatever its try block
     * opened.
     */
    private Request request;
    private Response response;
    private OkHttpClient httpClient;
    private InputStreamReader responseReader;
    /**
     * Created once per downloader and cleared before each fetchPlaylist call reads the playlist
     * body, so only the last attempt's text remains.
     */
    private StringBuffer playlistContent;       //M3u8内容
    /**
     * Null until downloadM3u8 runs, which makes deleteTempFile do nothing; afterwards it points at
     * the _temp file that parsePlaylist writes.
     */
    private File playlistTempFile;              //M3u8临时文件 (下载完成后修改文件名)
    private Context context;
    private IxleriaDownLoadInfo downloadInfo;       //视频信息
    private File saveDir;                       //保存目录
    /**
     * Set only when writing or closing the playlist file fails, and appended to the parse-failure
     * message.
     */
    private String lastError = "";

    public M3u8Downloader(Context context, IxleriaDownLoadInfo downloadInfo) {
        this.context = context;
        this.downloadInfo = downloadInfo;
        this.httpClient = NetworkManager.getInstance(context).getOkHttpClient();
        this.playlistContent = new StringBuffer();
    }

    /**
     * 下载M3u8
     */
    public M3u8Response downloadM3u8() {
        String playlistFileName = this.downloadInfo.getFileName() + ".m3u8";

        //文件保存路径
        this.saveDir = new File(DownloadFileUtils.getTaskDir(this.downloadInfo));
        if (!this.saveDir.exists()) {
            this.saveDir.mkdirs();
        }

        //M3u8文件绝对路径
        this.playlistTempFile = new File(this.saveDir, playlistFileName);
        // An existing final playlist returns success with no network call, leaving the TS URL
        // list, cache file and database untouched.
        if (this.playlistTempFile != null && this.playlistTempFile.exists()) {
            //本地已经存在该M3u8文件
            return new M3u8Response(0, "");
        }
        // parsePlaylist turns xxx.m3u8_temp into xxx.m3u8 only after the rewritten text has been
        // written.
        playlistFileName += "_temp";
        //本地生成 xxx.m3u8_temp 临时文件
        this.playlistTempFile = new File(this.saveDir, playlistFileName);
        if (this.downloadInfo.getM3u8Url() == null || "".equals(this.downloadInfo.getM3u8Url())) {
            //M3u8文件url为空
            return new M3u8Response(100007, "M3U8下载失败--内容不完整--下载url为空" + this.playlistContent.toString());
        }

        // fetchPlaylist returns -2 only for timeout, refused-connection or unknown-host errors
        // while tryTime <= 5. Attempts 0 to 5 can therefore be retried, and the call with tryTime
        // 6 turns the same error into a final failure: seven attempts at most, with no delay
        // between them.
        int tryTime = 0;
        M3u8Response response = this.fetchPlaylist(tryTime);
        while (response.getCode() == -2) {
            tryTime++;
            //尝试重连
            response = this.fetchPlaylist(tryTime);
        }
        return response;
    }

    private M3u8Response fetchPlaylist(int tryTime) {
        try {
            this.request = new Request.Builder().url(this.downloadInfo.getM3u8Url()).build();
            this.response = this.httpClient.newCall(this.request).execute();
            if (!this.response.isSuccessful()) {
                //请求M3U8文件失败
                int code = Integer.valueOf("111" + this.response.code());
                String msg = "M3U8下载失败--服务器响应失败--Code:" + this.response.code();
                return new M3u8Response(code, msg);
            }

            String contentType = "";
            MediaType mediaType = this.response.body().contentType();
            if (mediaType != null) {
                contentType = mediaType.toString().toLowerCase();
            }
            // A body typed as HTML or JSON is rejected before it is read as a playlist; its head
            // goes into the message only on Wi-Fi.
            if (!TextUtils.isEmpty(contentType) && (contentType.contains("html") || contentType.contains("json"))) {
                String fileContent = DownloadUtils.isWifiConnected(context) ? DownloadUtils.bytesHeadToString(this.response.body().bytes()) : "";
                this.deleteTempFile();
                //非法的Content-type
                return new M3u8Response(100006, "M3U8下载失败--非法的文件内容--contentType:" + contentType + "--" + fileContent);
            }

            InputStream inputStream = this.response.body().byteStream();
            this.responseReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(this.responseReader);
            String line;
            // Cleared so that a retry does not add to an earlier attempt's text. Each line is
            // rejoined with \n, which turns CRLF input into LF and ends the last line with the \n
            // that the segment pattern in parsePlaylist needs.
            this.playlistContent.setLength(0);
            while ((line = bufferedReader.readLine()) != null) {
                this.playlistContent.append(line + "\n");
            }
        } catch (Exception e) {
            if (tryTime <= 5) {
                if (e instanceof SocketTimeoutException || e instanceof ConnectException || e instanceof UnknownHostException) {
                    return new M3u8Response(-2, "");
                }
            }
            //异常--停止下载
            this.deleteTempFile();
            return DownloadUtils.toM3u8Response("M3U8下载失败--", e);
        } finally {
            if (this.request != null) {
                this.request = null;
            }
            if (this.response != null) {
                this.response.close();
            }
            if (this.responseReader != null) {
                try {
                    this.responseReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //校验M3u8文件内容
        if (this.playlistContent.toString() == null ||
                "".equals(this.playlistContent.toString().trim()) ||
                !this.playlistContent.toString().trim().contains("#EXTM3U")) {
            //内容为空 或者 非M3u8文件
            try {
                JSONObject jsonObject = new JSONObject(this.playlistContent.toString().trim());
                if (jsonObject.has("code") && jsonObject.has("message")) {
                    //M3u8文件内容为 [code, message] 时返回其中的错误
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    return new M3u8Response(code, message);
                }

            } catch (Exception e) {
                //json解析失败
                e.printStackTrace();
                return new M3u8Response(100000, "M3U8下载失败--未知错误--" + e.toString());
            }
            return new M3u8Response(100000, "M3U8下载失败--未知错误--" + this.playlistContent.toString());
        }

        if (this.playlistContent.toString().trim().equals("")) {
            return new M3u8Response(100007, "M3U8下载失败--内容不完整--m3u8文件内容为空");
        }

        //解析M3U8文件 (解析KEY 和 替换切片地址)
        boolean parsePlayURLSuccess = this.parsePlaylist(this.playlistContent.toString());
        // False when there is no key URI, the version tag is not numeric, or the file write fails;
        // lastError is set only in the last case.
        if (!parsePlayURLSuccess) {
            String message = "M3U8下载失败--未知错误--解析切片失败" + this.lastError;
            return new M3u8Response(100000, message);
        }

        //检测是否获得有效的URL
        if (this.downloadInfo.getTsUrlList() == null || this.downloadInfo.getTsUrlList().size() <= 1) {
            //切片数量为0
            return new M3u8Response(100007, "M3U8下载失败--内容不完整--切片数量为0" + this.playlistContent.toString());
        }

        //将TS文件下载地址保存到本地
        new TsUrlCache(this.downloadInfo).save();

        //更新切片数量
        this.downloadInfo.setTsCount(this.downloadInfo.getTsUrlList().size());
        DownLoadDaoFactory.getInstance(this.downloadInfo.getProductType(), context).updateTsCount(this.downloadInfo);

        // Keeps the request time read from the playlist URL; updateDownloadInfo then saves the whole
        // record.
        this.downloadInfo.setM3u8Url(DownloadUtils.getTimeFromUrl(this.downloadInfo.getM3u8Url()));
        DownLoadDaoFactory.getInstance(this.downloadInfo.getProductType(), context).updateM3u8Url(this.downloadInfo);
        DownLoadDaoFactory.getInstance(this.downloadInfo.getProductType(), context).updateDownloadInfo(this.downloadInfo);
        return new M3u8Response(0, "");                        //下载M3U8文件成功
    }

    /**
     * 删除临时M3u8文件
     */
    public void deleteTempFile() {
        if (this.playlistTempFile == null) {
            return;
        }
        if (!this.playlistTempFile.exists()) {
            return;
        }
        this.playlistTempFile.delete();
    }

    /**
     * 解析M3u8文件（解析出真正的M3u8下载地址和TS文件地址列表）
     */
    private boolean parsePlaylist(String playlistContent) {
        // The capture is greedy within its line and runs to the last quote. Only the first match
        // is used, and every occurrence of that text is replaced by the local key file name.
        Pattern patternKey = Pattern.compile("\\bURI=\"(.*)\"");  //  key秘钥
        Matcher matcherKey = patternKey.matcher(playlistContent);
        if (matcherKey.find() && matcherKey.group(1) != null) {
            String keyUrl = matcherKey.group(1).contains("http://http://") ? matcherKey.group(1).replace("http://http://", "http://") : matcherKey.group(1); //修正重复的http://前缀
            playlistContent = playlistContent.replace(matcherKey.group(1), DownloadUtils.getM3u8KeyFileName(this.downloadInfo));

            // 获得版本信息
            long version = 0;
            // If the #EXT-X-XDF-KE tag is absent the version is 0, while a value that Long.valueOf
            // rejects fails the whole parse.
            Pattern pattern = Pattern.compile("#EXT-X-XDF-KE:(.*)");
            Matcher matcher = pattern.matcher(playlistContent);
            if (matcher.find()) {
                try {
                    version = Long.valueOf(matcher.group(1));
                } catch (Exception ex) {
                    return false;
                }
            }
            downloadInfo.setVersion(version);

            //获得书籍类型
            String bookType = "";
            Pattern patternBookType = Pattern.compile("#EXT-X-XDF-VERSION:(.*)");
            Matcher matcherBookType = patternBookType.matcher(playlistContent);
            if (matcherBookType.find()) {
                bookType = matcherBookType.group(1);
            }
            this.downloadInfo.setBookType(bookType);

            //TS密钥url
            this.downloadInfo.getTsUrlList().add(new TsUrlCache(keyUrl));


            //对应每节M3u8中的真实地址
            Pattern patternLink = Pattern.compile("#EXTINF.*\n(.*)\n");
            // Each match is the line after an #EXTINF tag. The matcher keeps scanning this text;
            // the replacements below build new strings and do not shift it. Segment URLs follow
            // the key URL in playlist order.
            Matcher matcherLink = patternLink.matcher(playlistContent);
            // 获取Ts文件地址
            while (matcherLink.find()) {
                String url = matcherLink.group(1);
                //TS文件下载地址
                this.downloadInfo.getTsUrlList().add(new TsUrlCache(url));

                // Every occurrence of the segment URL becomes its file name, so the saved playlist
                // refers to local segment files.
                playlistContent = playlistContent.replace(matcherLink.group(1), DownloadUtils.getFileNameFromUrl(matcherLink.group(1)));
            }
        } else {
            return false;
        }


        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;
        //将修改过的M3u8文件内容存回文件(xxx.m3u8)文件
        try {
            fileOutputStream = new FileOutputStream(this.playlistTempFile); //新建M3U8文件
            outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(playlistContent);
        } catch (Exception e) {
            this.lastError = e.toString();
            return false;
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }

                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.lastError = e.toString();
                return false;
            }

        }

        //修改文件名 主要是删除_temp标识
        File playlistFile = new File(this.saveDir, this.playlistTempFile.getName().substring(0, this.playlistTempFile.getName().lastIndexOf("_")));
        this.playlistTempFile.renameTo(playlistFile);

        return true;
    }

}
