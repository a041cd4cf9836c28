/*
 * Turns playback packages, given as lists of maps, into per-second lists of PlayBackDataVo, and
 * puts laser-pen operations (type 5) into a separate map that the caller supplies.
 * formatPlayBackData calls formatOperationVo for each entry, and page-show entries also register
 * their time with PlayBackPageTimeMap as a side effect. The maps are keyed by the second as a
 * decimal string, and getNeedLoadshapePageIdByRangeTime rebuilds that key with String.valueOf when
 * it walks a time range and queries PlayBackPageTimeMap. mergeMap and mergeLoadShapeMap change
 * their first argument and return it.
 */
package com.dramevel.koo_main.utils.data;

import com.dramevel.koo_main.driver.PlayBackPageTimeMap;
import com.dramevel.koo_main.module.PlayBackDataVo;
import com.dramevel.koo_main.module.vod.ClearShapesVo;
import com.dramevel.koo_main.module.vod.LaserPenOperationVo;
import com.dramevel.koo_main.module.vod.OperationVo;
import com.dramevel.koo_main.module.vod.PlayStreamOperationVo;
import com.dramevel.koo_main.module.vod.ShapesChangeOperationVo;
import com.dramevel.koo_main.module.vod.ShowPageOperationVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 回放处理数据的工具类
 */
public class PlayDataUtils {

	/**
	 * 直播时间开始
	 */
	public static final String BEGIN_TIME = "2015-08-25 00:00:00";

	/**
	 * 将数组转换成MAP
	 * 
	 * @param array
	 * @return
	 */
	public static Map<Object, Object> Array2Map(ArrayList<Object> array) {
		// Null or empty input yields null rather than an empty map, so callers must check for
		// null.
		if (array == null || array.size() == 0) {
			return null;
		}
		// Each element becomes both key and value, so the map works as a set for containsKey
		// lookups, and duplicate elements collapse to one entry.
		Map<Object, Object> map = new HashMap<Object, Object>();
		for (int i = 0; i < array.size(); i++) {
			Object obj = array.get(i);
			map.put(obj, obj);
		}
		return map;
	}

	/**
	 * 将服务器返回的数据转换成数据信息Vo，激光笔数据（类型5）放入laserPenPackageMap
	 * 
	 * @param array
	 * @return
	 */
	public static HashMap<String, ArrayList<PlayBackDataVo>> formatPlayBackData(
			ArrayList<Object> array,
			HashMap<String, ArrayList<PlayBackDataVo>> laserPenPackageMap) {
		HashMap<String, ArrayList<PlayBackDataVo>> dataMap = new HashMap<String, ArrayList<PlayBackDataVo>>();
		String time = "";
		for (int i = 0; i < array.size(); i++) {
			HashMap<String, Object> packageObj = (HashMap<String, Object>) array
					.get(i);
			// Packages with a negative time are skipped. The time must parse as an int, or
			// NumberFormatException propagates.
			if (Integer.parseInt(String.valueOf(packageObj.get("time"))) < 0) {
				continue;
			}
			time = String.valueOf(packageObj.get("time"));
			Object objData = packageObj.get("data");
			// A package whose data is missing, is not an ArrayList, or is empty adds nothing to
			// either map.
			if (objData != null && objData instanceof ArrayList) {
				ArrayList<Object> dataArray = (ArrayList<Object>) objData;
				if (dataArray.size() > 0) {
					ArrayList<PlayBackDataVo> dataVoList = null;
					// The list already stored for this second is reused, so several packages with
					// the same time add to one list instead of replacing it.
					if (dataMap.containsKey(time)) {
						dataVoList = dataMap.get(time);
						if (dataVoList == null) {
							dataVoList = new ArrayList<PlayBackDataVo>();
						}
					} else {
						dataVoList = new ArrayList<PlayBackDataVo>();
					}

					ArrayList<PlayBackDataVo> laserPenDataVoList = null;

					// If laserPenPackageMap is null, a throwaway list is still filled, so
					// laser-pen entries are dropped.
					if (laserPenPackageMap != null
							&& laserPenPackageMap.containsKey(time)) {
						laserPenDataVoList = laserPenPackageMap.get(time);
						if (laserPenDataVoList == null) {
							laserPenDataVoList = new ArrayList<PlayBackDataVo>();
						}
					} else {
						laserPenDataVoList = new ArrayList<PlayBackDataVo>();
					}

					for (int j = 0; j < dataArray.size(); j++) {
						HashMap<String, Object> dataMapObj = (HashMap<String, Object>) dataArray
								.get(j);
						if (dataMapObj != null) {
							PlayBackDataVo dataVo = new PlayBackDataVo();
							// Entries without a type are ignored.
							if (dataMapObj.containsKey("type")
									&& dataMapObj.get("type") != null) {
								dataVo.setDataType(Integer.parseInt(String
										.valueOf(dataMapObj.get("type"))));
								// The package time is parsed again as a long so that
								// formatOperationVo can record page-show times.
								dataVo.setDataObj(formatOperationVo(
										dataVo.getDataType(),
										dataMapObj.get("operation"),
										Long.parseLong(String.valueOf(packageObj.get("time")))));
								// Entries for which formatOperationVo returned null go to neither
								// list, such as unknown types or streams whose userType is not 1.
								if (dataVo.getDataObj() != null
										&& Integer.parseInt(String
												.valueOf(dataMapObj.get("type"))) != 5) {
									dataVoList.add(dataVo);
								} else if (dataVo.getDataObj() != null
										&& Integer.parseInt(String
												.valueOf(dataMapObj.get("type"))) == 5) {
									laserPenDataVoList.add(dataVo);
								}

							}
						}
					}
					time = String.valueOf(packageObj.get("time"));
					// The second is stored even if every entry was dropped, so a key can map to an
					// empty list.
					dataMap.put(time, dataVoList);
					if (laserPenPackageMap != null) {
						laserPenPackageMap.put(time,
								laserPenDataVoList);
					}

				}
			}
		}
		return dataMap;
	}

	/**
	 * 根据类型将数据转化成相应的数据信息Vo对象
	 * 
	 * @param type
	 * @return
	 */
	public static OperationVo formatOperationVo(int type, Object obj, long time) {
		// Every type that reads fields needs obj to be a Map, and String.valueOf turns a missing
		// field into the text "null".
		OperationVo data = null;
		Map<String, Object> dataObj = (Map<String, Object>) obj;
		switch (type) {
		case 1:
			ShowPageOperationVo showPageOperationVo = new ShowPageOperationVo();
			showPageOperationVo.setPageID(String.valueOf(dataObj
					.get("pageId")));
			// Besides building the VO, a page-show operation registers its page with the package
			// time in PlayBackPageTimeMap.
			PlayBackPageTimeMap.formatePageTimeData(time,
					showPageOperationVo.getPageID());
			data = showPageOperationVo;
			break;
		case 2:
			ShapesChangeOperationVo shapesChangeOperationVo = new ShapesChangeOperationVo();
			shapesChangeOperationVo.setShapesObj(dataObj.get("ShapeData"));
			shapesChangeOperationVo.setPageID(String.valueOf(dataObj
					.get("pageId")));
			data = shapesChangeOperationVo;
			break;
		case 3:
		// Types 3, 4 and 8 share the stream VO. Their userType must parse as an int, or
		// NumberFormatException propagates.
		case 4:
		case 8:
			PlayStreamOperationVo palyStreamOperationVo = new PlayStreamOperationVo();
			palyStreamOperationVo.setStreamName(String.valueOf(dataObj
					.get("streamName")));
			palyStreamOperationVo.setStreamStartTime(String.valueOf(dataObj
					.get("streamStartTime")));
			palyStreamOperationVo.setStreamTotalTime(String.valueOf(dataObj
					.get("streamTotalTime")));
			palyStreamOperationVo.setPlayBeginTime(String.valueOf(dataObj
					.get("playBeginTime")));
			palyStreamOperationVo.setPlayTotalTime(String.valueOf(dataObj
					.get("playTotalTime")));
			palyStreamOperationVo.setUserType(Integer.parseInt(String
					.valueOf(dataObj.get("userType"))));
			palyStreamOperationVo.setUserId(String.valueOf(dataObj
					.get("userId")));
			palyStreamOperationVo.setUserName(String.valueOf(dataObj
					.get("userName")));
			// Width and height are optional and keep the VO's default when absent.
			if (dataObj.containsKey("width")) {
				palyStreamOperationVo.setWidth(Double.parseDouble(String
						.valueOf(dataObj.get("width"))));
			}
			if (dataObj.containsKey("height")) {
				palyStreamOperationVo.setHeight(Double.parseDouble(String
						.valueOf(dataObj.get("height"))));
			}
			// Only streams with userType 1 are kept; any other user type yields null, so the
			// caller drops the entry.
			if (palyStreamOperationVo.getUserType() != 1) {
				data = null;
			} else {
				data = palyStreamOperationVo;
			}
			break;
		case 5:
			LaserPenOperationVo laserPenOperationVo = new LaserPenOperationVo();
			laserPenOperationVo.setLaserPenInfo(dataObj.get("info"));
			data = laserPenOperationVo;
			break;
		case 9:
			ClearShapesVo clearShapesVo = new ClearShapesVo();
			clearShapesVo.setClearShpaesObj(dataObj.get("ClearShapeObj"));
			data = clearShapesVo;
			break;
		// Unlisted types return null.
		default:
			break;
		}
		return data;
	}

	/**
	 * 合并两个数组（ArrayList<PlayBackDataVo>)
	 * 
	 * @param mapParam
	 * @param mapSrc
	 * @return
	 */
	public static HashMap<String, ArrayList<PlayBackDataVo>> mergeMap(
			HashMap<String, ArrayList<PlayBackDataVo>> mapParam,
			HashMap<String, ArrayList<PlayBackDataVo>> mapSrc) {
		// For a second present in both maps, the src items are appended to the list already in
		// mapParam. Otherwise mapParam takes src's list object itself, so later changes to either
		// list show in both maps.
		Set<String> keySet = mapSrc.keySet();
		Iterator<String> it = keySet.iterator();
		while (it.hasNext()) {
			String obj = it.next();
			ArrayList<PlayBackDataVo> listTempSrc = mapSrc.get(obj);
			if (mapParam.containsKey(obj)) {
				ArrayList<PlayBackDataVo> listTempParam = mapParam.get(obj);
				for (PlayBackDataVo vo : listTempSrc) {
					listTempParam.add(vo);
				}
				mapParam.put(obj, listTempParam);
			} else {
				mapParam.put(String.valueOf(obj), listTempSrc);
			}
		}
		return mapParam;
	}

	/**
	 * 将秒转换成分钟 00:00
	 * 
	 * @param time
	 * @return
	 */
	public static String getTimeByStartTimeAndSeconds(long time) {
		String timeString = "";
		String[] startDate = BEGIN_TIME.split(" ");
		String[] startTime = startDate[1].split(":");
		int h = 0;
		int m = 0;
		int s = 0;
		// Adds the seconds to the clock part of BEGIN_TIME and ignores the date. The result is
		// total minutes, a colon, then two-digit seconds. For 3725, s is 5 and floor(3725/60) is
		// 62, so m is 2, h is 1, and the result is "62:05". Minutes are not zero-padded, so 125
		// gives "2:05".
		if (startTime.length == 3) {
			float startTimeH = Float.parseFloat(startTime[0]);
			float startTimeM = Float.parseFloat(startTime[1]);
			float startTimeS = Float.parseFloat(startTime[2]);
			float realTime = startTimeS + time;
			s = (int) (realTime % 60);
			m = (int) ((startTimeM + Math.floor(realTime / 60)) % 60);
			h = (int) (startTimeH + Math.floor((startTimeM + Math
					.floor(realTime / 60)) / 60));
		}
		String mStr = String.valueOf(h * 60 + m);
		String sStr = String.valueOf(s);
		if (sStr.length() == 1) {
			sStr = "0" + sStr;
		}
		timeString = mStr + ":" + sStr;
		return timeString;
	}

	/**
	 * 根据页码列表来合并新串过来的页码列表
	 * 
	 * @param currentPageIdMap
	 * @param newPageIdMap
	 * @return
	 */
	public static HashMap<String, String> mergeLoadShapeMap(
			HashMap<String, String> currentPageIdMap,
			HashMap<String, String> newPageIdMap) {
		// Only the keys of newPageIdMap are used. Each key not yet present is added mapping to
		// itself, and existing entries are left as they are.
		Set<String> keySet = newPageIdMap.keySet();
		Iterator<String> it = keySet.iterator();
		while (it.hasNext()) {
			String obj = it.next();
			if (!currentPageIdMap.containsKey(String.valueOf(obj))) {
				currentPageIdMap.put(obj, obj);
			}
		}
		return currentPageIdMap;
	}

	/**
	 * 根据时间区间设置需要刷新的对应页面
	 * 
	 * @param startTimeSecond
	 * @param endTimeSecond
	 * @return
	 */
	public static HashMap<String, String> getNeedLoadshapePageIdByRangeTime(
			HashMap<String, String> currentPageIdMap,
			HashMap<String, ArrayList<PlayBackDataVo>> dataMap,
			Map<Object, Object> timeMap, long startTimeSecond,
			long endTimeSecond) {
		String currentPageId = null;
		// A null currentPageIdMap returns null, while an empty one still yields results.
		if (currentPageIdMap == null) {
			return null;
		}
		HashMap<String, String> pageIdMap = new HashMap<String, String>();
		// At second 0 the method takes the page of the last type-1 entry in the "0" list. It keeps
		// that page if it is not yet loaded and appears in timeMap, and the scan then starts at
		// second 1.
		if (startTimeSecond == 0) {
			if (dataMap.containsKey("0")) {
				ArrayList<PlayBackDataVo> currentDataVoList = dataMap.get("0");
				for (PlayBackDataVo vo : currentDataVoList) {
					if (vo != null
							&& vo.getDataType() == 1) {
						currentPageId = ((ShowPageOperationVo) vo.getDataObj())
								.getPageID();
					}
				}
				if (currentPageId != null
						&& currentPageIdMap != null
						&& !currentPageIdMap.containsKey(currentPageId)
						&& timeMap != null && timeMap.containsKey(currentPageId)) {
					pageIdMap.put(currentPageId, currentPageId);
				}
			}
			startTimeSecond = 0 + 1;
		}
		// The page that getPrePageId gives for the start second is added under the same not-loaded
		// and in-timeMap checks. This way the result holds a page even when no page change falls
		// inside the range.
		String currentStr = PlayBackPageTimeMap
				.getPrePageId(String.valueOf(startTimeSecond));
		if (!pageIdMap.containsKey(currentStr) && timeMap.containsKey(currentStr)
				&& !currentPageIdMap.containsKey(currentStr)) {
			pageIdMap.put(currentStr, currentStr);
		}
		// When start equals end, only the page from getPrePageId is returned. Otherwise each
		// second from start to end inclusive is looked up by its string key. For example, start 0
		// and end 3 checks "0", then getPrePageId("1"), then seconds 1 to 3.
		if (startTimeSecond < endTimeSecond) {
			for (long i = startTimeSecond; i <= endTimeSecond; i++) {
				String value = String.valueOf(i);
				if (dataMap != null && dataMap.containsKey(value)) {
					ArrayList<PlayBackDataVo> currentDataVoList = dataMap
							.get(value);
					for (PlayBackDataVo vo : currentDataVoList) {
						if (vo != null
								&& vo.getDataType() == 1) {
							// The cast holds because formatOperationVo builds a
							// ShowPageOperationVo for type 1.
							currentPageId = ((ShowPageOperationVo) vo
									.getDataObj()).getPageID();
							if (currentPageIdMap != null
									&& !currentPageIdMap
											.containsKey(currentPageId)
									&& timeMap.containsKey(currentPageId)) {
								pageIdMap.put(currentPageId, currentPageId);
							}
						}
					}
				}
			}
		}
		return pageIdMap;
	}
}
