// Stand-in for the vendor live SDK's room object (com.baijiayun.livecore, not served): the room entered by
// InteractiveClassUI.enterRoom, holding its view models in memory (no vendor server here).
package com.baijiayun.livecore.context;

import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPOnlineUserViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPToolBoxViewModel;

public class LiveRoom {
    private final long roomId;
    private final LPUserModel currentUser;
    private final LPDocListViewModel docListVM = new LPDocListViewModel();
    private final LPToolBoxViewModel toolBoxVM;
    private final LPOnlineUserViewModel onlineUserVM = new LPOnlineUserViewModel();

    public LiveRoom(long roomId, LPUserModel currentUser) {
        this.roomId = roomId;
        this.currentUser = currentUser;
        toolBoxVM = new LPToolBoxViewModel(currentUser);
        onlineUserVM.join(currentUser);
    }

    public long getRoomId() {
        return roomId;
    }

    public LPUserModel getCurrentUser() {
        return currentUser;
    }

    public LPDocListViewModel getDocListVM() {
        return docListVM;
    }

    public LPToolBoxViewModel getToolBoxVM() {
        return toolBoxVM;
    }

    public LPOnlineUserViewModel getOnlineUserVM() {
        return onlineUserVM;
    }
}
