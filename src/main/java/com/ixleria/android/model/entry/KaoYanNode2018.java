/*
 * Represents one node of a product's course tree, stored through a greenDAO-style DAO, with nodeId
 * as the tree key and parentId holding the parent's nodeId. getParent finds the parent by nodeId
 * and userProductId through the attached DaoSession and caches it with the key it used; setParent
 * and setParentAndChildren keep parent, parentId and that key in step. Children live only in
 * memory: getChildren returns the list as set and never queries, and getJuniors and getElders walk
 * the tree through these accessors. copyObject deep-copies a node by Java serialization, which
 * drops the transient session fields, so a copy needs __setDaoSession before database calls.
 */
package com.ixleria.android.model.entry;

import com.ixleria.android.greendao.DaoSession;
import com.ixleria.android.greendao.KaoYanNode2018Dao;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.OptionGroupModel;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.model.annotation.NodeId;
import com.ixleria.android.model.annotation.NodeName;
import com.ixleria.android.model.annotation.NodePid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 考研节点描述
 */
public class KaoYanNode2018 implements Serializable {

    private static final long serialVersionUID = 1L;

    public OptionGroupModel<KaoYanNode2018> optionGroup;

    /**
     * Database row id, separate from nodeId, which is what tree links and getParent's lookup use.
     */
    private Long id;

    private String userId = "";

    /** 产品ID */
    private long userProductId;
    private long courseId;
    private long learningSubjectId;
    private int seasonId;
    private int productLine;

    private String cwCode;
    private int hlsType;
    private int isFree;
    /** 视频id */
    private String itemId;

    @NodeName
    private String name = "";
    @NodeId
    private long nodeId;

    /**
     * Starts as an empty Attachment, so getAttachments returns null only after
     * setAttachments(null).
     */
    private Attachment attachments = new Attachment();
    private int type;
    private int level;
    private long videoSize;

    private boolean isRecommend;
    private String remark;

    private boolean isOption;
    private String optionName;

    @NodePid
    private long parentId;

    /**
     * This and the public fields below are not constructor parameters, so a node built by the
     * constructor starts with them at their defaults: 0, -1 for downLoadState, and empty strings.
     */
    public double downloadProcess;

    /**
     * Cached parent, valid only while parent__resolvedKey equals parentId.
     */
    private KaoYanNode2018 parent;

    /**
     * Starts empty and is never filled from the database; it holds only what setChildren or
     * setParentAndChildren put there.
     */
    private List<KaoYanNode2018> children = new ArrayList<KaoYanNode2018>();

    /** 用于选取 */
    public SelectModel selectModel = new SelectModel();

    /** 这个字段用于存一些额外的路径 */
    public String downloadRootPath = "";

    public int downLoadState = -1;

    public String studyProcess = "";

    /**
     * Transient, so serialization and copyObject drop it and a copy is detached until
     * __setDaoSession runs.
     */
    private transient KaoYanNode2018Dao myDao;

    /**
     * Key the cached parent was resolved for; null means never resolved, which forces the first
     * getParent call to look up.
     */
    private transient Long parent__resolvedKey;

    public KaoYanNode2018() {
    }

    /**
     * Takes only the persisted columns; attachments, children, selectModel, optionGroup and the
     * download fields keep their field defaults, so optionGroup is null and children is an empty
     * list.
     */
    public KaoYanNode2018(Long id, String userId, long userProductId, long courseId, long learningSubjectId, int seasonId, int productLine, String cwCode, int hlsType, int isFree, String itemId, String name, long nodeId, int type, int level, long videoSize, boolean isRecommend, String remark, boolean isOption, String optionName, long parentId) {
        this.id = id;
        this.userId = userId;
        this.userProductId = userProductId;
        this.courseId = courseId;
        this.learningSubjectId = learningSubjectId;
        this.seasonId = seasonId;
        this.productLine = productLine;
        this.cwCode = cwCode;
        this.hlsType = hlsType;
        this.isFree = isFree;
        this.itemId = itemId;
        this.name = name;
        this.nodeId = nodeId;
        this.type = type;
        this.level = level;
        this.videoSize = videoSize;
        this.isRecommend = isRecommend;
        this.remark = remark;
        this.isOption = isOption;
        this.optionName = optionName;
        this.parentId = parentId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getLearningSubjectId() {
        return learningSubjectId;
    }

    public void setLearningSubjectId(long learningSubjectId) {
        this.learningSubjectId = learningSubjectId;
    }

    public String getCwCode() {
        return cwCode;
    }

    public void setCwCode(String cwCode) {
        this.cwCode = cwCode;
    }

    public int getHlsType() {
        return hlsType;
    }

    public void setHlsType(int hlsType) {
        this.hlsType = hlsType;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public boolean getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public KaoYanNode2018 getParent() {
        long __key = this.parentId;
        // Looks up again only when nothing has been resolved yet or parentId changed since the
        // last resolution.
        if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // Detached with a stale key: returns whatever parent is already cached, possibly null,
            // and leaves the key unchanged so a later attached call still looks up.
            if (daoSession == null) {
                return parent;
            }
            // The lookup runs outside the lock, and only the parent and its resolved key are
            // written under it, so the two always change together.
            // parentId holds the parent's nodeId, not its database id, so the parent is found by
            // NODE_ID within this node's product rather than loaded by primary key.
            KaoYanNode2018 parentNew = daoSession.getKaoYanNode2018Dao().queryBuilder()
                    .where(KaoYanNode2018Dao.Properties.nodeIdProperty.eq(__key),
                            KaoYanNode2018Dao.Properties.userProductIdProperty.eq(userProductId))
                    .limit(1).unique();
            synchronized (this) {
                parent = parentNew;
                parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    public void setParent(KaoYanNode2018 parent) {
        synchronized (this) {
            this.parent = parent;
            // The key stored is the parent's nodeId, matching the NODE_ID lookup in getParent; a
            // null parent puts -1 in both parentId and the key, so getParent then returns null
            // with no query.
            parentId = parent == null ? -1 : parent.getNodeId();
            parent__resolvedKey = parentId;
        }
    }

    public void setParentAndChildren(KaoYanNode2018 parent) {
        synchronized (this) {
            // Also appends this node to the parent's in-memory children, linking both directions;
            // repeated calls with the same parent add it again.
            if (parent != null && parent.getChildren() != null) {
                parent.getChildren().add(this);
            }
            this.parent = parent;
            parentId = parent == null ? -1 : parent.getNodeId();
            parent__resolvedKey = parentId;
        }
    }

    /**
     * Returns the field as it is, which is null after resetChildren; nothing here queries to
     * refill it.
     */
    public List<KaoYanNode2018> getChildren() {
        return children;
    }

    public void setChildren(List<KaoYanNode2018> children) {
        this.children = children;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetChildren() {
        children = null;
    }

    /**
     * Deletes this object from the database.
     */
    public void delete() {
        // delete, refresh and update need a prior __setDaoSession call with a non-null session;
        // otherwise myDao is null and they throw DaoException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Refreshes this object with the values from the database.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Updates this object in the database.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Converts itemId to a number: null or empty gives 0, "123" gives 123, and text that is not a
     * valid long makes Long.valueOf throw NumberFormatException.
     */
    public long getVideoID() {
        String id = getItemId();
        if (id == null || "".equals(id)) {
            return 0;
        }

        return Long.valueOf(id);
    }


    /**
     * 获取所有子孙结点
     *
     * @return 所有子孙结点
     */
    public List<KaoYanNode2018> getJuniors() {
        // Collects descendants depth-first in pre-order: children B (with child D) and C give [B,
        // D, C].
        List<KaoYanNode2018> nodes = new ArrayList<KaoYanNode2018>();
        List<KaoYanNode2018> childList = getChildren();
        // A null list, as left by resetChildren, counts as no children.
        if (childList == null) {
            return nodes;
        }

        for (int i = 0, size = childList.size(); i < size; i++) {
            KaoYanNode2018 child = childList.get(i);
            nodes.add(child);
            nodes.addAll(child.getJuniors());
        }

        return nodes;
    }

    /**
     * 获取所有父级结点
     *
     * @return 所有父级结点
     */
    public List<KaoYanNode2018> getElders() {
        // Returns the ancestors nearest first, so for A > B > C the call on C gives [B, A]; each
        // level calls getParent, which may run a query when attached.
        List<KaoYanNode2018> ancestorNodes = new ArrayList<KaoYanNode2018>();
        KaoYanNode2018 parentNode = getParent();
        if (parentNode == null) {
            return ancestorNodes;
        }

        ancestorNodes.add(parentNode);
        ancestorNodes.addAll(parentNode.getElders());

        return ancestorNodes;
    }


    /** 考研季id */
    public int getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(int seasonId) {
        this.seasonId = seasonId;
    }

    /** 产品线 */
    public int getProductLine() {
        return productLine;
    }

    public void setProductLine(int productLine) {
        this.productLine = productLine;
    }

    public boolean getIsOption() {
        return isOption;
    }

    public void setIsOption(boolean isOption) {
        this.isOption = isOption;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }


    //通过序列化深拷贝当前节点，失败时返回null
    public KaoYanNode2018 copyObject() {
        // Writes this node into an in-memory byte buffer and reads it back, producing a separate
        // object graph; only non-transient fields survive, so the copy has no session or DAO.
        ObjectOutputStream out = null;
        ByteArrayOutputStream bo = null;
        ObjectInputStream oi =null;
        KaoYanNode2018 node=null;
        try {
            bo = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bo);
            // Serializing this node also serializes every non-transient field it reaches,
            // including parent, children, attachments, optionGroup and selectModel, so copying one
            // linked node copies the whole tree reachable from it; any reachable object that is
            // not Serializable makes this throw, and the method returns null.
            out.writeObject(this);
            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
             oi = new ObjectInputStream(bi);
            node = (KaoYanNode2018) oi.readObject();
        } catch (Exception e) {
            // node stays null
        }finally {
            // Streams are closed whether or not the copy succeeded; an IOException while closing
            // is only printed and does not change the returned node.
            try {
                if (oi != null) {
                    oi.close();
                }
                if (out != null) {
                    out.close();
                }
                bo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return node ;

    }

    public long getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
    }

    public Attachment getAttachments() {
        return attachments;
    }

    public void setAttachments(Attachment attachments) {
        this.attachments = attachments;
    }

    /**
     * Transient, so it is not carried over by serialization or copyObject.
     */
    private transient DaoSession daoSession;

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the node: myDao becomes null, so delete, refresh and update throw,
        // and getParent falls back to the cached parent.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getKaoYanNode2018Dao() : null;
    }


}
