// Stand-in for a vendor live SDK model (com.baijiayun.livecore, not served): the fields the app reads and writes.
package com.baijiayun.livecore.models;

import java.util.ArrayList;
import java.util.List;

public class LPAnswerModel {
    public String id;
    public long duration;
    public long timeStart;
    public boolean isShowAnswer;
    public List<LPAnswerSheetOptionModel> options = new ArrayList<>();
    public int userParticipateCount;
    public int userSubmitCount;
    public int userCorrectCount;
    private boolean judgement;
    private String description;

    public boolean isJudgement() {
        return judgement;
    }

    public void setType(boolean isJudgement) {
        judgement = isJudgement;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
