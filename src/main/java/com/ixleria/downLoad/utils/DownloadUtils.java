/*
 * Static helpers for the download code: free-space checks on a storage path, UTF-8 decoding of
 * byte buffers, file names and times read from URLs, speed and percent formatting, network checks
 * that decide whether downloading may run, and mapping of network and I/O exceptions to numeric
 * error codes. The network helpers all go through getNetworkInfo, whose first slot
 * isWifiConnected, isNetworkConnected and, through isWifiConnected, isDownloadAllowed compare
 * against fixed labels. The two exception mappers test the same classes in the same order and must
 * be kept in step. No state is held, and several methods swallow exceptions and return a default
 * instead.
 */
package com.ixleria.downLoad.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownloadException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

public class DownloadUtils {

    /**
     * 获取指定路径所在空间的可用大小(unit: byte)
     */
    public static long getAvailableSpace(String filePath) {
        // If StatFs throws, for example on a path that does not exist, the catch measures the
        // internal data directory instead, so the result may describe a different volume than the
        // one asked for.
        try {
            // 获取可用的block数量
            final StatFs stat = new StatFs(filePath);
            // 获得一个扇区的大小
            long unit = stat.getBlockSize();
            // Free bytes are block size times available blocks, e.g. 4096 × 25600 = 104,857,600;
            // both are held as long, so the product is computed in long arithmetic.
            long availavleCount = stat.getAvailableBlocks();
            // 计算当前可用空间
            return unit * availavleCount;
        } catch (Exception e1) {
            File dir_file = Environment.getDataDirectory();
            final StatFs stat = new StatFs(dir_file.getPath());
            long unit = stat.getBlockSize();
            // 获得有多少个扇区
            long da = stat.getAvailableBlocks();
            return unit * da;
        }

    }

    /**
     * 看可用大小是否不小于100M
     */
    public static boolean hasEnoughSpace(String dir) {
        final long threshold = 100;
        // Integer division to whole MiB: 104,857,600 bytes gives 100 and passes, while 104,857,599
        // gives 99 and fails.
        return (getAvailableSpace(dir) / 1024 / 1024) >= threshold;
    }


    /**
     * 将字节数组转化为字符串
     */
    public static String bytesToString(byte[] buffer) {
        String temp = "";
        try {
            // On any failure, including a null buffer, the empty string set above is returned.
            temp = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return temp;
    }


    /**
     * 只取文件头 1024 做utf8 转换
     */
    public static String bytesHeadToString(byte[] buffer) {
        String temp = "";
        try {
            // At most the first 1024 bytes are copied; a multi-byte UTF-8 character cut at that
            // boundary decodes as a replacement character.
            byte[] temphead = new byte[buffer.length < 1024 ? buffer.length : 1024];
            System.arraycopy(buffer, 0, temphead, 0, temphead.length);
            temp = new String(temphead, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return temp;
    }


    /**
     * 通过url，获取到文件名称
     */
    public static String getFileNameFromUrl(String url) {
        String tempName = "";
        URL myURL;
        try {
            myURL = new URL(url);
            String str = myURL.getPath();
            // Takes the text after the last slash of the URL path, which excludes query and
            // fragment: a path /a/b.mp4 gives b.mp4, a path ending in / gives an empty string, and
            // a malformed URL leaves the empty default.
            tempName = str.substring(str.lastIndexOf("/") + 1);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return tempName;
    }

    /**
     * @param speed (unit: b/s)
     */
    public static String formatSpeed(float speed) {
        if (speed >= 1 << 30) {
            return "0 B/s";
        } else if (speed >= 1 << 20) {
            // From 1 MiB/s up one decimal is shown: 1,572,864 becomes 1.5M/s. String.format uses
            // the default locale, so the decimal mark may be a comma.
            speed /= 1 << 20;
            return String.format("%.1fM/s", speed);
        } else if (speed >= 1 << 10) {
            // The KiB range rounds to whole numbers: 3,000 becomes 2.93 and prints as 3K/s.
            speed /= 1 << 10;
            return String.format("%.0fK/s", speed);
        } else if (speed >= 1) {
            speed /= 1;
            // Below 1 KiB the value is printed rounded, so 1023.6 prints as 1024B/s; values under
            // 1, including 0 and negatives, fall through to 0 B/s.
            return String.format("%.0fB/s", speed);
        }
        return "0 B/s";
    }


    /**
     * Allowed when isLiantongFree is set, when the Wi-Fi-only preference is off, or when Wi-Fi is
     * connected; the Wi-Fi lookup runs only when neither of the first two already allows it.
     */
    public static boolean isDownloadAllowed(Context context) {
        boolean isOnlyDownloadWithWifi = DownloadPreferences.getInstance(context).isOnlyWifiDownload();
        return    DownloadPreferences.getInstance(context).isLiantongFree()  ||  !isOnlyDownloadWithWifi || isWifiConnected(context);
    }

    /**
     * 网络是否是wifi
     */
    public static boolean isWifiConnected(Context context) {
        try {
            // A null context or any exception counts as not on Wi-Fi.
            if (context != null && getNetworkInfo(context)[0].equals("Wi-Fi")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 获取网络状态信息
     */
    private static String[] getNetworkInfo(Context context) {
        // Slot 0 ends as Wi-Fi, 2G/3G or Unknown; slot 1 gets the mobile subtype name and stays
        // Unknown otherwise.
        String netInfo[] = new String[]{"Unknown", "Unknown"};
        try {
            // Without ACCESS_NETWORK_STATE granted the lookup is skipped and the result stays
            // Unknown.
            if (context.getPackageManager()
                    .checkPermission("android.permission.ACCESS_NETWORK_STATE",
                            context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                netInfo[0] = "Unknown";
            } else {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    netInfo[0] = "Unknown";
                } else {
                    // Wi-Fi is tested first, so when Wi-Fi and mobile are both connected the
                    // result is Wi-Fi with slot 1 left Unknown.
                    NetworkInfo network = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (network != null
                            && network.getState() == NetworkInfo.State.CONNECTED) {
                        netInfo[0] = "Wi-Fi";
                    } else {
                        network = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        if (network != null
                                && network.getState() == NetworkInfo.State.CONNECTED) {
                            netInfo[0] = "2G/3G";
                            netInfo[1] = network.getSubtypeName();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return netInfo;
    }


    /**
     * 返回是否有网络
     */
    public static boolean isNetworkConnected(Context ctx) {
        boolean ret = true;
        String[] str = getNetworkInfo(ctx);
        // Any state other than a connected Wi-Fi or mobile network, and any lookup failure such as
        // a null context, reads as no network.
        if (str[0].equals("Unknown")) {
            ret = false;
        }
        return ret;
    }


    /**
     * Appends .m3u8Key to the entity's file name: video.mp4 becomes video.mp4.m3u8Key.
     */
    public static String getM3u8KeyFileName(IxleriaDownLoadInfo downloadEntity) {
        return downloadEntity.getFileName() + ".m3u8Key";
    }



    public static long getTimeFromUrl(String videoUrl) {
        long time = System.currentTimeMillis();
        try {
            String REG_EX = "time=([^&]*)";
            Pattern p = Pattern.compile(REG_EX);
            Matcher m = p.matcher(videoUrl);
            if (m.find()) {
                // Reads the first time= value up to the next &: text containing time=123&sig=x
                // gives 123. With no match, or an empty or non-numeric value, the current time in
                // milliseconds is kept.
                time = Long.valueOf(m.group(1));
            }
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * @return 形如 "yyyy-MM-dd HH:mm" 的当前时间
     */
    public static String getCurrentTimeString() {
        try {
            // Formatted in the device's default time zone; if formatting throws, the raw
            // milliseconds are returned as text.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date curDate = new Date();
            curDate.setTime(System.currentTimeMillis());
            return formatter.format(curDate);
        } catch (Exception e) {
            return ""+System.currentTimeMillis();
        }
    }


    /**
     * @param tag 错误前缀
     */
    public static M3u8Response toM3u8Response(String tag , Exception e) {
        // ConnectException extends SocketException, so it is excluded here to reach its own code
        // 100005 below. Every earlier class extends IOException, which is why IOException is
        // tested last as the catch-all 100101.
        if(e instanceof java.net.SocketException && !(e instanceof java.net.ConnectException)) {
            return new M3u8Response(100001, tag+e.toString());
        }
        if(e instanceof java.net.ProtocolException) {
            // ProtocolException shares 100001 with the socket case.
            return new M3u8Response(100001, tag+e.toString());
        }
        if(e instanceof java.net.UnknownHostException) {
            return new M3u8Response(100003, tag+e.toString());
        }
        if(e instanceof java.net.SocketTimeoutException) {
            // SocketTimeoutException is not a SocketException, so the first test misses it and it
            // gets 100004 here.
            return new M3u8Response(100004, tag+e.toString());
        }
        if(e instanceof java.io.FileNotFoundException) {
            return new M3u8Response(100100, tag+e.toString());
        }
        if(e instanceof java.net.ConnectException) {
            return new M3u8Response(100005, tag+e.toString());
        }
        if(e instanceof javax.net.ssl.SSLHandshakeException) {
            return new M3u8Response(100008, tag+e.toString());
        }
        if(e instanceof javax.net.ssl.SSLPeerUnverifiedException) {
            return new M3u8Response(100009, tag+ e.toString());
        }
        if(e instanceof IOException) {
            return new M3u8Response(100101, tag + e.toString());
        }
        // Anything that is not an IOException gets 100000. The tag is joined to the text with no
        // separator, so callers include any separator in the tag itself.
        return new M3u8Response(100000, tag + "未知错误--"+e.toString());
    }
    /**
     * @param tag 错误前缀
     */
    public static IxleriaDownloadException toDownloadException(String tag, Exception e) {
        // Same classes, order and codes as toM3u8Response, but returned as an
        // IxleriaDownloadException; a change to one mapping needs the same change in the other.
        if (e instanceof java.net.SocketException && !(e instanceof java.net.ConnectException)) {
            return new IxleriaDownloadException(100001, tag + e.toString());
        }
        if (e instanceof java.net.ProtocolException) {
            return new IxleriaDownloadException(100001, tag + e.toString());
        }
        if (e instanceof java.net.UnknownHostException) {
            return new IxleriaDownloadException(100003, tag + e.toString());
        }
        if (e instanceof java.net.SocketTimeoutException) {
            return new IxleriaDownloadException(100004, tag + e.toString());
        }
        if (e instanceof java.io.FileNotFoundException) {
            return new IxleriaDownloadException(100100, tag + e.toString());
        }
        if (e instanceof java.net.ConnectException) {
            return new IxleriaDownloadException(100005, tag + e.toString());
        }
        if (e instanceof javax.net.ssl.SSLHandshakeException) {
            return new IxleriaDownloadException(100008, tag + e.toString());
        }
        if (e instanceof javax.net.ssl.SSLPeerUnverifiedException) {
            return new IxleriaDownloadException(100009, tag + e.toString());
        }
        if (e instanceof IOException) {
            return new IxleriaDownloadException(100101, tag + e.toString());
        }
        return new IxleriaDownloadException(100000, tag + "未知错误--" + e.toString());
    }


    public static int calcPercent(long downLength, long totalLength) {
        // 100f / totalLength is computed first and the product is truncated toward zero: 512 of
        // 2048 gives 25, and 1023 of 2048 gives 49.
        return  (int) (downLength * (100f / totalLength));
    }

}
