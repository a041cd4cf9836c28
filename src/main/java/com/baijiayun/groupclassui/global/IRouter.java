package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.context.LiveRoom;

import io.reactivex.subjects.Subject;

/**
 * The room that hosts the tool windows: its live room, shared objects and event subjects by key.
 */
public interface IRouter {
    LiveRoom getLiveRoom();

    Object getObjectByKey(EventKey key);

    void setObjectByKey(EventKey key, Object value);

    Subject<Object> getSubjectByKey(EventKey key);
}
