package com.ixleria.android.model;

public enum CourseNodeTypeEnum {
    JIEDIAN(1),//节点
    VIDEO(2),//视频课
    EXAM(3),//测试
    WORD_WRAP(4),//简答应用入口
    COMPOSITION_CORRECT_TOPIC(5),//作文点评和评选
    COACH_SERVICE(6),//答疑服务入口
    TPO(7),//TPO入口
    HTML_PAGE(8),//课程页
    SPOKEN_CORRECT(9),//口语
    LIVE(10),//直播课
    NEW_COACH_SERVICE(11),//New 答疑服务
    DOCUMENT(12);//文库

    /**
     * Type codes run from 1 to 12 in declaration order. Use value rather than ordinal(), which
     * starts at 0.
     */
    public int value;

    CourseNodeTypeEnum(int value) {
        this.value = value;
    }

}
