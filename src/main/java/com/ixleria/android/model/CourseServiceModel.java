/*
 * Serializable description of one course service entry. Top-level fields give its type, action
 * type, name, web URL, sort order, membership and support flags. An AttachmentsBean carries the
 * extras, such as live notices, reservations, custom-course QR and link data, unread counts and
 * test popup settings. Both classes are plain holders whose setters store values unchanged.
 * Nothing here validates or derives one field from another, so consistency between type and the
 * attachment fields present depends on whoever fills them.
 */
package com.ixleria.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课程服务
 */

public class CourseServiceModel implements Serializable{

    /**
     * Fixed stream ID for Java serialization; keep it when making compatible changes. A new value
     * makes earlier serialized instances unreadable with InvalidClassException.
     */
    private static final long serialVersionUID = 1035964179319597373L;
    /**
     * type : 4
     * name : 语音辅导
     * actionType : 4
     * isSupport : true
     * attachments : {"hlsType":0,"isUrlValid":false,"status":0,"isSupport":true}
     * isMember : false
     */

    private int type;
    private String wapUrl;
    private String name;
    private int actionType;
    /**
     * Starts null until setAttachments is called, so a caller reading getAttachments() on a fresh
     * instance must handle null.
     */
    private AttachmentsBean attachments;
    /**
     * Explicit false equals the Java default, so a new instance reports non-member until setMember
     * is called.
     */
    private boolean isMember = false;
    /**
     * The accessors isSupport/setSupport name the bean property support, while the field itself is
     * isSupport. Field-based and accessor-based mappers therefore see different names, so renaming
     * either side can change which input key is bound.
     */
    private boolean isSupport;
    /**
     * This is the outer tid. AttachmentsBean has its own tid field, and setting one does not
     * change the other.
     */
    private String tid;
    /**
     * Not included in toString below, so logged output does not show the order value.
     */
    private int sort;//排序

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public AttachmentsBean getAttachments() {
        return attachments;
    }

    public void setAttachments(AttachmentsBean attachments) {
        this.attachments = attachments;
    }

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Concatenates fields into a debug string. attachments prints via Object.toString because
     * AttachmentsBean does not override it, showing a class name and hash code.
     */
    @Override
    public String toString() {
        return "CourseServiceModel{" +
                "type=" + type +
                ", wapUrl='" + wapUrl + '\'' +
                ", name='" + name + '\'' +
                ", actionType=" + actionType +
                ", isSupport=" + isSupport +
                ", attachments=" + attachments +
                ", isMember=" + isMember +
                ", tid='" + tid + '\'' +
                '}';
    }

    /**
     * Shared bag of optional extras; inline notes mark some fields as belonging to one kind of
     * service. Fields a given entry does not use stay at false, 0 or null.
     */
    public static class AttachmentsBean implements Serializable{

        private String placard;
        private String placardHash;
        /**
         * The two live flags start false and are independent, so nothing prevents isLiveIn being
         * true while isTodayLive is false.
         */
        private boolean isTodayLive = false;//是否是今日直播
        private boolean isLiveIn = false;//是否是正在直播中
        //预约
        private boolean isReserve;//是否已经点击，0代表算一个新的课程
        /**
         * A long time value kept next to canReserveNum, which is a String. Any numeric use of the
         * count needs parsing and a fallback for null or non-numeric text.
         */
        private long reserveStartTime;
        private String canReserveNum;
        //子话题id
        private long topicId;
        //子话题名称
        private String topicName;
        //优秀作品
        private boolean isTip;
        private int examDown;
        /**
         * The schedule bounds are Strings, unlike the long reserveStartTime, so comparing them
         * needs parsing in a format this class does not fix.
         */
        private String scheduleStartTime;
        private String scheduleEndTime;
        //定制课程
        private String customName;//定制课程名称
        private String remark;//定制课程描述
        private String qrCodeImg;//二维码地址
        private String link;//链接地址
        /**
         * number, androidKey and key are free-form strings. This class neither checks them nor
         * links them to each other.
         */
        private String number; //答疑服务独有
        private String androidKey;
        private String key;
        private String tid;

        /**
         * 大易聚合独有
         */
        private List<DaYIJuHeUnRead> productNumList;
        /**
         * A stored count, not a computed one. Nothing here sums productNumList, so the two agree
         * only if the code that sets them keeps them in step.
         */
        private int unreadSum;
        private boolean isExpress;
        private boolean isClassHomework;
        private boolean isShowRedTip;
        /**
         * A new instance starts at 0. setDropoutStatus accepts any int, so values outside 0 to 2
         * are stored without complaint.
         */
        private int dropoutStatus = 0;//是否退课0-未退，1-申请中，2-通过

        public int getDropoutStatus() {
            return dropoutStatus;
        }

        public void setDropoutStatus(int dropoutStatus) {
            this.dropoutStatus = dropoutStatus;
        }

        public String getPlacard() {
            return placard;
        }

        public void setPlacard(String placard) {
            this.placard = placard;
        }

        public String getPlacardHash() {
            return placardHash;
        }

        public void setPlacardHash(String placardHash) {
            this.placardHash = placardHash;
        }

        private boolean isSchoolTeacher;


        /**
         * 是否是直播公告
         */
        private boolean isOpenReserve;//无预约模式是否公告
        /**
         * Starts at 1. The setter does not restrict it to the two listed positions, so other
         * values reach readers unchanged.
         */
        private int liveBarPosition = 1; //直播公告条位置  1.公告在服务上面  2.公告在服务下面
        private String liveBarTitle;//直播公告标题

        /**
         * Defaults to false. The testNodeId, testName, testExplain and testUrl fields below go
         * with it, and nothing here clears them when it is false.
         */
        private boolean isTestPop = false;//是否是测试弹窗
        private long testNodeId;//跳转测试nodeId
        private String testName;//弹窗提示标题
        private String testExplain;//弹窗提示说明
        private String testUrl;//弹窗展示素材

        public boolean isTodayLive() {
            return isTodayLive;
        }

        public void setTodayLive(boolean todayLive) {
            isTodayLive = todayLive;
        }

        public boolean isLiveIn() {
            return isLiveIn;
        }

        public void setLiveIn(boolean liveIn) {
            isLiveIn = liveIn;
        }

        public boolean isReserve() {
            return isReserve;
        }

        public void setReserve(boolean reserve) {
            isReserve = reserve;
        }

        public long getReserveStartTime() {
            return reserveStartTime;
        }

        public void setReserveStartTime(long reserveStartTime) {
            this.reserveStartTime = reserveStartTime;
        }

        public String getCanReserveNum() {
            return canReserveNum;
        }

        public void setCanReserveNum(String canReserveNum) {
            this.canReserveNum = canReserveNum;
        }

        public long getTopicId() {
            return topicId;
        }

        public void setTopicId(long topicId) {
            this.topicId = topicId;
        }

        public String getTopicName() {
            return topicName;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }

        public boolean isTip() {
            return isTip;
        }

        public void setTip(boolean tip) {
            isTip = tip;
        }

        public int getExamDown() {
            return examDown;
        }

        public void setExamDown(int examDown) {
            this.examDown = examDown;
        }

        public String getScheduleStartTime() {
            return scheduleStartTime;
        }

        public void setScheduleStartTime(String scheduleStartTime) {
            this.scheduleStartTime = scheduleStartTime;
        }

        public String getScheduleEndTime() {
            return scheduleEndTime;
        }

        public void setScheduleEndTime(String scheduleEndTime) {
            this.scheduleEndTime = scheduleEndTime;
        }

        public String getCustomName() {
            return customName;
        }

        public void setCustomName(String customName) {
            this.customName = customName;
        }

        public String getQrCodeImg() {
            return qrCodeImg;
        }

        public void setQrCodeImg(String qrCodeImg) {
            this.qrCodeImg = qrCodeImg;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getAndroidKey() {
            return androidKey;
        }

        public void setAndroidKey(String androidKey) {
            this.androidKey = androidKey;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getUnreadSum() {
            return unreadSum;
        }

        public void setUnreadSum(int unreadSum) {
            this.unreadSum = unreadSum;
        }

        public List<DaYIJuHeUnRead> getProductNumList() {
            return productNumList;
        }

        public void setProductNumList(List<DaYIJuHeUnRead> productNumList) {
            this.productNumList = productNumList;
        }

        public boolean isExpress() {
            return isExpress;
        }

        public void setExpress(boolean express) {
            isExpress = express;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public boolean isClassHomework() {
            return isClassHomework;
        }

        public void setClassHomework(boolean classHomework) {
            isClassHomework = classHomework;
        }

        public boolean isShowRedTip() {
            return isShowRedTip;
        }

        public void setShowRedTip(boolean showRedTip) {
            isShowRedTip = showRedTip;
        }

        public boolean isSchoolTeacher() {
            return isSchoolTeacher;
        }

        public void setSchoolTeacher(boolean schoolTeacher) {
            isSchoolTeacher = schoolTeacher;
        }

        public boolean isOpenReserve() {
            return isOpenReserve;
        }

        public void setOpenReserve(boolean openReserve) {
            isOpenReserve = openReserve;
        }

        public int getLiveBarPosition() {
            return liveBarPosition;
        }

        public void setLiveBarPosition(int liveBarPosition) {
            this.liveBarPosition = liveBarPosition;
        }

        public String getLiveBarTitle() {
            return liveBarTitle;
        }

        public void setLiveBarTitle(String liveBarTitle) {
            this.liveBarTitle = liveBarTitle;
        }

        public boolean isTestPop() {
            return isTestPop;
        }

        public void setTestPop(boolean testPop) {
            isTestPop = testPop;
        }

        public long getTestNodeId() {
            return testNodeId;
        }

        public void setTestNodeId(long testNodeId) {
            this.testNodeId = testNodeId;
        }

        public String getTestName() {
            return testName;
        }

        public void setTestName(String testName) {
            this.testName = testName;
        }

        public String getTestExplain() {
            return testExplain;
        }

        public void setTestExplain(String testExplain) {
            this.testExplain = testExplain;
        }

        public String getTestUrl() {
            return testUrl;
        }

        public void setTestUrl(String testUrl) {
            this.testUrl = testUrl;
        }
    }
}
