package com.baijiayun.groupclassui.window.coursewaremanage;

import com.baijiayun.livecore.models.LPDocTranslateProgressModel;

public class CourseManageWindow {
    /**
     * A local courseware file in the list: its path, whether it is an animated PPT, its CourseManageFileItem
     * state, and the conversion error when it failed.
     */
    public static class UploadDocModel {
        public String path;
        public boolean isAnim;
        public int nowState;
        public LPDocTranslateProgressModel errorModel;
    }
}
