// Stand-in for a vendor live SDK model (com.baijiayun.livecore, not served): the fields the app reads and writes.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

public class LPUserModel {
    public String userId;
    public String number;
    public String name;
    public int groupId;
    public LPGroupItem.GroupItemModel groupItem;
    public LPConstants.LPUserType type = LPConstants.LPUserType.Student;

    public String getUserId() {
        return userId;
    }

    public LPConstants.LPUserType getType() {
        return type;
    }
}
