// Stand-in for the vendor live SDK's online-user view model (com.baijiayun.livecore, not served): the users in this
// room, all in one group (no vendor server sends the roster here).
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPUserModel;

import java.util.Collections;
import java.util.List;

public class LPOnlineUserViewModel {
    private final LPGroupItem group = new LPGroupItem();

    public void join(LPUserModel user) {
        group.userModelList.add(user);
    }

    public List<LPGroupItem> getGroupList() {
        return Collections.singletonList(group);
    }
}
