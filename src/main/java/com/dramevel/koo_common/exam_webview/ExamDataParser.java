/*
 * Turns a recorded exam session in JSON into a single stored ExamRecord and answers playback
 * queries against it. parseExamData must run first: it replaces the stored record, saves
 * class_duration, builds the question list from exam_list and the timed action list from
 * exam_operation, and links each action to its question's url through the shared id.
 * findStopOperation, findActiveOperation and buildSeekBarItems read that stored record and return
 * null while it, or a list they need, is missing. The static helpers classify one action by its
 * name or read a submit status from a page reply.
 */
package com.dramevel.koo_common.exam_webview;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dramevel.koo_common.SubsectionSeekBar.SeekBarMark;
import com.dramevel.koo_common.exam_webview.model.ExamRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ExamDataParser {
    /**
     * One shared parser, created on first use by getInstance; the parsed record lives in it, so
     * every caller sees the result of the latest parseExamData.
     */
    private static ExamDataParser instance;
    /**
     * Null until the first parse, then replaced by a fresh record on every parseExamData call.
     */
    private ExamRecord examData;

    public static ExamDataParser getInstance() {
        // The second null check, made while holding the class lock, stops two threads that both
        // saw null from each creating a parser.
        if (instance == null) {
            synchronized (ExamDataParser.class) {
                if (instance == null) {
                    instance = new ExamDataParser();
                }
            }
        }
        return instance;
    }

    public void parseExamData(String json) {
        examData = new ExamRecord();
        JSONObject jsonObject;
        try {
            jsonObject = NBSJSONObjectInstrumentation.init(json);
            // The class duration is stored as the record's timestamp.
            long timestamp = jsonObject.getLong("class_duration");
            examData.setTimestamp(timestamp);
            JSONArray exams = jsonObject.getJSONArray("exam_list");
            JSONArray operations = jsonObject.getJSONArray("exam_operation");
            // Questions are parsed before actions because parseOperations looks up each action's
            // url in this list.
            List<ExamRecord.Answer> examRecords = parseExams(exams);
            examData.setAnswers(examRecords);
            List<ExamRecord.Question> operationRecords = parseOperations(examRecords, operations);
            examData.setQuestions(operationRecords);
        } catch (JSONException e) {
            // A missing key or bad JSON ends parsing here and keeps whatever was already set. For
            // example, with exam_operation absent only the timestamp is stored, the lists stay
            // unset and the finders return null.
            e.printStackTrace();
        }
    }

    /**
     * 查找id与参数相同的stop操作
     */
    public ExamRecord.Question findStopOperation(long timeInSecond) {
        if (examData == null) {
            return null;
        }
        List<ExamRecord.Question> operations = examData.getQuestions();
        if (operations == null) {
            return null;
        }
        // Returns the first action in list order whose id equals the argument and whose action is
        // stop; the argument is compared with the id, not with a time.
        for (int index = 0; index < operations.size(); index++) {
            ExamRecord.Question operation = operations.get(index);
            // getTitle is never null here, because parseOperations stores an empty string when
            // action is absent.
            if (operation.getNumber() == timeInSecond && operation.getTitle().equals(ExamDataParser.STOP)) {
                return operation;
            }
        }
        return null;
    }


    /**
     * 通过当前的时间找到记录中答题集合中，时间最接近它但是不大于它的操作，
     * 每一个位置都是由前一个操作决定
     */
    public ExamRecord.Question findActiveOperation(long timestamp) {
        if (timestamp < 0 || examData == null) {
            return null;
        }
        List<ExamRecord.Question> operations = examData.getQuestions();
        if (operations == null) {
            return null;
        }
        // Walks from the end, so the result is the last action in list order at or before the
        // time. For actions at 10, 20 and 30 seconds with timestamp 25, the 30 is skipped and the
        // 20 is returned if it passes the checks below.
        for (int index = operations.size() - 1; index >= 0; index--) {
            ExamRecord.Question operation = operations.get(index);
            // A non-empty hint means the action's id matched a question with a url, and id 0 (the
            // default for a missing id) is skipped, so actions not tied to a question are never
            // returned.
            if (timestamp >= operation.getScore() && !TextUtils.isEmpty(operation.getHint())) {
                if (operation.getNumber() != 0) {
                    return operation;
                }
            }
        }
        return null;
    }

    /**
     * seekbar 锚点数据
     */
    public List<SeekBarMark> buildSeekBarItems() {
        if (examData == null) {
            return null;
        }
        List<SeekBarMark> anchors = new ArrayList<>();
        List<ExamRecord.Answer> exams = examData.getAnswers();
        List<ExamRecord.Question> operations = examData.getQuestions();
        if (operations == null || exams == null) {
            return null;
        }
        for (int k = 0; k < exams.size(); k++) {
            ExamRecord.Answer examRecord = exams.get(k);
            // Scanning from the end picks the last start action for each question, and the break
            // keeps at most one mark per question; questions with no start action get no mark.
            for (int i = operations.size() - 1; i >= 0; i--) {

                ExamRecord.Question operationRecord = operations.get(i);
                //相同题目
                if (operationRecord.getNumber() == examRecord.getIndex()) {
                    if (operationRecord.getTitle().equals(ExamDataParser.START)) {//只有题目准备开始的时候，才是算作是锚点
                        SeekBarMark anchorItem = new SeekBarMark();
                        // The action time is cut to whole seconds for the mark, e.g. 42.8 becomes
                        // 42.
                        anchorItem.setTime((long) operationRecord.getScore());
                        anchorItem.setName(examRecord.getText());
                        anchorItem.setUrl(examRecord.getKey());
                        anchors.add(anchorItem);
                        break;
                    }
                }
            }
        }
        // Marks come out in SeekBarMark's own ordering, not in exam_list order.
        Collections.sort(anchors);
        return anchors;
    }

    /**
     * 参与答题的不同问题
     */
    private List<ExamRecord.Answer> parseExams(JSONArray jsonArray) {
        // Maps id to index, name to text and url to key, using 0 or an empty string for a missing
        // field.
        List<ExamRecord.Answer> list = new ArrayList<>();
        if (jsonArray == null) {
            return null;
        }
        try {
            // A JSONException on any item stops the loop, and the items read before it are still
            // returned.
            for (int index = 0; index < jsonArray.length(); index++) {
                ExamRecord.Answer question = new ExamRecord.Answer();
                JSONObject object = jsonArray.getJSONObject(index);
                if (object.has("id")) {
                    question.setIndex(object.getInt("id"));
                } else {
                    question.setIndex(0);
                }
                if (object.has("name")) {
                    question.setText(object.getString("name"));
                } else {
                    question.setText("");
                }
                if (object.has("url")) {
                    question.setKey(object.getString("url"));
                } else {
                    question.setKey("");
                }
                list.add(question);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 全部的答题过程，每一个action决定了一个新的状态
     */
    private List<ExamRecord.Question> parseOperations(List<ExamRecord.Answer> baseExams, JSONArray jsonArray) {
        List<ExamRecord.Question> list = new ArrayList<>();
        if (jsonArray == null) {
            return null;
        }
        // Whole-second time and action name of the previous action, carried forward for the
        // overlap check below.
        long lastQuestionTimestamp = 0;
        String lastQuestionStatus = "";
        try {
            for (int index = 0; index < jsonArray.length(); index++) {
                ExamRecord.Question operation = new ExamRecord.Question();
                JSONObject object = jsonArray.getJSONObject(index);
                String status = "";
                if (object.has("id")) {

                    operation.setNumber(object.getInt("id"));
                } else {
                    operation.setNumber(0);
                }
                if (object.has("action")) {
                    status = object.getString("action");
                    operation.setTitle(object.getString("action"));
                } else {
                    operation.setTitle("");
                }
                if (object.has("time")) {
                    operation.setScore(object.getDouble("time"));
                    long currentTime = (long) operation.getScore();
                    // True only when this action is result, the previous one was stop, and neither
                    // whole-second time is zero (their product is non-zero).
                    boolean minSecond = status.equals("result") && lastQuestionStatus.equals("stop") && lastQuestionTimestamp * currentTime != 0;
                    //有重合秒的问题
                    if (minSecond) {
                        // Moves a result that lands in the same second as the stop before it one
                        // second later. For example, stop at 42.3 and result at 42.8 both cut to
                        // 42, so the result is stored as 43.8 and the two actions can be told
                        // apart by second.
                        if (currentTime == lastQuestionTimestamp) {
                            operation.setScore(object.getDouble("time") + 1);
                        }
                    }
                } else {
                    operation.setScore(0);
                }
                // When step is absent, type is left unset.
                if (object.has("step")) {
                    operation.setType(object.getInt("step"));
                }
                // No break, so if several questions share the id, the url of the last one wins;
                // the hint stays unset when no id matches.
                for (int k = 0; k < baseExams.size(); k++) {
                    ExamRecord.Answer examRecord = baseExams.get(k);
                    if (operation.getNumber() == examRecord.getIndex()) {
                        operation.setHint(examRecord.getKey());
                    }
                }
                // The time is stored after any one-second shift, so the next comparison uses the
                // shifted value.
                lastQuestionTimestamp = (long) operation.getScore();
                lastQuestionStatus = operation.getTitle();
                list.add(operation);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns false for null and otherwise compares the action name; the other three checks below
     * work the same way.
     */
    public static boolean isStartOperation(ExamRecord.Question operationRecord) {
        if (operationRecord == null) {
            return false;
        }
        return ExamDataParser.START.equals(operationRecord.getTitle());
    }

    public static boolean isStopOperation(ExamRecord.Question operationRecord) {
        if (operationRecord == null) {
            return false;
        }
        return ExamDataParser.STOP.equals(operationRecord.getTitle());
    }

    public static boolean isCloseOperation(ExamRecord.Question operationRecord) {
        if (operationRecord == null) {
            return false;
        }
        return ExamDataParser.CLOSE.equals(operationRecord.getTitle());
    }

    public static boolean isExplainOperation(ExamRecord.Question operationRecord) {
        if (operationRecord == null) {
            return false;
        }
        return ExamDataParser.EXPLAIN.equals(operationRecord.getTitle());
    }

    private static final String START = "start";
    private static final String STOP = "stop";
    private static final String EXPLAIN = "explain";
    private static final String CLOSE = "close";

    /**
     * Returns true only when submitStatus is present and is not 1. An absent field or unparsable
     * JSON gives false.
     */
    public static boolean hasPendingSubmit(String json) {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            if (jsonObject.has("submitStatus")) {
                return jsonObject.getInt("submitStatus") != 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
