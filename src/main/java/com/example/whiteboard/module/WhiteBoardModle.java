/*
 * A plain mutable holder: each setter stores its argument as given and each getter returns it,
 * with no checks, defaults or parsing, so every value, numeric ones included, stays a String that
 * may be null until set.
 */
package com.example.whiteboard.module;

/**
 * A document shown on the whiteboard: background file address, id, name, type (1 = white pages) and page count.
 */
public class WhiteBoardModle {
    private String BKFile;
    private String DocID;
    private String DocName;
    private String DocType;
    /**
     * Kept as text, so a caller that needs the count as a number must parse it and cope with null
     * or non-numeric values.
     */
    private String PageCount;

    public String getBKFile() {
        return BKFile;
    }

    public void setBKFile(String BKFile) {
        this.BKFile = BKFile;
    }

    public String getDocID() {
        return DocID;
    }

    public void setDocID(String DocID) {
        this.DocID = DocID;
    }

    public String getDocName() {
        return DocName;
    }

    public void setDocName(String DocName) {
        this.DocName = DocName;
    }

    public String getDocType() {
        return DocType;
    }

    public void setDocType(String DocType) {
        this.DocType = DocType;
    }

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String PageCount) {
        this.PageCount = PageCount;
    }
}
