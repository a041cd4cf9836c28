/*
 * Response model for one day's learning tasks. obj holds day-level progress counts, task timing,
 * popup texts, a string-to-string URL map and the list of CourseBean task entries. Each CourseBean
 * holds a nested Attachment with live-session details. The public isRequestServer flag lives on
 * the response object itself, outside obj, and starts false. All classes are plain holders whose
 * setters store values unchanged; counts, progress and flags are taken as supplied rather than
 * computed from the child list.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

import java.util.List;
import java.util.Map;

/**
 * 每日课程返回的json结构
 */
public class DailyLearnCourseResponse extends BaseResponseMode {

    /**
     * finishNodeNum : 29  -》完成任务数量
     * courseId : 810982
     * childs : [{"nodeId":8663319,"parentNodeId":143395,"type":10,"hasLeafNode":0,"isUseful":1,"isSupport":true,"name":"直播公开课","order":"1","isSubSave":true,"attachments":{"support":false,"liveType":2,"consumerType":6,"topicId":1428717,"startTime":1530151200000,"endTime":0,"id":62053016,"serviceId":101818816,"liveStatus":1},"orderId":"592302","isMember":false,"gradeId":143362},{"nodeId":8755547,"parentNodeId":143395,"subType":3,"type":3,"name":"测验","correctStatus":1,"testType":2,"hasLeafNode":0,"isUseful":1,"correctCount":2,"order":"3","takerRate":"50","questionCount":4,"takerCount":1174}]  -》task列表
     * attachments : {}
     * finishNodeNum : 0  --》任务里面完成节点数量
     * taskDay : 1  任务id
     * popupMainTitle : 弹窗主标题
     * popupSubTitle : 弹窗副标题
     * leafNodeUrlDefs : leafNodeUrlDefs:null, type,ViewUrl
     * notFinishDesc : notFinishDesc 默认学员没有完成前一天任务 提示语
     * isPopup : 是否弹窗
     * taskDayDesc : taskDayDesc

     */
    public boolean isRequestServer = false;//默认false代表没有请求服务，true请求过服务

    /**
     * Null until set, so a caller must check getObj() before reading any day-level field.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    /**
     * Does not implement Serializable, so passing it through Java serialization throws
     * NotSerializableException.
     */
    public static class ObjBean {
        /**
         * This flag is separate from notFinishDay and notFinishDesc, and nothing here keeps the
         * three consistent.
         */
        private boolean isNotFinishTask;
        /**
         * finishNodeNum and totalNodeNum are stored counts, and nothing here derives a ratio from
         * them. A caller computing one must guard against totalNodeNum being 0 and avoid plain int
         * division: 29 / 40 gives 0, while 29 * 100 / 40 gives 72.
         */
        private int finishNodeNum;
        private int totalNodeNum;
        private long courseId;
        private long notFinishDay;
        /**
         * taskDay is a long day value. Nothing here relates it to notFinishDay or to the task time
         * strings.
         */
        private long taskDay;
        /**
         * The task window bounds are Strings, so ordering or time checks need parsing in a format
         * not fixed here.
         */
        private String startTaskTime;
        private String endTaskTime;
        private String notFinishDesc;
        private String popupMainTitle;
        private String popupSubTitle;
        private String taskDayDesc;
        /**
         * Keys and values are Strings, so a lookup with an int such as get(3) boxes to Integer and
         * never matches. Convert first, as in get(String.valueOf(3)). The map may also be null, as
         * the sample above shows.
         */
        private Map<String, String> leafNodeUrlDefs;
        /**
         * isPopup is only a flag. The popup titles and the not-finished text are kept whether it
         * is true or false, so readers decide which to show.
         */
        private boolean isPopup;
        /**
         * Task entries in the order supplied. The list may be null or empty, and its size is not
         * tied to totalNodeNum.
         */
        private List<CourseBean> children;

        public int getFinishNodeNum() {
            return finishNodeNum;
        }

        public void setFinishNodeNum(int finishNodeNum) {
            this.finishNodeNum = finishNodeNum;
        }

        public int getTotalNodeNum() {
            return totalNodeNum;
        }

        public void setTotalNodeNum(int totalNodeNum) {
            this.totalNodeNum = totalNodeNum;
        }

        public String getTaskDayDesc() {
            return taskDayDesc;
        }

        public void setTaskDayDesc(String taskDayDesc) {
            this.taskDayDesc = taskDayDesc;
        }

        public String getPopupMainTitle() {
            return popupMainTitle;
        }

        public void setPopupMainTitle(String popupMainTitle) {
            this.popupMainTitle = popupMainTitle;
        }

        public String getPopupSubTitle() {
            return popupSubTitle;
        }

        public void setPopupSubTitle(String popupSubTitle) {
            this.popupSubTitle = popupSubTitle;
        }

        public Map<String, String> getLeafNodeUrlDefs() {
            return leafNodeUrlDefs;
        }

        public void setLeafNodeUrlDefs(Map<String, String> leafNodeUrlDefs) {
            this.leafNodeUrlDefs = leafNodeUrlDefs;
        }

        public boolean isPopup() {
            return isPopup;
        }

        /**
         * The parameter shares the field's name, so this. is what makes the assignment reach the
         * field.
         */
        public void setPopup(boolean isPopup) {
            this.isPopup = isPopup;
        }

        public long getNotFinishDay() {
            return notFinishDay;
        }

        public void setNotFinishDay(long notFinishDay) {
            this.notFinishDay = notFinishDay;
        }

        public String getNotFinishDesc() {
            return notFinishDesc;
        }

        public void setNotFinishDesc(String notFinishDesc) {
            this.notFinishDesc = notFinishDesc;
        }

        public long getCourseId() {
            return courseId;
        }

        public void setCourseId(long courseId) {
            this.courseId = courseId;
        }

        public List<CourseBean> getChildren() {
            return children;
        }

        public void setChildren(List<CourseBean> children) {
            this.children = children;
        }

        public String getStartTaskTime() {
            return startTaskTime;
        }

        public void setStartTaskTime(String startTaskTime) {
            this.startTaskTime = startTaskTime;
        }

        public String getEndTaskTime() {
            return endTaskTime;
        }

        public void setEndTaskTime(String endTaskTime) {
            this.endTaskTime = endTaskTime;
        }

        public long getTaskDay() {
            return taskDay;
        }

        public void setTaskDay(long taskDay) {
            this.taskDay = taskDay;
        }

        public boolean isNotFinishTask() {
            return isNotFinishTask;
        }

        public void setNotFinishTask(boolean notFinishTask) {
            isNotFinishTask = notFinishTask;
        }

        /**
         * Inside this file, the simple name Attachment means this nested class, not
         * com.ixleria.android.model.Attachment. The two share some field names but are unrelated
         * types.
         */
        public static class Attachment {
            /**
             * Start and end are plain longs. The sample shows 0 as a possible endTime, and
             * subtracting startTime from it gives a negative result, so duration math must handle
             * 0 first.
             */
            private long startTime;
            private long endTime;
            /**
             * id is an int, while topicId and serviceId are longs. The sample values fit, but an
             * ID past 2,147,483,647 would not fit here.
             */
            private int id;
            private long topicId;
            private long serviceId;


            /**
             * The accessors expose this as liveStatus, matching the sample key, while the field is
             * named status. Field-based and accessor-based mappers therefore bind different names,
             * so renaming either side can change what gets filled.
             */
            private int status;
            /**
             * This is an int here but a long in the top-level model Attachment, so copying between
             * the two types needs a narrowing cast for this value.
             */
            private int consumerType;
            private int liveType;
            private int liveGroupId;
            private boolean supportReplay;
            private int liveGroupType;


            /**
             * support and supportReplay are separate flags. Neither is derived from liveType,
             * status or the times.
             */
            private boolean support;

            public long getServiceId() {
                return serviceId;
            }

            public void setServiceId(long serviceId) {
                this.serviceId = serviceId;
            }

            public long getTopicId() {
                return topicId;
            }

            public void setTopicId(long topicId) {
                this.topicId = topicId;
            }

            public int getLiveGroupType() {
                return liveGroupType;
            }

            public void setLiveGroupType(int liveGroupType) {
                this.liveGroupType = liveGroupType;
            }

            public int getLiveType() {
                return liveType;
            }

            public void setLiveType(int liveType) {
                this.liveType = liveType;
            }

            public int getLiveStatus() {
                return status;
            }

            public void setLiveStatus(int status) {
                this.status = status;
            }

            public int getConsumerType() {
                return consumerType;
            }

            public void setConsumerType(int consumerType) {
                this.consumerType = consumerType;
            }

            public int getLiveGroupId() {
                return liveGroupId;
            }

            public void setLiveGroupId(int liveGroupId) {
                this.liveGroupId = liveGroupId;
            }

            public boolean isSupportReplay() {
                return supportReplay;
            }

            public void setSupportReplay(boolean supportReplay) {
                this.supportReplay = supportReplay;
            }

            public boolean isSupport() {
                return support;
            }

            public void setSupport(boolean support) {
                this.support = support;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }

        /**
         * One task entry in the day's list. Its attachments field points to the nested Attachment
         * above, not the top-level model class.
         */
        public static class CourseBean {
            /**
             * type : 5
             * name : 文库
             * attachments : {"support":true,"customName":"双师课音频资料","remark":"","link":"/k/class/la_detail/114380/8980256/?subject=1&is_mooc=0","number":"kyskw_dl","consumerType":6,"isSchoolTeacher":false,"startTime":0,"endTime":0,"id":66424718}
             * nodeId : 9292162
             */
            private String nodeTypeDesc;
            private int nodeId;
            private String name;
            /**
             * A plain int. Nothing in this class maps it to a named node kind, so any switch on
             * type lives with the caller.
             */
            private int type;
            private int livePlatform;
            /**
             * progress and progressDesc are independent. The text is not formatted from the
             * double, so the two can disagree if set separately.
             */
            private double progress;
            private String progressDesc;
            /**
             * Starts as an empty Attachment rather than null, so getAttachments() on a new entry
             * returns an object with zero and false fields. Only setAttachments(null), or input
             * that nulls it, makes it null.
             */
            private Attachment attachments = new Attachment();
            private boolean isRecommend;
            private boolean is1v1Mark;//任务文案是否需要打"1v1"
            private long videoSize;
            private int hlsType;   //hls类型，播放视频及下载视频的时候判断。
            /**
             * Length is a String while videoSize is a long, so sizes can be summed directly but
             * lengths need parsing.
             */
            private String videoLengh;
            /**
             * cwCode and itemId are Strings, unlike the int nodeId, and are stored without checks.
             */
            private String cwCode;
            private String itemId;
            private int tutorStatus;
            /**
             * Finish state is stored per entry. obj's finishNodeNum is not recounted from these
             * flags.
             */
            private boolean isFinish;

            public boolean isRecommend() {
                return isRecommend;
            }

            public void setRecommend(boolean recommend) {
                isRecommend = recommend;
            }

            public Attachment getAttachments() {
                return attachments;
            }

            public void setAttachments(Attachment attachments) {
                this.attachments = attachments;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getNodeId() {
                return nodeId;
            }

            public void setNodeId(int nodeId) {
                this.nodeId = nodeId;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getNodeTypeDesc() {
                return nodeTypeDesc;
            }

            public void setNodeTypeDesc(String nodeTypeDesc) {
                this.nodeTypeDesc = nodeTypeDesc;
            }

            public int getLivePlatform() {
                return livePlatform;
            }

            public void setLivePlatform(int livePlatform) {
                this.livePlatform = livePlatform;
            }

            public double getProgress() {
                return progress;
            }

            public void setProgress(double progress) {
                this.progress = progress;
            }

            public String getProgressDesc() {
                return progressDesc;
            }

            public void setProgressDesc(String progressDesc) {
                this.progressDesc = progressDesc;
            }

            public boolean isIs1v1Mark() {
                return is1v1Mark;
            }

            public void setIs1v1Mark(boolean is1v1Mark) {
                this.is1v1Mark = is1v1Mark;
            }

            public long getVideoSize() {
                return videoSize;
            }

            public void setVideoSize(long videoSize) {
                this.videoSize = videoSize;
            }

            public int getHlsType() {
                return hlsType;
            }

            public void setHlsType(int hlsType) {
                this.hlsType = hlsType;
            }

            public String getCwCode() {
                return cwCode;
            }

            public void setCwCode(String cwCode) {
                this.cwCode = cwCode;
            }

            public String getItemId() {
                return itemId;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public int getTutorStatus() {
                return tutorStatus;
            }

            public void setTutorStatus(int tutorStatus) {
                this.tutorStatus = tutorStatus;
            }

            public boolean isFinish() {
                return isFinish;
            }

            public void setFinish(boolean finish) {
                isFinish = finish;
            }

            public String getVideoLengh() {
                return videoLengh;
            }

            public void setVideoLengh(String videoLengh) {
                this.videoLengh = videoLengh;
            }
        }
    }
}
