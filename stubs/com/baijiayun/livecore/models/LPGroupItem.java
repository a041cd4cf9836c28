// Stand-in for a vendor live SDK model (com.baijiayun.livecore, not served): the fields the app reads and writes.
package com.baijiayun.livecore.models;

import java.util.ArrayList;
import java.util.List;

public class LPGroupItem {
    public GroupItemModel groupItemModel;
    public List<LPUserModel> userModelList = new ArrayList<>();

    public static class GroupItemModel {
        public String name;
        public String color;
    }
}
