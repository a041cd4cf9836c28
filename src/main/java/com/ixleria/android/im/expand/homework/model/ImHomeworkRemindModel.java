/*
 * Extends BaseHomeworkModel with three string ids for a reminder: the reminded account, the
 * creating account and the tid. Each is a plain field with a getter and setter and no checks.
 */
package com.ixleria.android.im.expand.homework.model;

public class ImHomeworkRemindModel extends BaseHomeworkModel {
    private String remindedAccid;//被催交的学生
    private String createAccid;//创建人
    private String tid;//群

    public String getRemindedAccid() {
        return remindedAccid;
    }

    public void setRemindedAccid(String remindedAccid) {
        this.remindedAccid = remindedAccid;
    }

    public String getCreateAccid() {
        return createAccid;
    }

    public void setCreateAccid(String createAccid) {
        this.createAccid = createAccid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
