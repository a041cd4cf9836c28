/*
 * Serializable record for one study-material file: id, name, extension, URL, publish time and
 * size.
 */
package com.ixleria.android.im.expand.studymaterial.model;

import java.io.Serializable;

public class StudyMaterialModel implements Serializable{

    public String fileId;
    public String fileName;
    public String fileExt;
    public String fileUrl;
    public long publishTime;
    public long fileSize;
}
