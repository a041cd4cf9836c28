/*
 * Holds a course response whose single ObjBean payload carries product ids and names, a list of
 * modules, services, the nearest live entry, two kinds of menu entries and several display flags,
 * next to a public isServerCallBack flag. The only logic is copyObject, which makes a detached
 * deep copy by writing the whole object graph through Java serialization and reading it back. For
 * that to work, every object the payload reaches must be serializable. The nested MoreMenuModel is
 * the element type of the payload's functions list.
 */
package com.ixleria.android.chuguo.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.NearestLiveModel;
import com.ixleria.android.model.entry.ChuGuoModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChuGuoCourseResponse extends BaseResponseMode implements Serializable {

    private static final long serialVersionUID = 8249531627521407922L;
    /**
     * Starts as an empty ObjBean, so getObj returns non-null until setObj is given null.
     */
    private ObjBean obj = new ObjBean();
    /**
     * Public and not transient, so its current value is carried into the copy made by copyObject;
     * defaults to false.
     */
    public boolean isServerCallBack = false;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    // Deep copy through Java serialization
    public ChuGuoCourseResponse copyObject() {
        // Stays null if writing or reading throws, so callers get null instead of an exception
        // when the copy fails.
        ChuGuoCourseResponse copyObject = null;
        ByteArrayOutputStream bo = null;
        ObjectOutputStream oo = null;
        ByteArrayInputStream bi = null;
        ObjectInputStream oi = null;

        try {
            bo = new ByteArrayOutputStream();
            oo = new ObjectOutputStream(bo);
            // Writes the whole reachable graph: obj, its lists and maps, and their elements. Any
            // reached object whose class is not Serializable makes this throw
            // NotSerializableException, which is caught below.
            oo.writeObject(this);

            // The bytes are read back into new objects, so the copy shares no mutable list, map or
            // bean with this instance, and edits to one do not show in the other.
            bi = new ByteArrayInputStream(bo.toByteArray());
            oi = new ObjectInputStream(bi);
            // readObject returns Object; the cast holds because the only object in the stream was
            // this instance.
            copyObject = (ChuGuoCourseResponse) oi.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the object streams also closes the byte-array streams beneath them, and
            // those byte-array closes have no effect. A failure here therefore does not touch a
            // copy that was already read.
            try {
                if (oi != null) {
                    oi.close();
                }
                if (oo != null) {
                    oo.close();
                }
                bo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return copyObject;
    }

    /**
     * Payload bean. It implements Serializable because copyObject writes it together with the
     * outer object.
     */
    public static class ObjBean implements Serializable{


        private static final long serialVersionUID = -2362539990535096679L;
        private long userProductId;
        private int productId;
        private String productName;
        private long lastModuleId;
        private long lastNodeId;
        private String ts;
        private int totalProcess;
        private List<ChuGuoModule> modules;
        private boolean isExpress;
        private long updateTime;
        private String wapUrl;
        /**
         * Starts at 2 rather than the int default 0, so a payload that never sets it reports 2.
         */
        private int isLiveTaped = 2;
        private boolean hasLiveCourses;
        private List<CourseServiceModel> services;
        private NearestLiveModel nearestLive;
        private Map<String, String> leafNodeUrlDefs;
        private boolean showLivingIcon;
        private String placard;
        /**
         * Initialized to an empty list, so getFunctions returns an empty list rather than null
         * unless setFunctions stores null. Its elements are the MoreMenuModel declared below, not
         * the type used in menus.
         */
        private List<MoreMenuModel> functions = new ArrayList<>();
        /**
         * Keyed menu entries of GeneralCourseResponse.MoreMenuModel, a different type from the one
         * in functions; starts null.
         */
        private Map<String, GeneralCourseResponse.MoreMenuModel> menus;
        private int subjectOrCourse;
        private String endDateString;
        private boolean isIntimateThroughTrain;
        /**
         * Package-private, unlike the other fields, but still serialized and read and written
         * through its getter and setter.
         */
        boolean intimateSimpleType;

        public boolean isIntimateSimpleType() {
            return intimateSimpleType;
        }

        public void setIntimateSimpleType(boolean intimateSimpleType) {
            this.intimateSimpleType = intimateSimpleType;
        }

        public int getIsLiveTaped() {
            return isLiveTaped;
        }

        public void setIsLiveTaped(int isLiveTaped) {
            this.isLiveTaped = isLiveTaped;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getWapUrl() {
            return wapUrl;
        }

        public void setWapUrl(String wapUrl) {
            this.wapUrl = wapUrl;
        }

        public boolean isExpress() {
            return isExpress;
        }

        public void setExpress(boolean express) {
            isExpress = express;
        }

        public long getLastModuleId() {
            return lastModuleId;
        }

        public void setLastModuleId(long lastModuleId) {
            this.lastModuleId = lastModuleId;
        }

        public long getLastNodeId() {
            return lastNodeId;
        }

        public void setLastNodeId(long lastNodeId) {
            this.lastNodeId = lastNodeId;
        }

        public long getUserProductId() {
            return userProductId;
        }

        public void setUserProductId(long userProductId) {
            this.userProductId = userProductId;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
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

        public int getTotalProcess() {
            return totalProcess;
        }

        public void setTotalProcess(int totalProcess) {
            this.totalProcess = totalProcess;
        }

        public List<ChuGuoModule> getModules() {
            return modules;
        }

        /**
         * Stores the given list itself, not a copy, so later changes to the caller's list show
         * here; use copyObject for a detached snapshot.
         */
        public void setModules(List<ChuGuoModule> modules) {
            this.modules = modules;
        }


        public Map<String, String> getLeafNodeUrlDefs() {
            return leafNodeUrlDefs;
        }

        public void setLeafNodeUrlDefs(Map<String, String> leafNodeUrlDefs) {
            this.leafNodeUrlDefs = leafNodeUrlDefs;
        }

        public List<CourseServiceModel> getServices() {
            return services;
        }

        public void setServices(List<CourseServiceModel> services) {
            this.services = services;
        }

        public NearestLiveModel getNearestLive() {
            return nearestLive;
        }

        public void setNearestLive(NearestLiveModel nearestLive) {
            this.nearestLive = nearestLive;
        }

        public String getPlacard() {
            return placard;
        }

        public void setPlacard(String placard) {
            this.placard = placard;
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
         * Returns the held list, so adding to the result changes this bean.
         */
        public List<MoreMenuModel> getFunctions() {
            return functions;
        }

        public void setFunctions(List<MoreMenuModel> functions) {
            this.functions = functions;
        }

        public Map<String, GeneralCourseResponse.MoreMenuModel> getMenus() {
            return menus;
        }

        public void setMenus(Map<String, GeneralCourseResponse.MoreMenuModel> menus) {
            this.menus = menus;
        }

        public String getEndDateString() {
            return endDateString;
        }

        public void setEndDateString(String endDateString) {
            this.endDateString = endDateString;
        }

        public boolean isIntimateThroughTrain() {
            return isIntimateThroughTrain;
        }

        public void setIntimateThroughTrain(boolean intimateThroughTrain) {
            isIntimateThroughTrain = intimateThroughTrain;
        }
    }

    /**
     * Menu entry used as the element type of ObjBean.functions. It is Serializable so that
     * copyObject can write lists that hold it.
     */
    public static class MoreMenuModel implements Serializable{
        private int actionType;
        private String name;
        private int sort;
        private int type;
        private String wqpUrl;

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

        public String getWqpUrl() {
            return wqpUrl;
        }

        public void setWqpUrl(String wqpUrl) {
            this.wqpUrl = wqpUrl;
        }
    }
}
