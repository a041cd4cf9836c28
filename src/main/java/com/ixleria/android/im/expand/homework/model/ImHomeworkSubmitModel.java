/*
 * Extends BaseHomeworkModel with three string ids for a submission: the submitting account, the
 * creating account and the tid. Each is a plain field with a getter and setter and no checks.
 */
package com.ixleria.android.im.expand.homework.model;

public class ImHomeworkSubmitModel extends BaseHomeworkModel {
    private String submitAccid;//作业提交人
    private String createAccid;//创建人
    private String tid;

    public String getSubmitAccid() {
        return submitAccid;
    }

    public void setSubmitAccid(String submitAccid) {
        this.submitAccid = submitAccid;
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
