// Stand-in for a vendor live SDK model (com.baijiayun.livecore, not served): the fields the app reads and writes.
package com.baijiayun.livecore.models;

public class LPDocViewElementModel {
    public String docId;
    public int max;
    public int full;
    public String x;
    public String y;
    public String width;
    public String height;
}
