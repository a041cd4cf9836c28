/*
 * Holds one node of a course content tree, persisted as a greenDAO entity, together with in-memory
 * download, study and selection state. A node names its parent through parentId, which stores the
 * parent's nodeId rather than its database id. getParent resolves that link lazily through the
 * attached DaoSession and caches the result, while the children list lives only in memory and is
 * filled by setParentAndChildren or setChildren. getJuniors walks that list downward and getElders
 * walks getParent upward. __setDaoSession must run before delete, refresh or update; copyObject
 * gives a detached deep copy, while clone shares every referenced object.
 */
package com.ixleria.android.model.entry;

import com.ixleria.android.greendao.DaoSession;
import com.ixleria.android.greendao.GeneralNodeDao;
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
 * generaltreenodedb的实体bean
 */
public class GeneralNode implements Serializable, Cloneable{
    private static final long serialVersionUID = 1L;
    private Long id;
    private boolean isXuanXiuKe;

    private String userId;
    private long userProductId;
    private long productId;
    private  long courseId;//网校云课堂ID
    private long subjectId;
    private long learningSubjectId;
    private long cNodeId;//云课堂ID
    private int level; // 层次
    private String cwCode;

    /**
     * Children point at this value through parentId, and getParent searches for it in the NODE_ID
     * column, limited to rows with the same userProductId.
     */
    @NodeId
    private long nodeId;
    private int hlsType;
    private boolean isRecommend;
    private int isFree;
    private long videoSize;

    /**
     * 0表示目录，1表示视频，2表示音频 3 音频  ，4 PDF ，5 word ，6PPT,  7 EXCEL， 8 滚动播放，9播放类型，10真实直播，
     * 12 预约直播，13 互动直播
     */
    private int type;
    private String itemId;
    private boolean isOption;//是不是语音组
    private boolean isChoosed;
    private boolean isCurrentSelectOption;
    private String currentSelectOptionName;
    private String optionName;//选择组名字
    private boolean isChoosedNew;

    @NodeName
    private String name;

    /**
     * Stores the parent's nodeId; setParent and setParentAndChildren write -1 when given a null
     * parent.
     */
    @NodePid
    private long parentId;
    private String remark;

    /**
     * Used for active entity operations.
     */
    private transient GeneralNodeDao myDao;

    /**
     * Cached parent object; it counts as current only while parent__resolvedKey equals parentId.
     */
    private GeneralNode parent;
    /**
     * Key the cached parent was resolved for; null means never resolved, and because it is
     * transient it is also null after deserialization, so the next getParent with a session
     * queries again.
     */
    private transient Long parent__resolvedKey;
    /**
     * Not persisted or loaded from the database; resetChildren can leave it null, which getJuniors
     * and setParentAndChildren both tolerate.
     */
    private List<GeneralNode> children = new ArrayList<GeneralNode>() ;
    public OptionGroupModel<GeneralNode> optionGroup ; // 对应的选择修课对象（当自己是子分组节点，即O节点时这个字段有值）
    public SelectModel selectModel = new SelectModel() ;
    public  String downloadRootPath = "" ;
    public double downloadProcess ;// 下载进度
    public  String processDesc ;//下载状态标识描述
    public  String studyProcess = "0" ;//学习进度
    public  int downLoadState = -1 ;
    public  int productLine ;//产品线
    private Attachment attachments = new Attachment();//附件
    public int downLoadProductType = -1;//-1表示不是网校或者云, 0是网校，1是云课堂,2是天才班
    public String productName;
    public int seasonId;
    public int status;

    public GeneralNode() {
    }

    /**
     * Fills only the persisted columns; children, selectModel, download and study fields keep
     * their initializers, and attachments takes the argument as is, replacing the default instance
     * even with null.
     */
    public GeneralNode(Long id, boolean isXuanXiuKe, String userId, long userProductId, long productId, long courseId, long subjectId, long learningSubjectId, long cNodeId, int level, String cwCode, long nodeId, int hlsType, boolean isRecommend, int isFree, long videoSize, int type, String itemId, boolean isOption, boolean isChoosed, boolean isCurrentSelectOption, String currentSelectOptionName, String optionName, boolean isChoosedNew, String name, long parentId, String remark, Attachment attachments, int downLoadProductType) {
        this.id = id;
        this.isXuanXiuKe = isXuanXiuKe;
        this.userId = userId;
        this.userProductId = userProductId;
        this.productId = productId;
        this.courseId = courseId;
        this.subjectId = subjectId;
        this.learningSubjectId = learningSubjectId;
        this.cNodeId = cNodeId;
        this.level = level;
        this.cwCode = cwCode;
        this.nodeId = nodeId;
        this.hlsType = hlsType;
        this.isRecommend = isRecommend;
        this.isFree = isFree;
        this.videoSize = videoSize;
        this.type = type;
        this.itemId = itemId;
        this.isOption = isOption;
        this.isChoosed = isChoosed;
        this.isCurrentSelectOption = isCurrentSelectOption;
        this.currentSelectOptionName = currentSelectOptionName;
        this.optionName = optionName;
        this.isChoosedNew = isChoosedNew;
        this.name = name;
        this.parentId = parentId;
        this.remark = remark;
        this.attachments = attachments;
        this.downLoadProductType = downLoadProductType;
    }

    /** 获得对象id */
    public Long getId() {
        return id;
    }

    /** 设置对象id */
    public void setId(Long id) {
        this.id = id;
    }


    /** 获得userId id */
    public String getUserId() {
        return userId;
    }
    /** 设置userId id */
    public void setUserId(String userId) {
        this.userId = userId;
    }


    /** 获得level */
    public int getLevel() {
        return level;
    }

    /** 设置level */
    public void setLevel(int level) {
        this.level = level;
    }

    /** 获得cwCode ID */
    public String getCwCode() {
        return cwCode;
    }

    /** 设置cwCode */
    public void setCwCode(String cwCode) {
        this.cwCode = cwCode;
    }

    /** 获得nodeId */
    public long getNodeId() {
        return nodeId;
    }

    /** 设置nodeId */
    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    /** 获得hlsType */
    public int getHlsType() {
        return hlsType;
    }

    /** 设置hlsType */
    public void setHlsType(int hlsType) {
        this.hlsType = hlsType;
    }

    /** 获得isRecommend */
    public boolean getIsRecommend() {
        return isRecommend;
    }

    /** 设置isRecommend */
    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    /** 获得isFree */
    public int getIsFree() {
        return isFree;
    }

    /** 设置isFree */
    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    /** 获得videoSize */
    public long getVideoSize() {
        return videoSize;
    }

    /** 设置videoSize */
    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    /** 获得type */
    public int getType() {
        return type;
    }

    /** 设置type */
    public void setType(int type) {
        this.type = type;
    }

    /** 获得itemId */
    public String getItemId() {
        return itemId;
    }

    /** 设置itemId */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /** 获得name */
    public String getName() {
        return name;
    }

    /** 设置name */
    public void setName(String name) {
        this.name = name;
    }

    /** 获得parentId */
    public long getParentId() {
        return parentId;
    }

    /** 设置parentId */
    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getProcessDesc() {
        return processDesc;
    }

    public void setProcessDesc(String processDesc) {
        this.processDesc = processDesc;
    }


    /**
     * To-one relationship, resolved on first access.
     */
    public GeneralNode getParent() {
        long __key = this.parentId;
        // The Long-to-long comparison unboxes, so it compares values; a parentId changed through
        // setParentId since the last lookup triggers a new query.
        if (parent__resolvedKey == null || parent__resolvedKey != __key) {
            // Without a session nothing can be queried, so whatever object setParent or a
            // deserialized copy last left in parent is returned, possibly null.
            if (daoSession == null) {
                return parent;
            }
            // Loaded outside the lock. Only the two assignments are synchronized, so parent and
            // its key always change together.
            // parentId holds the parent's nodeId, not its database id, so the parent is found by
            // NODE_ID within this node's product rather than loaded by primary key.
            GeneralNode parentNew = daoSession.getGeneralNodeDao().queryBuilder()
                    .where(GeneralNodeDao.Properties.NodeId.eq(__key),
                            GeneralNodeDao.Properties.UserProductId.eq(userProductId))
                    .limit(1).unique();
            // If no row matches, unique() yields null and that null is cached under the key, so no
            // further query runs until parentId changes.
            synchronized (this) {
                parent = parentNew;
                parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    /**
     * Keeps parent, parentId and the resolved key in step, so a following getParent returns this
     * object without querying; a parent with nodeId 42 sets both parentId and the key to 42.
     */
    public void setParent(GeneralNode parent) {
        synchronized (this) {
            this.parent = parent;
            parentId = parent == null ? -1L:parent.getNodeId();
            parent__resolvedKey = parentId;
        }
    }

    /**
     * Clears only the cached object: if the key is already resolved, getParent returns null until
     * parentId changes; if it was never resolved, the next getParent with a session queries again.
     */
    public void setParentNull() {
       this.parent = null;
    }

    /**
     * Also appends this node to the parent's children list, but removes it from no earlier
     * parent's list and does not check for an existing entry, so two calls with the same parent
     * add it twice; a parent whose children are null is linked without being appended to.
     */
    public void setParentAndChildren(GeneralNode parent) {
        synchronized (this) {
            if (null !=parent&&null != parent.getChildren()) {
                parent.getChildren().add(this);
            }
            this.parent = parent;
            parentId = parent == null ? -1L : parent.getNodeId();
            parent__resolvedKey = parentId;
        }
    }

    public List<GeneralNode> getChildren() {
        return children;
    }

    public void setChildren(List<GeneralNode> children) {
        // Stores the given list reference itself, so later changes to that list show up in this
        // node's children.
        this.children = children;
    }

    /**
     * Leaves the list null rather than empty, so callers of getChildren must handle null.
     */
    public synchronized void resetChildren() {
        children = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Active-entity operations need a non-null session passed to __setDaoSession first;
        // delete, refresh and update each throw DaoException otherwise.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Parses itemId as a decimal long, so "1024" gives 1024; null or empty gives 0, and text that
     * is not a number throws NumberFormatException from Long.valueOf.
     */
    public long getVideoID(){
        String videoID = getItemId();
        Long video = 0l;
        if(videoID != null && !"".equals(videoID)){
            video = Long.valueOf(videoID);
        }
        return video;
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

    public OptionGroupModel<GeneralNode> getOptionGroup() {
        return optionGroup;
    }

    public void setOptionGroup(OptionGroupModel optionGroup) {
        this.optionGroup = optionGroup;
    }

    /**
     * Pre-order depth-first walk over the in-memory children only, with no database access: for A
     * with children B and C, and D under B, A.getJuniors() returns [B, D, C]. A null children list
     * yields an empty result.
     */
    public List<GeneralNode> getJuniors()
    {
        ArrayList<GeneralNode> juniors = new ArrayList<>();
        List<GeneralNode> children = this.getChildren();
        if (children == null)
        {
            return juniors;
        }
        for (int i = 0, size = children.size(); i < size; i++)
        {
            GeneralNode child = children.get(i);
            juniors.add(child);
            juniors.addAll(child.getJuniors());
        }
        return juniors;
    }

    /**
     * Collects ancestors nearest first, as [parent, grandparent, ...], stopping at the first null;
     * each level calls getParent, so with a session attached it may run one query per unresolved
     * level.
     */
    public List<GeneralNode> getElders()
    {
        ArrayList<GeneralNode> elders = new ArrayList<>();

        GeneralNode parent = this.getParent();
        if (parent == null)
        {
            return elders;
        }

        elders.add(parent);
        elders.addAll(parent.getElders());
        return elders;
    }

    @Override
    public Object clone() {
        // super.clone() copies fields shallowly, so parent, the children list, attachments,
        // optionGroup and selectModel are shared with the original, and adding a child to the
        // clone's list also changes the original's; the session fields are copied too, so the
        // clone stays attached.
        GeneralNode studyNode = null;
        try {
            studyNode = (GeneralNode) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return studyNode;
    }
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Makes a deep copy through a Java serialization round trip: everything reachable, including
     * parent, children and their links, is copied, while the transient daoSession, myDao and
     * parent__resolvedKey come back null, leaving the copy detached. Any failure, such as a
     * referenced object that is not Serializable, returns null.
     */
    public GeneralNode copyObject(){
        GeneralNode studyNode = null;
        ByteArrayOutputStream bo=null;
        ObjectOutputStream oo =null;
        ByteArrayInputStream bi=null;
        ObjectInputStream oi=null;
        try {
            // 将对象放到OutputStream中
            // 将对象转换成byte数组
            bo= new ByteArrayOutputStream();
            oo = new ObjectOutputStream(bo);
            oo.writeObject(this);

            // 从byte数组中读回对象
            bi = new ByteArrayInputStream(bo.toByteArray());
            oi = new ObjectInputStream(bi);
            studyNode = (GeneralNode) oi.readObject();
        }catch(Exception ex){
            // 复制失败时返回null
        } finally {
            // Closing byte-array streams frees no system resource, so an IOException here is only
            // printed and the copy, if already read, is still returned.
            try {
                if (oi != null) {
                    oi.close();
                }
                if (oo != null) {
                    oo.close();
                }
                if (bo != null) {
                    bo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return studyNode;
    }
    public long getCNodeId() {
        return cNodeId;
    }

    public void setCNodeId(long cNodeId) {
        this.cNodeId = cNodeId;
    }

    /** 获得isOption */
    public boolean getIsOption() {
        return isOption;
    }

    /** 设置isOption */
    public void setIsOption(boolean isOption) {
        this.isOption = isOption;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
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

    public boolean getIsCurrentSelectOption() {
        return isCurrentSelectOption;
    }

    public void setIsCurrentSelectOption(boolean isCurrentSelectOption) {
        this.isCurrentSelectOption = isCurrentSelectOption;
    }

    public String getCurrentSelectOptionName() {
        return currentSelectOptionName;
    }

    public void setCurrentSelectOptionName(String currentSelectOptionName) {
        this.currentSelectOptionName = currentSelectOptionName;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Session and DAO change together; passing null clears both, after which the active-entity
        // methods throw and getParent falls back to the cached parent.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGeneralNodeDao() : null;
    }

    public int getDownLoadProductType() {
        return downLoadProductType;
    }

    public void setDownLoadProductType(int downLoadProductType) {
        this.downLoadProductType = downLoadProductType;
    }

    public long getSubjectId() {
        return subjectId;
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

    public boolean getIsChoosed() {
        return isChoosed;
    }

    public void setIsChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }

    public boolean getIsChoosedNew() {
        return isChoosedNew;
    }

    public void setIsChoosedNew(boolean isChoosedNew) {
        this.isChoosedNew = isChoosedNew;
    }

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

}
