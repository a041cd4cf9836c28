/*
 * Represents one node of a course outline tree that greenDAO persists, with ids, names, lock,
 * progress and download fields for that node. The tree is held two ways: an in-memory children
 * list filled through setParentAndChildren, and a parent link. getParent resolves that link lazily
 * from the database by matching parent_id to another row's cu_id in the same account. getJuniors
 * walks down the children lists and getElders walks up through getParent. delete, refresh, update
 * and the database path of getParent work only after __setDaoSession has attached a session.
 * copyObject makes a deep copy through Java serialization, which skips the transient DAO fields.
 */
package com.ixleria.android.model.entry;

import com.ixleria.android.greendao.DaoSession;
import com.ixleria.android.greendao.IxleriaNodeDao;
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
 * 大纲结构目录实体类
 */
public class IxleriaNode implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    /**
     * Public and not set by the full constructor, so it starts at 0.0 on every new instance.
     */
    public double downloadProcess;
    // 用户Id
    private String userId;
    //用户产品Id
    private long userProductId;
    // 账户Id
    private long accountId;
    // 服务Id
    private long service_id;
    /**
     * Starts at -1 for instances built with the no-argument constructor; the full constructor
     * replaces it with the value passed in.
     */
    private int cu_type = -1;
    /**
     * 服务播放地址
     */
    private String url = "";
    // 客户端是否可用
    private boolean is_support = true;
    /**
     * 视频类型
     */
    private int video_type;
    private int cu_status;
    @NodeName
    private String cu_name;
    /**
     * 是免费
     */
    private int cu_isFree;
    /**
     * 总进度
     */
    private long allProgressNums;
    /**
     * 当前进度
     */
    private long progressCurrent;

    private boolean is_not_unit;
    /**
     * 是否为视频
     */
    private boolean isVideo;
    /**
     * 编辑器cu_id
     */
    @NodeId
    private long cu_id;
    private long knowledgeId;
    /**
     * true：不可点击 false： 可点击
     */
    private boolean cu_isLock;
    /**
     * 记录Id
     */
    private int recordId;
    /**
     * 产品名称
     */
    private String course_name;
    /**
     * 课程id
     */
    private long cu_course_id;
    private int knowledge_type;
    /**
     * 排序字段
     */
    private int sequence_num;

    private int video_number;

    /**
     * 父目录id
     */
    @NodePid
    private long parent_id;

    private long videoId;

    private int hlsType;
    /**
     * 视讯服务备注
     */
    private String remark;

    private long videoSize;
    /**
     * 选择管理
     */
    public SelectModel selectModel = new SelectModel();
    public String downloadRootPath = "";
    /**
     * Starts at -1 and, like downloadRootPath, is set neither by the full constructor nor by any
     * method here.
     */
    public int downLoadState = -1;

    /**
     * Transient, so a node produced by serialization, copyObject included, has no DAO or session.
     * Its delete, refresh and update throw DaoException until __setDaoSession is called again.
     */
    private transient IxleriaNodeDao myDao;
    private transient DaoSession daoSession;

    /**
     * Not transient: serializing a node also serializes its resolved parent and, through each
     * node's children list, every node reachable from it.
     */
    private IxleriaNode parent;
    /**
     * Holds the parent_id value for which parent was last resolved or set; null means never
     * resolved. It is transient, so after deserialization the next getParent queries again when a
     * session is attached.
     */
    private transient Long parent__resolvedKey;


    public OptionGroupModel<IxleriaNode> optionGroup;

    public OptionGroupModel<IxleriaNode> getOptionGroup() {
        return optionGroup;
    }

    public void setOptionGroup(OptionGroupModel<IxleriaNode> optionGroup) {
        this.optionGroup = optionGroup;
    }

    /**
     * 里边的子集数据源
     */
    private List<IxleriaNode> courseUnitChildren = new ArrayList<>();



    public IxleriaNode() {
    }

    /**
     * Sets every persisted field. parent, the children list, selectModel, optionGroup and the
     * download fields keep their defaults, and cu_type takes the passed value instead of -1.
     */
    public IxleriaNode(Long id, String userId, long userProductId, long accountId, long service_id, long cu_id, String cu_name, int cu_isFree, int cu_status, int video_type, int cu_type, long allProgressNums, long progressCurrent, boolean is_not_unit, boolean isVideo, long knowledgeId, boolean cu_isLock, int recordId, String course_name, long cu_course_id, int knowledge_type, int sequence_num, int video_number, long parent_id, String url, boolean is_support, long videoId, int hlsType, String remark, long videoSize) {
        this.id = id;
        this.userId = userId;
        this.userProductId = userProductId;
        this.accountId = accountId;
        this.service_id = service_id;
        this.cu_id = cu_id;
        this.cu_name = cu_name;
        this.cu_isFree = cu_isFree;
        this.cu_status = cu_status;
        this.video_type = video_type;
        this.cu_type = cu_type;
        this.allProgressNums = allProgressNums;
        this.progressCurrent = progressCurrent;
        this.is_not_unit = is_not_unit;
        this.isVideo = isVideo;
        this.knowledgeId = knowledgeId;
        this.cu_isLock = cu_isLock;
        this.recordId = recordId;
        this.course_name = course_name;
        this.cu_course_id = cu_course_id;
        this.knowledge_type = knowledge_type;
        this.sequence_num = sequence_num;
        this.video_number = video_number;
        this.parent_id = parent_id;
        this.url = url;
        this.is_support = is_support;
        this.videoId = videoId;
        this.hlsType = hlsType;
        this.remark = remark;
        this.videoSize = videoSize;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getAccountId() {
        return this.accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getService_id() {
        return this.service_id;
    }

    public void setService_id(long service_id) {
        this.service_id = service_id;
    }

    public long getCu_id() {
        return this.cu_id;
    }

    public void setCu_id(long cu_id) {
        this.cu_id = cu_id;
    }

    public String getCu_name() {
        return this.cu_name;
    }

    public void setCu_name(String cu_name) {
        this.cu_name = cu_name;
    }


    public int getCu_isFree() {
        return cu_isFree;
    }

    public void setCu_isFree(int cu_isFree) {
        this.cu_isFree = cu_isFree;
    }

    public int getCu_status() {
        return this.cu_status;
    }

    public void setCu_status(int cu_status) {
        this.cu_status = cu_status;
    }

    public int getVideo_type() {
        return this.video_type;
    }

    public void setVideo_type(int video_type) {
        this.video_type = video_type;
    }

    public int getCu_type() {
        return this.cu_type;
    }

    public void setCu_type(int cu_type) {
        this.cu_type = cu_type;
    }

    public long getAllProgressNums() {
        return this.allProgressNums;
    }

    public void setAllProgressNums(long allProgressNums) {
        this.allProgressNums = allProgressNums;
    }

    public long getProgressCurrent() {
        return this.progressCurrent;
    }

    public void setProgressCurrent(long progressCurrent) {
        this.progressCurrent = progressCurrent;
    }

    public boolean getIs_not_unit() {
        return this.is_not_unit;
    }

    public void setIs_not_unit(boolean is_not_unit) {
        this.is_not_unit = is_not_unit;
    }

    public boolean getIsVideo() {
        return this.isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public long getKnowledgeId() {
        return this.knowledgeId;
    }

    public void setKnowledgeId(long knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public boolean getCu_isLock() {
        return this.cu_isLock;
    }

    public void setCu_isLock(boolean cu_isLock) {
        this.cu_isLock = cu_isLock;
    }

    public int getRecordId() {
        return this.recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getCourse_name() {
        return this.course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public long getCu_course_id() {
        return this.cu_course_id;
    }

    public void setCu_course_id(long cu_course_id) {
        this.cu_course_id = cu_course_id;
    }

    public int getKnowledge_type() {
        return this.knowledge_type;
    }

    public void setKnowledge_type(int knowledge_type) {
        this.knowledge_type = knowledge_type;
    }

    public int getSequence_num() {
        return this.sequence_num;
    }

    public void setSequence_num(int sequence_num) {
        this.sequence_num = sequence_num;
    }

    public int getVideo_number() {
        return this.video_number;
    }

    public void setVideo_number(int video_number) {
        this.video_number = video_number;
    }

    public long getParent_id() {
        return this.parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getIs_support() {
        return this.is_support;
    }

    public void setIs_support(boolean is_support) {
        this.is_support = is_support;
    }

    public long getVideoId() {
        return this.videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public int getHlsType() {
        return this.hlsType;
    }

    public void setHlsType(int hlsType) {
        this.hlsType = hlsType;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public IxleriaNode getParent() {
        // Returns the cached parent while parent__resolvedKey equals parent_id. Otherwise, with no
        // session attached, it returns the parent field unchanged, which may not match the current
        // parent_id. With a session it queries and caches the result, null included: for parent_id
        // 12 and no matching row, parent becomes null and the key 12, so later calls return null
        // without querying until parent_id changes.
        long __key = this.parent_id;
        if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                return parent;
            }
            // The lookup runs outside the lock. Only the two assignments are synchronized, so
            // parent and its resolved key always change together.
            // parent_id holds the parent's cu_id, not its database id, so the parent is found by
            // CU_ID within this node's account rather than loaded by primary key.
            IxleriaNode parentNew = daoSession.getIxleriaNodeDao().queryBuilder()
                    .where(IxleriaNodeDao.Properties.Cu_id.eq(__key),
                            IxleriaNodeDao.Properties.AccountId.eq(accountId))
                    .limit(1).unique();
            synchronized (this) {
                parent = parentNew;
                parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    public void setParent(IxleriaNode parent) {
        // Sets parent, parent_id and the resolved key together, so the next getParent returns this
        // object without a query. A null parent stores -1 as parent_id. Unlike
        // setParentAndChildren, it does not add this node to the new parent's children list.
        synchronized (this) {
            this.parent = parent;
            parent_id = parent == null ? -1 : parent.getCu_id();
            parent__resolvedKey = parent_id;
        }
    }


    public List<IxleriaNode> getCourseUnitChildren() {
        return courseUnitChildren;
    }

    public synchronized void resetCourseUnitChildren() {
        // Sets null rather than clearing the list, so getCourseUnitChildren returns null
        // afterwards and callers of the getter must check for null.
        courseUnitChildren = null;
    }

    /**
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // myDao is non-null only after __setDaoSession received a non-null session, so detached or
        // deserialized nodes take the exception above.
        myDao.delete(this);
    }

    /**
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // greenDAO's refresh reloads this node's fields from its database row, overwriting unsaved
        // changes to persisted fields.
        myDao.refresh(this);
    }

    /**
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }


    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public List<IxleriaNode> getJuniors() {
        // Collects every descendant in depth-first preorder: each child is followed by all of its
        // own descendants before the next child. For A with children [B, C] where B has child D,
        // the result is [B, D, C]. It reads only the in-memory children lists, never the database,
        // and the lists must form a tree, because a cycle would recurse without end.
        List<IxleriaNode> juniors = new ArrayList<>();
        List<IxleriaNode> courseUnitChildren = getCourseUnitChildren();
        if (null == courseUnitChildren) {
            return juniors;
        }
        int size = courseUnitChildren.size();
        for (int i = 0; i < size; i++) {
            IxleriaNode sharkCourseNode = courseUnitChildren.get(i);
            juniors.add(sharkCourseNode);
            juniors.addAll(sharkCourseNode.getJuniors());
        }
        return juniors;
    }
    public List<IxleriaNode> getElders() {
        // Collects the ancestors nearest first by following getParent, so each step may query the
        // database. For D whose parent is B and whose grandparent is A, it returns [B, A]. It
        // stops at the first node whose getParent returns null.
        List<IxleriaNode> elders = new ArrayList<>();

        IxleriaNode parent = getParent();
        if (null == parent) {
            return elders;
        }
        elders.add(parent);

        elders.addAll(parent.getElders());
        return elders;
    }

    public void setParentAndChildren(IxleriaNode item) {
        // Appends this node to item's children list when that list is non-null, then sets parent,
        // parent_id and the resolved key as setParent does. It neither removes this node from an
        // earlier parent's list nor checks for duplicates, so calling it twice with the same item
        // adds this node twice. A null item stores -1 as parent_id.
        synchronized (this) {
            if (item != null) {

                if (item.getCourseUnitChildren() != null) {
                    item.getCourseUnitChildren().add(this);
                }
            }

            this.parent = item;
            parent_id = parent == null ? -1 : parent.getCu_id();
            parent__resolvedKey = parent_id;
        }
    }

    public long getUserProductId() {
        return this.userProductId;
    }

    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
    }

    // KEEP METHODS - put your custom methods here
    public void __setDaoSession(DaoSession daoSession) {
        // Called with null, it clears both the session and the DAO, which detaches the node.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getIxleriaNodeDao() : null;
    }

    public IxleriaNode copyObject() {
        // Makes a deep copy by writing this node to a byte array with ObjectOutputStream and
        // reading it back. Transient fields come back null, and every node reachable through
        // parent and children lists is copied as well. Any exception during the copy is swallowed
        // and the method returns null, so callers must check the result.
        IxleriaNode newNode = null;
        ByteArrayOutputStream byteOut = null;
        ObjectOutputStream objOut = null;

        ByteArrayInputStream byteIn;
        ObjectInputStream objIn = null;
        try {
            byteOut = new ByteArrayOutputStream();
            objOut = new ObjectOutputStream(byteOut);
            objOut.writeObject(this);
            byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            objIn = new ObjectInputStream(byteIn);
            newNode = (IxleriaNode) objIn.readObject();
        } catch (Exception e) {
        } finally {
            // Errors while closing only print a stack trace; a copy that was already read is still
            // returned.
            try {
                if (objIn != null) {
                    objIn.close();
                }
                if (objOut != null) {
                    objOut.close();
                }
                if (byteOut != null) {
                    byteOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return newNode;

    }
    // KEEP METHODS END
}
