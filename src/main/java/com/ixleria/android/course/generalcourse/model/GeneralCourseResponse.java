/*
 * Holds the payload of a general-course response: an ObjBean with course, service, live and menu
 * data, plus a public isRequestServer flag kept beside it. ObjBean and MoreMenuModel are plain
 * beans whose getters and setters pass references straight through, so callers share the same
 * lists and maps. copyObject gives a detached copy by writing the whole object graph into memory
 * with Java serialization and reading it back. That is why the outer class and both nested classes
 * implement Serializable and pin a serialVersionUID.
 */
package com.ixleria.android.course.generalcourse.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.NearestLiveModel;
import com.ixleria.android.model.entry.GeneralCourse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeneralCourseResponse extends BaseResponseMode implements Serializable {

    /**
     * An explicit UID stops the value computed from the class shape from changing when members are
     * edited; a changed value would make earlier serialized instances fail to read with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 9047738397465311914L;

    /**
     * Starts as an empty ObjBean, so getObj returns non-null unless setObj is given null.
     * ObjBean's constructor in turn supplies empty courses and services lists.
     */
    private ObjBean obj = new ObjBean();

    /**
     * Public field with no accessor; it starts false and, not being transient, copyObject carries
     * its value into the copy.
     */
    public boolean isRequestServer;// 是否请求过服务器

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    /**
     * Static nested bean, so it holds no reference to the outer response and is serialized as its
     * own object inside it.
     */
    public static class ObjBean implements Serializable {

        private static final long serialVersionUID = 5516661262412430483L;

        /**
         * Boolean fields default to false and int or long fields to 0 when nothing sets them; the
         * explicit false on isXuanXiuKe only restates that default.
         */
        private boolean isCourseTip; // 课程必读标识
        private String courseTipTitle; // 标题
        private String courseTipContent; // 内容
        private String placard; // 客户端上的公告
        private long lastNodeId; // 最后一次学到的章节ID
        private String name; // 产品名字
        private long updateTime;// 更新时间
        private boolean isXuanXiuKe = false;// 是否是选修课
        private boolean isHasChoose;// 是否选过选修课
        private boolean mustChoose;// 是否必修
        private long lastLearningSubjectId;// 上次学习到的科目Id

        private int classHours; // 开课总课时
        private int completeClassHours; // 结课课时
        private int innerCourseTag; // 课程标签
        private int kooResponseType;
        private String countDown;// 直播最近的开课日期

        private String endDateString;//结束日期
        private String classHoursDesc;
        private boolean isScheduleView;//是否课程表的展示形式
        private List<Long> toastList;//需要toast


        /**
         * setHasChoose and setIsHasChoose both write isHasChoose, and isHasChoose and
         * isIsHasChoose both read it, so the two accessor pairs are interchangeable views of one
         * field.
         */
        public boolean isHasChoose() {
            return isHasChoose;
        }

        public void setHasChoose(boolean hasChoose) {
            isHasChoose = hasChoose;
        }

        public long getLastNodeId() {
            return lastNodeId;
        }

        public void setLastNodeId(long lastNodeId) {
            this.lastNodeId = lastNodeId;
        }

        public long getLastLearningSubjectId() {
            return lastLearningSubjectId;
        }

        public void setLastLearningSubjectId(long lastLearningSubjectId) {
            this.lastLearningSubjectId = lastLearningSubjectId;
        }

        public boolean isMustChoose() {
            return mustChoose;
        }

        public void setMustChoose(boolean mustChoose) {
            this.mustChoose = mustChoose;
        }

        private int productId; // 产品Id
        private long userProductId;// 用来请求产品下的课程信息
        private String ts; // 时间戳
        private String chooseUrl;// 选择科目的url
        private int totalProcess;
        private boolean canReChoose;// 是否可重新选
        private List<GeneralCourse> courses; // 课程信息
        private List<CourseServiceModel> services; // 卡片信息
        private String productName;
        /**
         * Unlike the other int fields, this one starts at 2 rather than 0 when no setter runs.
         */
        private int isLiveTaped = 2;


        private Map<String, String> leafNodeUrlDefs;
        private NearestLiveModel nearestLive;// 最近的直播
        private boolean isExpress;
        private String wapUrl;// 商品化的描述地址
        private int subjectId;//科目id
        private int subjectOrCourse;
        private boolean hasLiveCourses;//是否有直播课程
        private boolean showLivingIcon; //直播浮标显示
        private Map<String, MoreMenuModel> menus;

        /**
         * Only courses and services get non-null defaults; leafNodeUrlDefs, menus, toastList and
         * nearestLive stay null until their setters run.
         */
        public ObjBean() {
            courses = new ArrayList<>();
            services = new ArrayList<>();
        }


        public boolean isCourseTip() {
            return isCourseTip;
        }

        public void setCourseTip(boolean courseTip) {
            isCourseTip = courseTip;
        }

        public String getCourseTipTitle() {
            return courseTipTitle;
        }

        public void setCourseTipTitle(String courseTipTitle) {
            this.courseTipTitle = courseTipTitle;
        }

        public String getCourseTipContent() {
            return courseTipContent;
        }

        public void setCourseTipContent(String courseTipContent) {
            this.courseTipContent = courseTipContent;
        }

        public int getClassHours() {
            return classHours;
        }

        public void setClassHours(int classHours) {
            this.classHours = classHours;
        }

        public int getCompleteClassHours() {
            return completeClassHours;
        }

        public void setCompleteClassHours(int completeClassHours) {
            this.completeClassHours = completeClassHours;
        }

        public String getCountDown() {
            return countDown;
        }

        public void setCountDown(String countDown) {
            this.countDown = countDown;
        }

        public int getIsLiveTaped() {
            return isLiveTaped;
        }

        public void setIsLiveTaped(int isLiveTaped) {
            this.isLiveTaped = isLiveTaped;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public boolean isXuanXiuKe() {
            return isXuanXiuKe;
        }

        public void setXuanXiuKe(boolean xuanXiuKe) {
            isXuanXiuKe = xuanXiuKe;
        }

        public boolean isIsHasChoose() {
            return isHasChoose;
        }

        public void setIsHasChoose(boolean hasChoose) {
            isHasChoose = hasChoose;
        }

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        private int courseId; // 课程Id

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public long getUserProductId() {
            return userProductId;
        }

        public void setUserProductId(long userProductId) {
            this.userProductId = userProductId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getTs() {
            return ts;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }

        public String getChooseUrl() {
            return chooseUrl;
        }

        public void setChooseUrl(String chooseUrl) {
            this.chooseUrl = chooseUrl;
        }

        public int getTotalProcess() {
            return totalProcess;
        }

        public void setTotalProcess(int totalProcess) {
            this.totalProcess = totalProcess;
        }

        public boolean isCanReChoose() {
            return canReChoose;
        }

        public void setCanReChoose(boolean canReChoose) {
            this.canReChoose = canReChoose;
        }

        /**
         * Returns the live list, not a copy: adding or removing through it changes this bean and
         * every holder of the same response.
         */
        public List<GeneralCourse> getCourses() {
            return courses;
        }

        /**
         * Stores the caller's reference as is; passing null replaces the empty default, and
         * getCourses then returns null.
         */
        public void setCourses(List<GeneralCourse> courses) {
            this.courses = courses;
        }

        /**
         * Like courses, services is returned and stored by reference, with an empty list as its
         * only default.
         */
        public List<CourseServiceModel> getServices() {
            return services;
        }

        public void setServices(List<CourseServiceModel> services) {
            this.services = services;
        }

        public Map<String, String> getLeafNodeUrlDefs() {
            return leafNodeUrlDefs;
        }

        public void setLeafNodeUrlDefs(Map<String, String> leafNodeUrlDefs) {
            this.leafNodeUrlDefs = leafNodeUrlDefs;
        }

        public NearestLiveModel getNearestLive() {
            return nearestLive;
        }

        public void setNearestLive(NearestLiveModel nearestLive) {
            this.nearestLive = nearestLive;
        }

        public boolean isExpress() {
            return isExpress;
        }

        public void setExpress(boolean express) {
            isExpress = express;
        }

        public String getWapUrl() {
            return wapUrl;
        }

        public void setWapUrl(String wapUrl) {
            this.wapUrl = wapUrl;
        }

        public int getInnerCourseTag() {
            return innerCourseTag;
        }

        public void setInnerCourseTag(int innerCourseTag) {
            this.innerCourseTag = innerCourseTag;
        }

        public int getKooResponseType() {
            return kooResponseType;
        }

        public void setKooResponseType(int kooResponseType) {
            this.kooResponseType = kooResponseType;
        }

        public String getPlacard() {
            return placard;
        }

        public void setPlacard(String placard) {
            this.placard = placard;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public int getSubjectOrCourse() {
            return subjectOrCourse;
        }

        public void setSubjectOrCourse(int subjectOrCourse) {
            this.subjectOrCourse = subjectOrCourse;
        }

        public boolean isHasLiveCourses() {
            return hasLiveCourses;
        }

        public void setHasLiveCourses(boolean hasLiveCourses) {
            this.hasLiveCourses = hasLiveCourses;
        }

        public boolean isShowLivingIcon() {
            return showLivingIcon;
        }

        public void setShowLivingIcon(boolean showLivingIcon) {
            this.showLivingIcon = showLivingIcon;
        }

        /**
         * Values are MoreMenuModel beans keyed by string; the map is null unless setMenus ran.
         */
        public Map<String, MoreMenuModel> getMenus() {
            return menus;
        }

        public void setMenus(Map<String, MoreMenuModel> menus) {
            this.menus = menus;
        }

        public String getEndDateString() {
            return endDateString;
        }

        public void setEndDateString(String endDateString) {
            this.endDateString = endDateString;
        }

        public String getClassHoursDesc() {
            return classHoursDesc;
        }

        public void setClassHoursDesc(String classHoursDesc) {
            this.classHoursDesc = classHoursDesc;
        }

        public boolean isScheduleView() {
            return isScheduleView;
        }

        public void setScheduleView(boolean scheduleView) {
            isScheduleView = scheduleView;
        }

        public List<Long> getToastList() {
            return toastList;
        }

        public void setToastList(List<Long> toastList) {
            this.toastList = toastList;
        }
    }


    /**
     * Plain bean for one entry of ObjBean.menus; it has no constructor logic, so its fields start
     * at 0 or null.
     */
    public static class MoreMenuModel implements Serializable {
        private static final long serialVersionUID = 8646743555466262336L;
        private int actionType;
        private String name;
        private int sort;
        private int type;
        private String wapUrl;

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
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
    }


    // Deep copy via Java serialization; returns null if the copy fails
    public GeneralCourseResponse copyObject() {
        // Stays null unless every step of the round trip below succeeds, so callers must handle a
        // null result.
        GeneralCourseResponse newResponse = null;

        ByteArrayOutputStream bo = null;
        ObjectOutputStream oo = null;
        ByteArrayInputStream bi = null;
        ObjectInputStream oi = null;
        try {
            bo = new ByteArrayOutputStream();
            oo = new ObjectOutputStream(bo);
            // writeObject walks every field reachable from this response, including obj, its
            // lists, maps and nested beans. Any reachable object that is not Serializable throws
            // NotSerializableException here, which the catch turns into a null return. Fields
            // declared in a superclass that is not itself Serializable would not be written and
            // would be reset by that superclass's no-arg constructor on reading.
            oo.writeObject(this);
            bi = new ByteArrayInputStream(bo.toByteArray());
            // Reading back from a fresh stream over the written bytes builds new instances, so the
            // copy shares no mutable lists, maps or beans with this one.
            oi = new ObjectInputStream(bi);
            newResponse = (GeneralCourseResponse) oi.readObject();
        } catch (Exception e) {
            // Any exception from writing, reading or the cast lands here. The string from toString
            // is not used, so the failure goes unreported and newResponse stays null.
            e.toString();
        } finally {
            // Closing runs whether or not the copy succeeded. The null checks cover a failure
            // partway through: if the ObjectOutputStream constructor throws, oi and oo are still
            // null and only bo is closed.
            try {
                if (oi != null)
                    oi.close();
                if (oo != null)
                    oo.close();
                if (bo != null)
                    bo.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // Either a fully independent copy or null.
        return newResponse;
    }

}
