/*
 * String helpers for URLs and file paths, a small map-to-JSON writer used by ApiClient, and a
 * helper that creates a directory. Most helpers expect a non-null argument and cut the string at
 * fixed indexes or at the last '/'.
 */
package com.dramevel.downloadcommon.utils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PathUtils
{
    public static String getFileName(String url)
    {
        return url.substring(url.lastIndexOf('/')).substring(1);
    }

    //获取缩略图路径
    public static String getThumbnailPath(String filePath)
    {
        // "/x/y/file.mp4" gives "/x/y/xxxx.png", so every file in one directory maps to the same
        // thumbnail path.
        return filePath.substring(0, filePath.lastIndexOf('/')) + "/xxxx" + ".png";
    }

    //根据路径拿到文件类型
    public static FileType getFileType(String filePath)
    {
        FileType type = FileType.NONE;
        // Matches only the case-sensitive ending, with no dot, so "a.PNG" gives NONE.
        if (filePath.endsWith("xml"))
        {
            type = FileType.XML;
        } else if (filePath.endsWith("png"))
        {
            type = FileType.PNG;
        } else if (filePath.endsWith("mp4"))
        {
            type = FileType.MP4;
        }
        return type;
    }


    public static String toJsonString(Map<String, String> map)
    {
        // An empty or null map gives "" rather than "{}".
        if (map == null || map.size() == 0)
        {
            return "";
        }
        Set<String> keySet = map.keySet();
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        for (Iterator<String> it = keySet.iterator(); it.hasNext(); )
        {
            String temp = it.next();
            // Every value is quoted as a string: {a=1} gives {"a":"1"}, and a null value becomes
            // "null" inside quotes.
            sb.append("\"" + temp + "\"" + ":" + "\"" + map.get(temp) + "\"");
            if (it.hasNext())
            {
                sb.append(",");//注意这里是","
            }
        }
        sb.append("}");
        return sb.toString();
    }

    public static String getPrefix(String id)
    {
        if (id == null || id.equals(""))
        {
            return id;
        }
        // Needs a length of at least 4 or substring throws; "ABCD1234" gives "ABCD".
        return id.substring(0, 4);
    }

    public static String getSegmentAfterPrefix(String id)
    {
        if (id == null || id.equals(""))
        {
            return id;
        }
        // Takes characters 4 to 7 and needs a length of at least 8: "ABCD5678EF" gives "5678".
        return id.substring(4, 8);
    }


    //去掉 127.0.0.1:端口 这一段以及查询参数
    // (the local proxy's; the app's own server, the one host setting, is not that proxy even on 127.0.0.1)
    public static String stripLocalHost(String originalUrl)
    {
        if (!originalUrl.contains("127.0.0.1:") || originalUrl.startsWith(com.ixleria.android.utils.ServerConfig.getServer()))
        {
            return originalUrl;
        }
        String url;
        if (originalUrl.contains("?"))
        {
            int index = originalUrl.indexOf("?");
            url = originalUrl.substring(0, index);
        } else
        {
            url = originalUrl;
        }
        int fromIndex = url.indexOf("//") + 2;
        int toIndex = url.indexOf("/", fromIndex) + 1;
        String subPath = url.substring(fromIndex, toIndex);
        return url.replace(subPath, "");
    }

    public static String getLastPathSegment(String path)
    {
        // A path with no '/' gives back the whole string.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public static boolean ensureDirectory(String path)
    {
        // Returns true when the path already exists, even as a plain file, or when mkdirs creates
        // it.
        File file = new File(path);
        if (!file.exists())
        {
            if (file.mkdirs())
            {
                return true;
            } else
            {
                return false;
            }
        }
        return true;
    }

}
