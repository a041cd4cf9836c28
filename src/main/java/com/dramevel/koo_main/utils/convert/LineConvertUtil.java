/*
 * Turns a zero-based line index into a display name from string resources, and builds the
 * SwitchLineModule list used for line switching. getLineName and getLineNameForSite each cover
 * indexes 0 to 8 with their own resource set and fall back to the first name for any other index.
 * convertToSwitchLine makes one entry per address, in order, names it with getLineName, and marks
 * as selected only the entry whose position equals selectIndex.
 */
package com.dramevel.koo_main.utils.convert;

import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.module.AddrModule;
import com.dramevel.koo_main.module.SwitchLineModule;

import java.util.ArrayList;
import java.util.List;

public class LineConvertUtil {

    public static String getLineName(int index) {
        // Preset to the first line name, so indexes outside 0 to 8, such as 9 or -1, still get a
        // name.
        String lineName = AppManager.getString(R.string.line1);
        switch (index) {
            case 0:
                lineName = AppManager.getString(R.string.line1);
                break;
            case 1:
                lineName = AppManager.getString(R.string.line2);
                break;
            case 2:
                lineName = AppManager.getString(R.string.line3);
                break;
            case 3:
                lineName = AppManager.getString(R.string.line4);
                break;
            case 4:
                lineName = AppManager.getString(R.string.line5);
                break;
            case 5:
                lineName = AppManager.getString(R.string.line6);
                break;
            case 6:
                lineName = AppManager.getString(R.string.line7);
                break;
            case 7:
                lineName = AppManager.getString(R.string.line8);
                break;
            case 8:
                lineName = AppManager.getString(R.string.line9);
                break;
        }
        return lineName;
    }

    public static String getLineNameForSite(int index) {
        // Same mapping drawn from the lineSite resources, with lineSite1 as the default.
        String lineName = AppManager.getString(R.string.lineSite1);
        switch (index) {
            case 0:
                lineName = AppManager.getString(R.string.lineSite1);
                break;
            case 1:
                lineName = AppManager.getString(R.string.lineSite2);
                break;
            case 2:
                lineName = AppManager.getString(R.string.lineSite3);
                break;
            case 3:
                lineName = AppManager.getString(R.string.lineSite4);
                break;
            case 4:
                lineName = AppManager.getString(R.string.lineSite5);
                break;
            case 5:
                lineName = AppManager.getString(R.string.lineSite6);
                break;
            case 6:
                lineName = AppManager.getString(R.string.lineSite7);
                break;
            case 7:
                lineName = AppManager.getString(R.string.lineSite8);
                break;
            case 8:
                lineName = AppManager.getString(R.string.lineSite9);
                break;
        }
        return lineName;
    }

    /**
     * Only the count and order of the addresses are used, not their contents. Three addresses with
     * selectIndex 1 give entries 0, 1 and 2, named from line1 to line3, with only entry 1
     * selected; a selectIndex outside the range selects none. From the tenth address on, names
     * repeat line1.
     */
    public static List<SwitchLineModule>  convertToSwitchLine (List<AddrModule> list, int selectIndex){
        List<SwitchLineModule> switchLineList = new ArrayList<>();
        int index = 0;
        for (AddrModule addrModule:list) {
            SwitchLineModule switchLineModule = new SwitchLineModule();
            switchLineModule.setIndex(index);
            switchLineModule.setLineName(getLineName(index));
            if(selectIndex == index){
                switchLineModule.setSelect(true);
            }else {
                switchLineModule.setSelect(false);
            }
            switchLineList.add(switchLineModule);
            // The list position serves as both the module index and the name lookup key.
            index  ++;
        }
        return switchLineList;
    }

}
