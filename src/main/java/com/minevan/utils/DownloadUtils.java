/*
 * Static helpers that prepare downloads against a configured server: they fetch text over HTTP
 * with retries, obtain a download sign, query file sizes, and create or clear local files under
 * DownloadConfig.downloadDir. initDownloadFile first gets a sign, through requestSign (GET) or
 * through getSignature (POST, used when the download type is 2), then asks the file URL for its
 * length and creates a placeholder file of that size. downloadCutXml follows the same
 * sign-then-request order and streams the body into cut.xml. Server replies are read by small JSON
 * parsers that turn errors into numeric codes such as 1002 and 1008.
 */
package com.minevan.utils;

import android.content.Context;
import android.util.Base64;

import com.minevan.DownloadConfig;
import com.minevan.DownloadTask2;
import com.minevan.RoomDownloader;
import com.minevan.download.entites.FileInfo;
import com.dramevel.downloadcommon.utils.Logger;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@NBSInstrumented
public class DownloadUtils {
	public DownloadUtils() {
	}
	/**
	 * Makes up to ten GET attempts and joins the response lines with no separators. Any exception
	 * returns "2" at once, with no retry. An empty body, or one containing "html", triggers
	 * another attempt. If every attempt gives an empty body the result is null; a body that still
	 * contains "html" after the tenth attempt is returned as is.
	 */
	public static String readUrlContent(final String url) {

		String result = null;

		int iCount = 0;
		while (iCount++ < 10) {

			HttpURLConnection conn = null;
			InputStreamReader isr = null;
			try {
				conn = (HttpURLConnection) NBSInstrumentation.openConnection((new URL(url)).openConnection());

				isr = new InputStreamReader(conn.getInputStream());
				BufferedReader br = new BufferedReader(isr);
				String ret = null;
				StringBuffer strBuf = new StringBuffer();

				while ((ret = br.readLine()) != null) {
					strBuf.append(ret);
				}

				result = strBuf.toString();

			} catch (Exception e) {
				//请求异常时直接返回"2"
				return "2";
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			if (result == null || "".equals(result) || result.indexOf("html") >= 0) {
				continue;
			}

			break;
		}

		if (result == null || "".equals(result)) {
			result = null;
		}

		return result;
	}

	/**
	 * 获取url中最后一个/之后的部分
	 * @param url
	 * @return
	 */
	public static String getLastPathSegment(String url) {
		// For example, "a/b/c.mp4" gives "c.mp4"; with no slash, lastIndexOf gives -1, so the
		// whole string is returned.
		return url.substring(url.lastIndexOf("/")+1, url.length());
	}

	/**
	 * 根据fileInfo请求文件长度，并在本地创建占位文件
	 * @param fileInfo
	 * @return 成功返回fileInfo，响应码不是200/206返回null，异常返回1008，获取授权失败时返回授权请求的结果
	 */
	public static Object initDownloadFile(FileInfo fileInfo) {
		// The return type is Object because the caller gets one of four kinds of value: a null
		// sign, an error-code string from requestSign, a null for a bad response code, or the
		// Integer 1008 for any exception.
		String sign = "0";
		String fileUrl = "";

		if(isCloudType(fileInfo.getDownType())) {//如果是flv云文件，则请求授权码，并将后缀.flv换成.mp4
			String signSource = "/"+fileInfo.getClassId()+"/"+fileInfo.getFileName();
			sign = DownloadUtils.getSignature(fileInfo.getParamsMap(),signSource);
			if(sign==null) return sign;
			// For type 2 the sign travels in the Authorization header, so the URL carries no query
			// and only its ".flv" is swapped for ".mp4".
			fileUrl = fileInfo.getUrl().replace(".flv", ".mp4");
		}else {
			//获取下载授权码
			sign = DownloadUtils.requestSign(fileInfo.getClassId(), fileInfo.getFileName(), DownloadConfig.serverUrl, fileInfo.getParams());
			// A sign that isValidId rejects is the error-code string that requestSign builds, and
			// it is passed straight back to the caller.
			if(!DownloadConfig.isValidId(sign)){
				return sign;
			}
			//拼接最终下载url
			fileUrl = fileInfo.getUrl()+"?sign="+sign;

		}

		fileInfo.setSign(sign); //记录sign

		HttpURLConnection conn = null;
		RandomAccessFile localFile = null;
		try {
			conn = (HttpURLConnection) NBSInstrumentation.openConnection((new URL(fileUrl)).openConnection());
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestProperty("Referer", fileUrl);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "Keep-Alive");
			if(isCloudType(fileInfo.getDownType())) {//如果是flv云文件 通过sign授权获取下载权限
				conn.setRequestProperty("Authorization", sign);
			}
			if (conn.getResponseCode() == 200||conn.getResponseCode()==206) {
				long length = conn.getContentLength();
				// getContentLength returns -1 when the header is absent, and a header that is not
				// numeric throws, which the catch turns into 1008.
				if(length == -1) length = getContentLength(conn);

				// A length of zero or less returns fileInfo without creating a file and without
				// calling setLength on it.
				if(length<=0) {
					conn.disconnect();
					return fileInfo;
				}
				// Both the folder and the file are checked against the download root before
				// anything is created on disk.
				File dir = requireInDownloadDir(new File(DownloadConfig.downloadDir+ fileInfo.getDirName()));
				//在指定文件夹创建文件
				File file = requireInDownloadDir(new File(dir,fileInfo.getFileName()));
				if (!dir.exists()) dir.mkdirs();
				localFile = new RandomAccessFile(file, "rwd");
				// setLength pre-sizes the file to the full remote length. Mode "rwd" writes
				// content changes to storage synchronously.
				localFile.setLength(length);

				fileInfo.setLength(length);
			} else {
				conn.disconnect();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 1008;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (localFile != null) {
				try {
					localFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return fileInfo;
	}

	/**
	 * Compares canonical paths so that ".." and symbolic links are resolved first. With base
	 * /data/dl the prefix is /data/dl/, so /data/dl/../x (canonical /data/x) and /data/dl2/f both
	 * throw, while /data/dl/f passes.
	 */
	private static File requireInDownloadDir(File target) throws IOException {
		String base = new File(DownloadConfig.downloadDir).getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Path outside download directory: " + target.getPath());
		}
		return target;
	}

	/**
	 * Synchronized on the class. It returns the first Content-Length value parsed as a long, or -1
	 * when the header is missing or empty.
	 */
	public static synchronized long getContentLength(HttpURLConnection conn) {
		Map<String, List<String>> headers = conn.getHeaderFields();
		List<String> sizeList = headers.get("Content-Length");
		if (sizeList == null || sizeList.isEmpty()) return -1;
		Logger.log(sizeList.toString());
		return Long.parseLong(sizeList.get(0));
	}
	/**
	 * 文件删除
	 * @param name 文件名
	 * @param parentFolder 父目录
	 */
	public static void deleteFileAt(String name, String parentFolder) {
		// Name and folder are joined with no separator, so parentFolder must already end with one.
		File file = new File(parentFolder + name);
		if(!file.exists()){
			return;
		}
		deleteRecursively(file);
	}
	/**
	 * Deletes depth-first, files before their directories. Each directory is renamed with the
	 * current millisecond time appended, and the renamed entry is then deleted. Delete and rename
	 * results are ignored.
	 */
	public static void deleteRecursively(File file) {
		if(file.isFile()){
			file.delete();
		} else if(file.isDirectory()){
			File[] files = file.listFiles();
			if(files == null || files.length == 0){
				File renamed = new File(file.getAbsolutePath() + System.currentTimeMillis());
				file.renameTo(renamed);
				renamed.delete();
				return;
			}
			for(File subFile :files){
				deleteRecursively(subFile);
			}
			File renamed = new File(file.getAbsolutePath() + System.currentTimeMillis());
			file.renameTo(renamed);
			renamed.delete();
		}
	}

	/**
	 * 保证目录存在
	 * @param filePath 目录路径
	 * @return true/false
	 */
	public static boolean makeDirs(String filePath) {
		// Returns true when the path already exists or mkdirs creates it. It returns false only
		// when creation fails.
		File file = new File(filePath);
		if (!file.exists()) {
			if(file.mkdirs()){
				return true;
			}
			return false;
		}
		return true;
	}

	public static boolean fileExists(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		}
		return true;
	}

	/**
	 * 保留小数位数
	 * @param value 需要四舍五入的小数
	 * @param scale 保留位数
	 * @return
	 */
	public static double roundDouble(Double value, int scale) {
		// BigDecimal.valueOf uses the shortest decimal form of the double, so 2.675 at scale 2
		// gives 2.68.
		BigDecimal bd = BigDecimal.valueOf(value);
		return bd.setScale(scale,BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static String decodeCode(String code) {
		// Fixed offsets: four characters are dropped before the hex digits and six after them.
		return decodeBase64Hex(code, 6, 4);
	}

	public static String decodeBase64Hex(String enc, int codeLen, int digitStart)
	{
		if (enc == null || enc.trim().equals("")) return enc;
		if (enc.length()<10) return enc;

		// Drops the first character and the last three, then Base64-decodes the rest with default
		// flags. The hex slice from digitStart to length-codeLen is divided by 16: for example
		// "1F0" is 496, giving "31". Input that is not hex gives "0".
		enc = enc.substring(1, enc.length()-3);
		enc = new String(Base64.decode(enc.getBytes(), 0));
		String code = enc.substring(digitStart, enc.length()-codeLen);
		try{
			int num = Integer.parseInt(code, 16) / 16;
		    return String.valueOf(num);
		}catch(Exception e){
			return "0";
		}
	}

	/**
	 * 请求一个下载授权码
	 * @param classId
	 * @param trackId
	 * @param serverUrl
	 * @param params
	 * @return
	 */
	public static String requestSign(String classId, String trackId, String serverUrl, String params) {
		// A non-zero check result becomes a string code. It is the mapped value from
		// DownloadConfig.errorCodeMap when the code has an entry there, otherwise 1002.
		int ret = requestDownloadCode(serverUrl, params);
		if(ret!=0) {//ret不为零 数据有误
			String sign = "";
			if(DownloadConfig.errorCodeMap.containsKey(ret)) {
				ret = DownloadConfig.errorCodeMap.get(ret);
			}else {
				ret = 1002;
			}
			return sign + ret;
		}
		//ret为零 返回下载授权码
		String signUrl = serverUrl+"qcloud-sign/"+classId+"/"+trackId+"?"+params;
		// The sign is the raw body of this GET, so it can also be null or "2" from readUrlContent.
		return readUrlContent(signUrl);
	}
	/**
	 * 请求获取cut.xml
	 * @param classId
	 * @param trackId
	 * @param url
	 * @param params
	 * @param headMap
	 */
	public static void downloadCutXml(String classId,String trackId,String url,String params, Map<String, String> headMap, final int downType) {
		// The same download endpoint as requestDownloadCode is queried here. A missing reply, or
		// one without a true cut_exist, ends the method without contacting the file URL.
		String cut = readUrlContent(DownloadConfig.serverUrl+"download?"+params);
		if(cut==null) return ;
		if(!isCutExist(cut)) {
			return ;
		}
		HttpURLConnection conn = null;
		RandomAccessFile localFile = null;
		InputStream is = null;
		try {
			String sign = "";
			if(isCloudType(downType)) {//如果是flv云文件，则请求授权码
				 sign = DownloadUtils.getSignature(headMap, "/"+classId+"/"+trackId);
				if(sign==null) return ;
			}else {
				// On the non-cloud path the sign is fetched directly, without the error-code step
				// that requestSign performs first.
				sign = readUrlContent(DownloadConfig.serverUrl+"qcloud-sign/"+classId+"/"+trackId+"?" + params);
				if(!DownloadConfig.isValidId(sign)){
					return ;
				}
				url = url+"?sign="+sign;
			}


			conn  = (HttpURLConnection) NBSInstrumentation.openConnection((new URL(url)).openConnection());
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept-Encoding", "identity");		
			conn.setRequestProperty("Referer", url);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "Keep-Alive");
			if(isCloudType(downType)) {//如果是flv云文件 通过sign授权获取下载权限
				conn.setRequestProperty("Authorization", sign);
			}
			File file;
			// The local copy is always downloadDir/classId/cut.xml, opened and emptied only once
			// the response code is 200 or 206.
			File dir = requireInDownloadDir(new File(DownloadConfig.downloadDir+"/"+classId));
			file = requireInDownloadDir(new File(DownloadConfig.downloadDir,classId+"/cut.xml"));
			if(!dir.exists()) dir.mkdirs();
			int code = conn.getResponseCode();
			if(code==206||code==200) {
				localFile = new RandomAccessFile(file,"rwd");
				// Truncates any earlier cut.xml before the new body is copied in 4 KB chunks.
				// Failures are only printed, so the caller cannot tell success from failure.
				localFile.setLength(0);
				localFile.seek(0);
				is = conn.getInputStream();
				byte[] buffer = new byte[4096];
				int len = -1;
				while((len=is.read(buffer)) != -1)
				{ 
					localFile.write(buffer, 0, len);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(conn!=null) 
					conn.disconnect();
				if(localFile!=null) 
					localFile.close();
				if(is!=null) 
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 请求下载 验证
	 * @return 0：请求正常，否则为错误码
	 */
	public static int requestDownloadCode(String serverUrl, String params) {
		// A null reply maps to 1002.
		String json = readUrlContent(serverUrl+"download?"+params);
		if(json==null) return 1002;
		if(!DownloadConfig.isValidId(json)) {
			// A body that isValidId rejects is read as a bare integer code, and a non-numeric one
			// throws NumberFormatException out of this method. Other bodies go to parseResultCode.
			int code = Integer.parseInt(json);
			return code;
		}
		return parseResultCode(json);
	}
 
	/**
	 * 解析获取code的值
	 * @param sourceJson
	 * @return code小于0时返回code，否则返回0；解析失败返回1002
	 */
	public static int parseResultCode(String sourceJson) {

		// For example, {"code":-3} gives -3, {"code":5} gives 0, and malformed JSON gives 1002.
		// Only negative codes count as errors.
		JSONTokener jt = new JSONTokener(sourceJson);
		int code = 0 ;
		boolean isError = false ;
		try {
			JSONObject obj = (JSONObject) jt.nextValue();
			if (sourceJson != null) {
				code = Integer.parseInt(String.valueOf(obj.get("code")));

				if (code <0) {
					isError = true ;
				} 
			}
			else {
				return 1002 ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 1002 ;
		}

		if (isError) {
			return code ;
		}
		return 0 ;
	}
	
	public static boolean isCutExist(String json) {
		if (json == null) return false;
		JSONTokener jt = new JSONTokener(json);
		Boolean cutExist = Boolean.FALSE;
		try {
			JSONObject obj = (JSONObject) jt.nextValue();
			if (obj == null) return false;
			// Accepts the boolean true or the string "true". A missing cut_exist key throws inside
			// the try, so the method returns false.
			cutExist = Boolean.parseBoolean(String.valueOf(obj.get("cut_exist")));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cutExist;
	}
	/**
	 * 根据下载方式 创建下载器
	 * @param downType 为1时创建HttpDownloader，否则创建RoomDownloader
	 * @return
	 */
	public static DownloadTask2 createDownloader(Context ctx, int downType) {
		// Type 1 builds the fully qualified com.download.DownloadTask2; any other value builds
		// RoomDownloader.
		if(downType==1) {
			return new com.download.DownloadTask2(ctx);
		}else {
			return new RoomDownloader(ctx);
		}
	}

	/*
	 * 解析获取cdn类型：没有baishancloud字段返回0，为true返回2，否则返回1
	 */
	public static int getCdnType(String sourceJson) {
		JSONTokener jt = new JSONTokener(sourceJson);
		try {
			JSONObject obj = (JSONObject)jt.nextValue();
			if (sourceJson == null) {
				return 2 ;
			}
			// A flag equal to "true" gives 2, any other value of the flag gives 1, an absent flag
			// gives 0, and a JSON parse error gives 1.
			if (obj.has("baishancloud")) {
				boolean bbS = "true".equals(String.valueOf(obj.get("baishancloud"))) ;
				if (bbS) {
					return 2 ;
				} else {
					return 1 ;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 1 ;
		}
		return 0;
	}


	/**
	 * 解析获取文件大小
	 * @param sourceJson
	 * @param downType
	 * @return 文件大小，解析失败返回1002
	 */
	public static long getFileSize(String sourceJson, int downType) {

		JSONTokener jt = new JSONTokener(sourceJson);

		try {
			JSONObject obj = (JSONObject) jt.nextValue();
			if (sourceJson != null) {
				if(isCloudType(downType)) {//如果是FLV 需要把音视频和课件文件相加
					// For type 2 the size is the sum of two fields, for example 300 + 200 = 500,
					// but either field being 0 makes the result 0.
					long audioSize = Long.parseLong(String.valueOf(obj.get("bs_cloud_file_size")));//音视频大小
					long courseSize = Long.parseLong(String.valueOf(obj.get("doc_image_size")));//课件大小
					if(audioSize==0||courseSize==0) return 0;
					return audioSize+courseSize;
				}
				// Without total_size the size is 0, while a JSON error falls through to 1002. A
				// 1002 return is therefore ambiguous with a real size of 1002 bytes.
				if(!obj.has("total_size")) return 0;
				return Long.parseLong(String.valueOf(obj.get("total_size")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 1002;
	}

	/**
	 * 请求授权码
	 * @param requestMap
	 * @return
	 */
	public static String getSignature(Map<String, String> requestMap, String tencentUrl) {
		// Returns null when the POST gets no usable reply or the reply lacks a signature field.
		String result = postRequest(DownloadConfig.serverUrl+"cloud-replay", requestMap, tencentUrl);
		if(result==null) return null;
		return getJsonValue("signature", result);
	}

	/**
	 * 请求sign的post返回
	 * @return
	 */
	public static String postRequest(String url,Map<String, String> map, String tencentPrams) {

		String result = null;
		int i = 0;
		// Same ten-attempt loop as readUrlContent, except that here an exception clears the result
		// and retries instead of returning "2".
		while (i++ < 10) {

			HttpURLConnection conn = null;
			InputStreamReader isr = null;
			try {
				conn = (HttpURLConnection) NBSInstrumentation.openConnection((new URL(url)).openConnection());
				//请求方法以post传递
				conn.setRequestMethod("POST");
				//设置请求请求信息头
				for (Map.Entry<String, String> entry : map.entrySet()) {
					if(entry.getValue()==null) continue;
					System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}

				//转换post数据
				String postData = "{";
				int len = 0 ;
				for (Map.Entry<String, String> entry : map.entrySet()) {
					if(entry.getValue()==null) continue;
					if (len != 0) {
						postData+=",";
					}
					len++ ;
					System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());                 
					conn.setRequestProperty(entry.getKey(), entry.getValue());
					// Each non-null map entry is sent both as a request header and as a quoted
					// JSON string field. For example, {a=1} with "/c/f" produces
					// {"a":"1","file":"/c/f"}.
					postData+="\""+entry.getKey()+"\""+":"+"\""+entry.getValue()+"\"";
				}
				postData+=",\"file\":\""+tencentPrams+"\"}";

				//允许往url输出内容，即以写方式去连接url
				conn.setDoOutput(true);
				//允许定url输入内容，即以读的方式去连接url
				conn.setDoInput(true);

				//将请求传给服务器
				PrintWriter  out = new PrintWriter (conn.getOutputStream());
				out.write(postData);

				//打开流flush数据
				out.flush();

				//读取服务器返回的内容
				isr = new InputStreamReader(conn.getInputStream());
				BufferedReader br = new BufferedReader(isr);
				String ret = null;
				StringBuffer strBuf = new StringBuffer();

				while ((ret = br.readLine()) != null) {
					strBuf.append(ret);
				}

				result = strBuf.toString();

			} catch (Exception e) {
				result = null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			if (result == null || "".equals(result) || result.indexOf("html") >= 0) {
				continue;
			}

			break;
		}

		if (result == null || "".equals(result)) {
			result = null;
		}

		return result;
	}

	public static String getJsonValue(String key, String value) {
		if (value == null || value.equals("")) {
			return null;
		}
		JSONTokener jt = new JSONTokener(value);
		String result = null ;
		try {
			JSONObject obj = (JSONObject) jt.nextValue();
			if (obj.has(key)) {
				// The value is stringified, so numbers and booleans come back as text. An absent
				// key, an empty input or a parse failure all give null.
				result = String.valueOf(obj.get(key));
			}
			return result ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 根据cdn类型获得对应的domain
	 * @param cdnType
	 * @return
	 */
	public static String getBaseUrl(int cdnType) {
		String baseUrl = "";
		// Only cdnType 2 selects fileUrl. Types 0 and 1 from getCdnType both fall to httpFileUrl.
		switch (cdnType) {
		case 2:
			baseUrl = DownloadConfig.fileUrl;
			break;
		default:
			baseUrl = DownloadConfig.httpFileUrl;
			break;
		}
		return baseUrl;
	}

	//下载方式为2时是云文件
	public static boolean isCloudType(int type) {
		return type == 2;
	}

	/**
	 * 规范化下载速度，不足1000时以k/s为单位显示，大于等于1000时以M/s为单位显示
	 * 大于等于1e6时以G/s为单位显示
	 * @param size	以k为单位
	 * @return
	 *
	 */
	public static String formatSpeed(int size ){
		String sizeStr;
		// For example, 500 gives "500.00K/s", 1500 gives "1.50M/s" and 2500000 gives "2.50G/s". A
		// negative size takes the K/s branch.
		DecimalFormat decimalFormat=new DecimalFormat("#.00");//保留两位小数
		if(size == 0) return "0K/s";
		if(size < 1000){
			sizeStr = decimalFormat.format(size)+"K/s";
		}else  if(size < 1000*1000){
			sizeStr = decimalFormat.format(size/1000.0)+"M/s";
		}else{
			sizeStr = decimalFormat.format(size/1000000.0)+"G/s";
		}
		return sizeStr;
	}

	/**
	 * 按|分割exStr，返回第index项
	 * @param index 序号
	 * @return 序号越界时返回空字符串
	 */
	public static String getExStrParam(String exStr, int index) {
		String strParam = "";
		String recString [] =exStr.split("\\|");//因为 “|”在正则表达式中是关键字，所以需要转义
		// For example, "a|b|c" with index 1 gives "b". Index 3 or -1 gives "" and logs the input
		// string.
		if(index >= 0 && index < recString.length){
			strParam = recString[index];
		} else {
			Logger.log("ToolsUtils[getExStrParames] exStr Error:"+exStr);
		}

		return strParam;
	}
	public static Long getCurrentTime()
	{
		// Milliseconds since the epoch, boxed as a Long.
		return ( new Date().getTime()) ;

	}
}
