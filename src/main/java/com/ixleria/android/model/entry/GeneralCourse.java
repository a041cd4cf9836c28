/*
 * Models a course node that sits in a tree and can be persisted through a greenDAO DaoSession. The
 * parent link is loaded lazily by pId through the session and cached together with the key it was
 * resolved for. setParent and setParentAndChildren keep parent, pId and that cached key in step,
 * and the second also appends the node to the parent's in-memory cNode list. getElders walks up
 * through getParent, and getJuniors walks down through cNode. delete, refresh and update need
 * __setDaoSession to have been called with a non-null session first.
 */
package com.ixleria.android.model.entry;

import com.ixleria.android.greendao.DaoSession;
import com.ixleria.android.greendao.GeneralCourseDao;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.LiveNotice;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.model.annotation.NodeId;
import com.ixleria.android.model.annotation.NodeName;
import com.ixleria.android.model.annotation.NodePid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 课程基础类
 */
public class GeneralCourse implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long keyId;
    private boolean isXuanXiuKe = false;
    private String userId;
    private long userProductId;
    private long productId;
    private long courseId;
    private long subjectId;
    private long learningSubjectId;
    //--------------------------------------------------------
    //--- DAO

    private transient DaoSession daoSession;

    /**
     * The session, the DAO and parent__resolvedKey are transient, so they are null after
     * deserialization. Until __setDaoSession runs again, getParent returns the cached parent and
     * the DAO methods throw.
     */
    private transient GeneralCourseDao myDao;
    private boolean isChoosed;
    private int type;
    /**
     * A value of -1 means no parent. setParent and setParentAndChildren write it when given null.
     */
    @NodePid
    private long pId;
    private int totalNum;
    @NodeName
    private String name;
    @NodeId
    private long id;

    /**
     * Records the pId value that parent was last resolved for. For example, if this holds 5 and
     * setPId(7) is called, the next getParent sees the mismatch and loads id 7.
     */
    private transient Long parent__resolvedKey;
    private GeneralCourse parent;
    private List<GeneralNode> nodes;
    //--------------------------------------------------------
    private List<GeneralCourse> cNode = new ArrayList<>();
    public SelectModel selectModel = new SelectModel();
    public int downLoadProductType = -1;
    public int downLoadedCount;

    //--------------------------------------------------------
    private List<Integer> serviceIds = new ArrayList<>();
    private int customizedProduct;
    private Attachment attachments = new Attachment();
    private boolean haveToSubject = false;
    private boolean parentHaveToSubject = false;
    private LiveNotice liveNotice;
    private int process;
    private int status = 3;
    private int needLearnNum;
    private int itemType;
    private boolean isLiveIn = false;

    /**
     * Leaves the defaults in place: status 3, empty cNode and serviceIds lists, a new Attachment,
     * and null nodes and parent.
     */
    public GeneralCourse() {

    }

    public boolean isParentHaveToSubject() {
        return parentHaveToSubject;
    }

    public void setParentHaveToSubject(boolean parentHaveToSubject) {
        this.parentHaveToSubject = parentHaveToSubject;
    }

    /**
     * Fills the persisted fields only. cNode, serviceIds and selectModel keep their defaults, and
     * no session is attached. A null attachments argument replaces the default Attachment.
     */
    public GeneralCourse(Long keyId, boolean isXuanXiuKe, String userId, long userProductId, long productId, long courseId, long subjectId, boolean isChoosed, long learningSubjectId, int type, long pId, int totalNum, String name, long id, Attachment attachments, boolean haveToSubject, boolean parentHaveToSubject) {
        this.keyId = keyId;
        this.isXuanXiuKe = isXuanXiuKe;
        this.userId = userId;
        this.userProductId = userProductId;
        this.productId = productId;
        this.courseId = courseId;
        this.subjectId = subjectId;
        this.isChoosed = isChoosed;
        this.learningSubjectId = learningSubjectId;
        this.type = type;
        this.pId = pId;
        this.totalNum = totalNum;
        this.name = name;
        this.id = id;
        this.attachments = attachments;
        this.haveToSubject = haveToSubject;
        this.parentHaveToSubject = parentHaveToSubject;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean getIsChoosed() {
        return this.isChoosed;
    }

    public void setIsChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getPId() {
        return this.pId;
    }

    /**
     * Changes only the key. The cached parent stays stale until getParent notices that the
     * resolved key no longer matches.
     */
    public void setPId(long pId) {
        this.pId = pId;
    }

    public int getTotalNum() {
        return this.totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return this.id;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public GeneralCourse getParent() {
        // Reloads only when nothing has been resolved yet or pId has changed since the last
        // resolution. Otherwise it returns the cached parent without touching the database.
        long __key = this.pId;
        if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
            // Without a session it returns whatever parent is cached, even on a key mismatch. This
            // lets trees built in memory through setParent work unpersisted.
            if (daoSession == null) {
                return parent;
            }
            GeneralCourse parentNew = daoSession.getGeneralCourseDao().load(Long.valueOf(__key));
            // The load runs outside the lock. Only the paired write of parent and its key is
            // synchronized, so both change together.
            synchronized (this) {
                parent = parentNew;
                parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    public void setParent(GeneralCourse parent) {
        synchronized (this) {
            this.parent = parent;
            // For a null parent, both pId and the resolved key become -1, so getParent matches the
            // key and returns null without loading.
            pId = parent == null ? -1 : parent.getId();
            parent__resolvedKey = pId;
        }
    }

    /**
     * 赋值并且相互赋值
     */
    public void setParentAndChildren(GeneralCourse parent) {
        synchronized (this) {
            // If the parent's cNode was cleared by resetCNode, the link is still set but no child
            // is added. There is no duplicate check, so calling this twice adds this node twice.
            if (parent != null && parent.getCNode() != null)
                parent.getCNode().add(this);
            this.parent = parent;
            pId = parent == null ? -1 : parent.getId();
            parent__resolvedKey = pId;
        }
    }

    public List<GeneralCourse> getCNode() {
        return cNode;
    }

    public List<GeneralNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<GeneralNode> nodes) {
        this.nodes = nodes;
    }

    /**
     * After this call, getCNode returns null, getJuniors returns an empty list, and
     * setParentAndChildren skips adding children here.
     */
    public synchronized void resetCNode() {
        cNode = null;
    }

    public void delete() {
        // The same check guards refresh and update. It fails with DaoException unless
        // __setDaoSession supplied a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * 获取祖宗节点
     */
    public List<GeneralCourse> getElders() {
        // Orders ancestors from the nearest one up to the root. For example, if C's parent is B
        // and B's parent is A, C.getElders() returns [B, A]. Each step goes through getParent, so
        // it may load from the session.
        List<GeneralCourse> elders = new ArrayList<>();
        GeneralCourse parent = getParent();
        if (parent == null)
            return elders;
        elders.add(parent);
        elders.addAll(parent.getElders());
        return elders;
    }

    public List<GeneralCourse> getJuniors() {
        // Uses only the in-memory cNode lists, never the database, and visits nodes depth-first in
        // pre-order. For example, if A has children [B, C] and B has child D, the result is [B, D,
        // C].
        List<GeneralCourse> juniors = new ArrayList<>();
        List<GeneralCourse> child = getCNode();
        if (child == null)
            return juniors;
        for (int i = 0, size = child.size(); i < size; i++) {
            GeneralCourse junior = child.get(i);
            juniors.add(junior);
            juniors.addAll(junior.getJuniors());
        }
        return juniors;

    }

    public Long getKeyId() {
        return this.keyId;
    }

    public void setKeyId(Long keyId) {
        this.keyId = keyId;
    }

    public long getCourseId() {
        return this.courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getLearningSubjectId() {
        return this.learningSubjectId;
    }

    public void setLearningSubjectId(long learningSubjectId) {
        this.learningSubjectId = learningSubjectId;
    }

    public long getUserProductId() {
        return this.userProductId;
    }

    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity by clearing both the session and the DAO.
        myDao = daoSession != null ? daoSession.getGeneralCourseDao() : null;
    }

    public long getSubjectId() {
        return this.subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }


    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public boolean getIsXuanXiuKe() {
        return isXuanXiuKe;
    }

    public void setIsXuanXiuKe(boolean isXuanXiuKe) {
        this.isXuanXiuKe = isXuanXiuKe;
    }

    public Attachment getAttachments() {
        return attachments;
    }

    public void setAttachments(Attachment attachments) {
        this.attachments = attachments;
    }

    public boolean isHaveToSubject() {
        return haveToSubject;
    }

    public void setHaveToSubject(boolean haveToSubject) {
        this.haveToSubject = haveToSubject;
    }
    public boolean getHaveToSubject() {
        return this.haveToSubject;
    }
    public boolean getParentHaveToSubject() {
        return this.parentHaveToSubject;
    }

    public int getCustomizedProduct() {
        return customizedProduct;
    }

    public void setCustomizedProduct(int customizedProduct) {
        this.customizedProduct = customizedProduct;
    }

    public List<Integer> getServiceIds() {
        return serviceIds;
    }

    /**
     * Replaces the list reference itself. A null argument removes the default empty list.
     */
    public void setServiceIds(List<Integer> serviceIds) {
        this.serviceIds = serviceIds;
    }

    public LiveNotice getLiveNotice() {
        return liveNotice;
    }

    public void setLiveNotice(LiveNotice liveNotice) {
        this.liveNotice = liveNotice;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNeedLearnNum() {
        return needLearnNum;
    }

    public void setNeedLearnNum(int needLearnNum) {
        this.needLearnNum = needLearnNum;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean getIsLiveIn() {
        return isLiveIn;
    }

    /**
     * The argument is stored as given, and the getter reads it back under the name getIsLiveIn.
     */
    public void setIsLiveIn(boolean liveIn) {
        isLiveIn = liveIn;
    }
}
