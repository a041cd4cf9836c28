/*
 * Reshapes deserialized playback data in which arrays are stored as maps keyed
 * "__index__value__0", "__index__value__1", and so on. formatPlayBackData orders the entries with
 * sortMapByKey, keeps those with a time of 0 or more, and turns each entry's index map into a list
 * of {type, operation} maps grouped under a {time, data} item. Operations of type "2" go through
 * convertDefinitionData, which replaces a nested index map of shape definition points with an
 * ArrayList of ObjectMap copies. isArrayMap and indexStrToInt recognise and decode the same index
 * keys.
 */
package com.dramevel.koo_rtmpt.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.red5.io.utils.ObjectMap;

public class LocalCacheUtils {

    /**
     * Each value of playBackInfo must be a HashMap with "time" and "data"; a value of another type
     * throws ClassCastException, and a null or empty input gives an empty list.
     */
    public static ArrayList<Object> formatPlayBackData(HashMap<String, Object> playBackInfo) {
        ArrayList<Object> allDataList = new ArrayList<>();
        HashMap<String, ArrayList<Object>> mapData = new HashMap<>();
        Map<String, Object> sortMapData = LocalCacheUtils.sortMapByKey(playBackInfo);
        if (sortMapData == null) {
            return allDataList;
        }
        for (String key : sortMapData.keySet()) {
            HashMap<String, Object> value = (HashMap<String, Object>) sortMapData.get(key);
            // A time that is not an integer string throws NumberFormatException; a negative time
            // skips the entry.
            if (value.get("time") != null && Integer.parseInt(String.valueOf(value.get("time"))) >= 0) {
                Object objChild = value.get("data");
                if (objChild == null) {
                    continue;
                }
                HashMap<String, Object> mapChild = (HashMap<String, Object>) objChild;
                if (mapChild.size() > 0) {
                    ArrayList<Object> listData = new ArrayList<>();
                    int len = mapChild.size();
                    // Probes indexes 0 to size-1 only; for data keyed __index__value__0 and
                    // __index__value__2 the size is 2, so index 2 is never read.
                    for (int i = 0; i < len; i++) {

                        String key_arr = "__index__value__" + i;
                        if (mapChild.containsKey(key_arr)) {

                            HashMap<String, Object> map_arr = (HashMap<String, Object>) mapChild.get(key_arr);
                            if (map_arr != null && map_arr.containsKey("type") && map_arr.get("type") != null) {

                                HashMap<String, Object> map = new HashMap<>();
                                map.put("type", map_arr.get("type"));
                                String type = String.valueOf(map_arr.get("type"));
                                Object operation = map_arr.get("operation");
                                if ("2".equals(type)) {
                                    operation = convertDefinitionData(operation);
                                }
                                map.put("operation", operation);
                                String curTime = String.valueOf(value.get("time"));

                                // Entries are grouped by time string: if an earlier entry with
                                // time "5" already produced a list, a later "5" entry appends to
                                // that list and adds no new item.
                                if (mapData.containsKey(curTime)) {
                                    ArrayList<Object> list = mapData.get(curTime);
                                    if (list != null) {
                                        list.add(map);
                                    }
                                } else {
                                    listData.add(map);
                                }
                            }
                        }
                    }
                    // Entries whose items all lack a "type" add no item and are not registered in
                    // mapData.
                    if (listData.size() > 0) {
                        HashMap<String, Object> MapItem = new HashMap<>();
                        MapItem.put("time", String.valueOf(value.get("time")));
                        MapItem.put("data", listData);
                        allDataList.add(MapItem);
                        mapData.put(String.valueOf(value.get("time")), listData);
                    }
                }
            }
        }
        return allDataList;
    }

    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        // Iteration order of the result follows MapKeyComparator, which fixes the order of the
        // playback items; null or empty input returns null, which formatPlayBackData treats as no
        // data.
        Map<String, Object> sortMap = new TreeMap<String, Object>(new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * 还原轨迹数据的值结构
     */
    private static HashMap<String, Object> convertDefinitionData(Object defObj) {
        // A non-HashMap operation returns null, so the caller stores a null operation for that
        // type "2" item.
        if (defObj == null || !(defObj instanceof HashMap)) {
            return null;
        }
        HashMap<String, Object> mapDef = (HashMap<String, Object>) defObj;
        if (mapDef.containsKey("ShapeData")) {
            HashMap<String, Object> mapShapeData = (HashMap<String, Object>) mapDef.get("ShapeData");
            if (mapShapeData != null && mapShapeData.containsKey("sharp")) {
                HashMap<String, Object> mapSharp = (HashMap<String, Object>) mapShapeData.get("sharp");
                if (mapSharp != null && mapSharp.containsKey("definitionData")) {
                    Object objDef = mapSharp.get("definitionData");
                    // Only a plain HashMap is converted; an ObjectMap is excluded explicitly and
                    // left as it is.
                    if (!(objDef instanceof ObjectMap) && objDef instanceof HashMap) {
                        HashMap<String, Object> mapObj = (HashMap<String, Object>) objDef;
                        if (LocalCacheUtils.isArrayMap(mapObj)) {
                            ArrayList<Object> listObj = new ArrayList<>();
                            int len = mapObj.size();
                            if (len != 0) {
                                for (int i = 0; i < len; i++) {
                                    if (mapObj.containsKey("__index__value__" + i)) {
                                        HashMap<String, Object> unit = (HashMap<String, Object>) mapObj.get("__index__value__" + i);
                                        if (unit != null) {
                                            // Each point is copied key by key into an ObjectMap,
                                            // so the list holds ObjectMap values rather than the
                                            // original HashMaps.
                                            ObjectMap mapData = new ObjectMap<>();
                                            for (String ukey : unit.keySet()) {
                                                mapData.put(ukey, unit.get(ukey));
                                            }
                                            listObj.add(mapData);
                                        }
                                    }
                                }
                            }
                            // Mutates the input in place: mapDef is the same object passed in, now
                            // with a list under definitionData; indexes outside 0 to size-1 are
                            // not copied.
                            mapSharp.put("definitionData", listObj);
                        }
                    }
                }
            }
        }
        return mapDef;
    }

    public static boolean isArrayMap(HashMap<String, Object> map) {
        if (map == null) {
            return false;
        }
        // Only index 0 is checked, so an empty map, or one starting at index 1, is not treated as
        // an array.
        if (map.containsKey("__index__value__0")) {
            return true;
        }
        return false;
    }

    public static int indexStrToInt(String key) {
        // "__index__value__3" gives 3; a key without a number after the prefix throws
        // NumberFormatException.
        return Integer.parseInt(key.replace("__index__value__", ""));
    }
}
