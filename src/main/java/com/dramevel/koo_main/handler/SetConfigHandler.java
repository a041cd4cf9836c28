/*
 * Loads a pipe-separated list of log switches from an XML config address into the shared static
 * tagArr, which three static checks then read. loadSetConfig sends the GET and replaces tagArr
 * only when the extracted value is non-empty. Each check looks for the first tag starting with its
 * own prefix: the exact "<prefix>_1" gives true, and any other tag with that prefix gives false. A
 * null array, or no tag with the prefix, gives true. Until a response arrives tagArr is empty, so
 * every check returns true.
 */
package com.dramevel.koo_main.handler;

import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.net.HttpRequest;
import com.dramevel.koo_main.utils.xml.XMLUtils;

public class SetConfigHandler {

    public static String[] tagArr = new String[]{};

    private final String[] enableTag = {"switchLine", "notMedia", "playSpeed"};

    public static void loadSetConfig() {

        HttpRequest request = new HttpRequest();
        request.setIResponseCallBack(new HttpRequest.IResponseListener() {
            @Override
            public void onSuccess(String result) {
                String tag = XMLUtils.getLogEnableVal(result);
                if (!StringUtil2.isEmpty(tag)) {
                    // Example: "switchLine_0|playSpeed_1" becomes ["switchLine_0", "playSpeed_1"].
                    // The backslashes are needed because split takes a regular expression, in
                    // which a bare pipe is special.
                    tagArr = tag.split("\\|");
                }
            }

            @Override
            public void onError(int code, String e) {

            }
        });
        request.requestGet(String.valueOf(GK.getConfiguration(ConfigType.seturl.name())));
    }

    public static boolean isOpenSwitchLineLog() {

        if (tagArr == null) {
            return true;
        }

        for (String tag : tagArr) {

            if (tag != null) {
                // Only the first tag with the prefix decides. Example: "switchLine_0" returns
                // false, "switchLine_1" returns true, and "switchLineX" also returns false.
                if (tag.indexOf("switchLine") == 0) {

                    if (tag.equals("switchLine_1")) {
                        return true;
                    }

                    return false;
                }
            }
        }

        return true;
    }

    public static boolean isOpenPlaySpeedLog() {

        if (tagArr == null) {
            return true;
        }

        for (String tag : tagArr) {

            if (tag != null) {
                // Same rule as the switchLine check, with the "playSpeed" prefix and "playSpeed_1"
                // as the enabling tag.
                if (tag.indexOf("playSpeed") == 0) {

                    if (tag.equals("playSpeed_1")) {
                        return true;
                    }

                    return false;
                }
            }
        }

        return true;
    }

    public static boolean isOpenNotMediaLog() {

        if (tagArr == null) {
            return true;
        }

        for (String tag : tagArr) {

            if (tag != null) {
                // Same rule again, with the "notMedia" prefix. When no tag has the prefix, logging
                // stays on by default.
                if (tag.indexOf("notMedia") == 0) {

                    if (tag.equals("notMedia_1")) {
                        return true;
                    }

                    return false;
                }
            }
        }

        return true;
    }
}
