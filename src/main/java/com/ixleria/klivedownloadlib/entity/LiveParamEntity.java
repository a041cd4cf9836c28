/*
 * Carries the result of LiveParamResolver.resolveParam. LiveDownloadImpl stores classId on the
 * entity and passes classId, param and customer on to the download task. customer starts as "koo"
 * unless the resolver overwrites it.
 */
package com.ixleria.klivedownloadlib.entity;

public class LiveParamEntity {

    public String classId;
    public String param;
    public String customer = "koo";
    public String exStr;
    public String exParam;
    public String downId;

    @Override
    public String toString() {
        // param prints as p and exParam prints as exparam.
        return "LiveParamEntity{" +
                "classId='" + classId + '\'' +
                ", p='" + param + '\'' +
                ", customer='" + customer + '\'' +
                ", exStr='" + exStr + '\'' +
                ", exparam='" + exParam + '\'' +
                ", downId='" + downId + '\'' +
                '}';
    }
}
