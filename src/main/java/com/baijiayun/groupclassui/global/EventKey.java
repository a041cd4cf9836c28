package com.baijiayun.groupclassui.global;

/**
 * Keys of the room's shared objects and event subjects (IRouter).
 */
public enum EventKey {
    AllDocViewList,
    CoursewarePreviewPageChangeReq,
    CoursewareManageEnable,
    StudentAnswererWindow,
    TeacherAnswererWindow
}
