// Stand-in for a vendor live SDK model (com.baijiayun.livecore, not served): the fields the app reads and writes.
package com.baijiayun.livecore.models;

import com.google.gson.JsonElement;

public class LPShortResult {
    public int code;
    public JsonElement data;
}
