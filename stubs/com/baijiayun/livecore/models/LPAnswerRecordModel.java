// Stand-in for a vendor live SDK model (com.baijiayun.livecore, not served): the fields the app reads and writes.
package com.baijiayun.livecore.models;

import java.util.HashMap;
import java.util.Map;

public class LPAnswerRecordModel {
    public Map<Object, LPUserAnswerDetail> userDetails = new HashMap<>();
}
