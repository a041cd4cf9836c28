// Stand-in for a vendor live SDK model (com.baijiayun.livecore, not served): the fields the app reads and writes.
package com.baijiayun.livecore.models;

public class LPAnswerEndModel {
    public boolean isRevoke;
    public long timeEnd;
}
