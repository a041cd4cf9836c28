/*
 * Collects URL building, request-string building, size-response parsing and task-list checks for
 * the download flow. The address helpers prefix ServerConfig fields read at call time, so they
 * follow switchEnvironment. A size response is either a bare number, which parseSizeInfo reads
 * directly, or a JSON object, which it hands to JsonParser. isValidSize tells the two apart, and
 * DownloadSizeQuery relies on that split. The parse-finished flags delegate to SettingsStore,
 * which stores them under the name plus "_prasexmlover".
 */
package com.dramevel.gkdownloadlib.util;

import com.dramevel.downloadcommon.task.TaskInfo;
import com.dramevel.downloadcommon.utils.FileType;
import com.dramevel.downloadcommon.utils.PathUtils;
import com.dramevel.gkdownloadlib.DownloadInfo;
import com.dramevel.gkdownloadlib.config.ServerConfig;
import com.dramevel.gkdownloadlib.config.StatusCodeMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadUtils
{

   /**
    * Null and empty both count as empty, so callers need no separate null check.
    */
   public static boolean isListEmpty(List list)
    {
        if(list==null||list.size()==0)
        {
            return true;

        }
        return false;

    }
	
	/**
     * 获取新 XML 路径
     * 构建新模板 XML 文件的完整路径
     * 
     * @param name 文件名
     * @return 新 XML 文件的完整路径
     */
    public static String getNewXmlPath(String name)
    {
        // 拼接服务器地址、文件夹名和 .new.xml 后缀
        return ServerConfig.videoUrl + name + "/" + name + ".new.xml";
    }
    
    /**
     * 资源文件下载地址：资源服务器下的课程文件夹中的文件
     */
    public static String getResourceUrl(String name, String fileName)
    {
        // For example name "c1" and file "a.mp4" give resourceUrl + "c1/a.mp4"; toCdnUrl leaves
        // such addresses unchanged.
        return ServerConfig.resourceUrl + name + "/" + fileName;
    }

    /**
     * 获取新 XML 文件名
     * 构建新模板 XML 文件名
     * 
     * @param name 文件名
     * @return 新 XML 文件名
     */
    public static String getNewXmlName(String name)
    {
        // 拼接文件名和 .new.xml 后缀
        return name + ".new.xml";
    }
    
    /**
     * 获取文件路径
     * 构建文件的完整路径
     * 
     * @param folder 文件夹名称
     * @param fileName 文件名称
     * @return 文件的完整路径
     */
    public static String getFilePath(String folder, String fileName)
    {
        // 拼接服务器地址、文件夹名和文件名
        return ServerConfig.videoUrl + folder + "/" + fileName;
    }
    
    /**
     * 获取 CutXML 路径
     * 构建 CutXML 文件的完整路径
     * 
     * @param path 文件路径
     * @return CutXML 文件的完整路径
     */
    public static String getCutXmlPath(String path)
    {
        // 拼接服务器地址、文件路径和 cut.xml
        return ServerConfig.videoUrl + path + "/cut.xml";
    }
    
    /**
     * 转换为 CDN 地址
     * 将普通 URL 转换为 CDN URL
     * 
     * @param url 原始 URL
     * @param useCdn 是否启动cdn优化
     * @return CDN 转换后的 URL
     */
    public static String toCdnUrl(String url, boolean useCdn)
    {
        // Null or empty URLs, any URL containing ".png" anywhere, and every URL when useCdn is
        // false come back as given.
        if (url == null || url.equals("")) return url;
        
        if (url.contains(".png"))
        {
            return url;
        }
        
        if (useCdn == true)
        {

            // Addresses on the resource server stay unchanged.
            if (url.startsWith(ServerConfig.resourceUrl))
            {
                // 内部资源地址拿原地址不做转换
                return url;
            }

            // 将视频服务器地址替换为 CDN 地址
            url = url.replace(ServerConfig.videoUrl, ServerConfig.cdnVideoUrl);
            // cdnDomain is the authority (host and optional port) of the app server; URLs that
            // already contain it are left alone below.
            String cdnDomain = java.net.URI.create(com.ixleria.android.utils.ServerConfig.getServer()).getAuthority();

            String preFix = "http://";
            if (url.startsWith("http://") && !url.contains(cdnDomain))
            {
                url = url.replace("http://", preFix + cdnDomain + "/");
            }
            else if (url.startsWith("https://") && !url.contains(cdnDomain))
            {
                url = url.replace("https://", "https://" + cdnDomain + "/");
            }
        }
        return url;
    }

    public static String buildQueryString(DownloadInfo downloadInfo)
    {
        // Values are joined as given with no encoding, so a null field appears as the text "null";
        // exStr is always sent as the literal "null", and the exStr field is not read.
        String exStr = "ClassID="+ downloadInfo.getClassId()+"&customer="+downloadInfo.getCustomer()+"&exStr=null&p="+ downloadInfo.getParam();

        // UserInfoSEx is added only when TextUtil finds userInfo non-empty.
        if(!TextUtil.isEmpty(downloadInfo.getUserInfo()))
        {
            exStr += "&UserInfoSEx="+ downloadInfo.getUserInfo();
        }

        return exStr;
    }

    public static boolean hasUnfinishedXml(List<TaskInfo> taskinfos)
    {
        for (TaskInfo taskinfo : taskinfos)
        {
            // The type comes from the md5 field because RecordHelper.createRecords stores the file
            // entry there.
            if (PathUtils.getFileType(taskinfo
                .getMd5()) == FileType.XML)
            {

                // A total of 0 counts as unfinished, so records fresh from createRecords, which
                // start at 0 of 0, keep this true.
                if (taskinfo.getLoadedSize() <taskinfo.getTotalSize()
                        || taskinfo.getTotalSize() == 0)
                {
                    return true;
                }

            }

        }

        return false;
    }

    public static boolean isTaskListEmpty(List<TaskInfo> taskinfos)
    {
        if(DownloadUtils.isListEmpty(taskinfos))
        {
            return true;

        }
        return false;

    }

    /**
     * Returns the first task whose md5 entry PathUtils types as XML, or null if there is none; a
     * null list throws NullPointerException.
     */
    public static TaskInfo findXmlTask(List<TaskInfo> taskinfos)
    {
        for (TaskInfo taskinfo : taskinfos)
        {

            if (PathUtils.getFileType(taskinfo.getMd5()) == FileType.XML)
            {

                return taskinfo;

            }

        }

        return null;

    }


    public static Map parseSizeInfo(String responseStr) throws Exception
    {
        Map m;

        // Text that isValidSize rejects is read as a bare total, for example "1048576" gives
        // totalSize 1048576 with media and exam 0; a null string makes Long.parseLong throw.
        if (!isValidSize(responseStr))
        {
            m = new HashMap();

            m.put("totalSize", Long.parseLong(responseStr));
            m.put("mediaSize", 0L);
            m.put("examSize", 0L);

        }
        else
        {
            try
            {
                // 解析大小信息
                m = JsonParser.parseSizes(responseStr);
            }
            catch (Exception e)
            {
                throw e;
            }

        }

        return m;
    }

    /**
     * Any failure, including a bare numeric body or a missing cut_exist, yields false.
     */
    public static boolean isCut(String responseStr)
    {
        try
        {
            return JsonParser.parseCutExist(responseStr);
        }
        catch (Exception e)
        {
           return false;
        }
    }

    /**
     * Returns false for null and for text that TextUtil.isNumeric accepts once every "-" is
     * removed, such as "-42" or "1024"; anything else, such as a JSON body, returns true.
     */
    public static boolean isValidSize(String totalSize)
    {
        if (totalSize == null)
        {
            return false;
        }
        String temp = totalSize.replace("-", "");
        if (temp == null || TextUtil.isNumeric(temp)
            || StatusCodeMapper.codeMap.containsKey(totalSize))
        {
            return false;
        }

        return true;

    }

    /**
     * Reads the parse-finished flag that markXmlDone sets, under the same name + "_prasexmlover"
     * key.
     */
    public static boolean checkCutExist(String name)
    {
        return SettingsStore.getInstance().isXmlOver(name);
    }

    /**
     * 标记课程新模板解析完成
     *
     * @param classId 课程id
     */
    public static void markXmlDone(String classId)
    {
        SettingsStore.getInstance().markXmlOver(classId);
    }

    /**
     * 取消标记课程新模板解析完成
     *
     * @param classId 课程id
     */
    public static void unmarkXmlDone(String classId)
    {
        SettingsStore.getInstance().unmarkXmlOver(classId);
    }

}
