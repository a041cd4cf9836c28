// Stand-in for the vendor live SDK's toolbox (answer sheet) view model (com.baijiayun.livecore, not served).
// The room server is not here: requests are answered in this room, from the answers held and those submitted.
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.models.LPUserAnswerDetail;
import com.baijiayun.livecore.models.LPUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class LPToolBoxViewModel {
    private final LPUserModel currentUser;
    private final PublishSubject<LPAnswerModel> answerStart = PublishSubject.create();
    private final PublishSubject<LPAnswerEndModel> answerEnd = PublishSubject.create();
    private final PublishSubject<LPAnswerModel> answerUpdate = PublishSubject.create();
    private final PublishSubject<Map<Object, LPAnswerRecordModel>> answerPullRes = PublishSubject.create();
    private final Map<Object, LPAnswerRecordModel> records = new HashMap<>();
    private LPAnswerModel current;
    private int nextId = 1;

    public LPToolBoxViewModel(LPUserModel currentUser) {
        this.currentUser = currentUser;
    }

    public Observable<LPAnswerModel> getObservableOfAnswerStart() {
        return answerStart;
    }

    public Observable<LPAnswerEndModel> getObservableOfAnswerEnd() {
        return answerEnd;
    }

    public Observable<LPAnswerModel> getObservableOfAnswerUpdate() {
        return answerUpdate;
    }

    public Observable<Map<Object, LPAnswerRecordModel>> getObservableOfAnswerPullRes() {
        return answerPullRes;
    }

    public void requestAnswerStart(LPAnswerModel model) {
        model.id = String.valueOf(nextId++);
        current = model;
        records.put(model.id, new LPAnswerRecordModel());
        answerStart.onNext(model);
    }

    /** Counts the active options of the submitted copy into the running answer; false when none runs. */
    public boolean submitAnswers(LPAnswerModel answer) {
        if (current == null || answer == null) {
            return false;
        }
        List<String> choices = new ArrayList<>();
        boolean right = true;
        for (int i = 0; i < answer.options.size() && i < current.options.size(); i++) {
            LPAnswerSheetOptionModel option = answer.options.get(i);
            if (option.isActive) {
                choices.add(option.text);
                current.options.get(i).selectedCount++;
            }
            right &= option.isActive == current.options.get(i).isRight;
        }
        LPUserAnswerDetail detail = new LPUserAnswerDetail();
        detail.user = currentUser;
        detail.timeUsed = (System.currentTimeMillis() - current.timeStart) / 1000;
        detail.choices = choices.toArray(new String[0]);
        records.get(current.id).userDetails.put(currentUser.userId, detail);
        current.userSubmitCount++;
        current.userParticipateCount++;
        if (right) {
            current.userCorrectCount++;
        }
        answerUpdate.onNext(current);
        return true;
    }

    public void requestAnswerEnd(boolean isRevoke, long time) {
        if (current == null) {
            return;
        }
        current = null;
        LPAnswerEndModel end = new LPAnswerEndModel();
        end.isRevoke = isRevoke;
        end.timeEnd = System.currentTimeMillis();
        answerEnd.onNext(end);
    }

    public void requestAnswerPullReq(String answerId) {
        Map<Object, LPAnswerRecordModel> result = new HashMap<>();
        if (records.containsKey(answerId)) {
            result.put(answerId, records.get(answerId));
        }
        answerPullRes.onNext(result);
    }

    public void requestComponentDestroy(LPConstants.ComponentType type) {
        current = null;
    }
}
