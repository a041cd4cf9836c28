// Stand-in for a vendor live SDK model (com.baijiayun.livecore, not served): the fields the app reads and writes.
package com.baijiayun.livecore.models;

public class LPUserAnswerDetail {
    public LPUserModel user;
    public long timeUsed;
    public String[] choices;

    public void copy(LPUserAnswerDetail other) {
        user = other.user;
        timeUsed = other.timeUsed;
        choices = other.choices;
    }
}
