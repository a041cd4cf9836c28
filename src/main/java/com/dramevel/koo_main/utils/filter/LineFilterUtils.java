/*
 * Removes address entries from a CopyOnWriteArrayList by their ISP value: those outside an
 * inclusive min/max range, those listed in an exclusion array, or both. Each filter changes and
 * returns the same list it was given. Iterating a CopyOnWriteArrayList walks a snapshot, so
 * removing entries inside the loop does not disturb the iteration.
 */
package com.dramevel.koo_main.utils.filter;

import com.dramevel.koo_main.module.AddrModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 线路过滤类
 */

public class LineFilterUtils {

    /**
     * 根据传进来的Isp进行过滤,返回过滤好的线路
     *
     * @param addrList 线路列表
     * @param expIsp   不能为的线路
     * @param minIsp   最小正确的线路
     * @param maxIsp   最大正确的线路
     * @return 正确的线路
     */
    public static List<AddrModule> filterByIsp(CopyOnWriteArrayList<AddrModule> addrList,
                                               int[] expIsp, int minIsp, int maxIsp) {
        // rightAddrList is the input list itself, so the caller's list is changed. Example: min 1,
        // max 3, exclusions {2} and ISPs 0,1,2,3,4 leave only 1 and 3.
        List<AddrModule> rightAddrList = addrList;
        int isp;
        for (AddrModule addrModule : addrList) {
            isp = addrModule.getIsp();
            if (isp > maxIsp || isp < minIsp) { //判断线路是否符合Isp的范围
                rightAddrList.remove(addrModule);
                continue;
            }
            if (isExitArray(expIsp, isp)) //判断线路中的Isp是否为需要排除的Isp
                rightAddrList.remove(addrModule);
        }
        return rightAddrList;
    }

    /**
     * 根据不能存在的Isp来过滤数据
     */
    public static List<AddrModule> filterByExpIsp(CopyOnWriteArrayList<AddrModule> addrList,
                                                  int[] expIsp) {
        for (AddrModule addrModule : addrList) {
            if (isExitArray(expIsp, addrModule.getIsp())) //判断线路中的Isp是否为需要排除的Isp
                addrList.remove(addrModule);
        }
        return addrList;
    }

    /**
     * 根据最小isp与最大isp获取线路
     */
    public static List<AddrModule> filterByMinAndMaxIsp(CopyOnWriteArrayList<AddrModule> addrList,
                                                        int minIsp, int maxIsp) {
        int isp;
        for (AddrModule addrModule : addrList) {
            isp = addrModule.getIsp();
            // Both bounds are inclusive, so an ISP equal to minIsp or maxIsp stays in the list.
            if (isp > maxIsp || isp < minIsp)  //判断线路是否符合Isp的范围
                addrList.remove(addrModule);
        }
        return addrList;
    }

    /**
     * Linear search; a null or empty array excludes nothing.
     */
    public static boolean isExitArray(int arrays[], int sId) {
        if (arrays == null || arrays.length == 0) {
            return false;
        }
        for (int value : arrays) {
            if (value == sId) {
                return true;
            }
        }
        return false;
    }
}
