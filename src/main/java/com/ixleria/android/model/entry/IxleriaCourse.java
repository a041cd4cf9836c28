/*
 * Holds one node of a course tree as a greenDAO-style entity. Scalar fields describe the course,
 * pid links the node to its parent's id, and the parent, children and courseUnitList fields hold
 * the in-memory tree. getParent resolves the parent through the attached DaoSession and caches it
 * together with the key it was loaded for, while setParent and setParentAndChildren write parent,
 * pid and that key together under the object's lock. getChildren returns the in-memory list and
 * queries by pid only after resetChildren has cleared it. __setDaoSession must run before delete,
 * refresh or update, and before getParent or getChildren can reach the database; getElders and
 * getJuniors walk the tree through those two accessors.
 */
package com.ixleria.android.model.entry;

import com.ixleria.android.greendao.DaoSession;
import com.ixleria.android.greendao.IxleriaCourseDao;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.model.annotation.NodeId;
import com.ixleria.android.model.annotation.NodeName;
import com.ixleria.android.model.annotation.NodePid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 课程树结构
 */
public class IxleriaCourse implements Serializable {

	private static final long serialVersionUID = 1L;

	/** id */
	private Long keyId;
	/** 用户id **/
	private String userId;

	/**用户的产品id*/
	private long userProductId;
	private long accountId;
	private long serviceId;
	/** 课程ID */
	@NodeId
	private long id;

	@NodeName
	private String name;
	/** 课时数 */
	private float lessonAmount2;
	/** 课程类型 */
	private int serviceType;
	/** 是否是课程 */
	private boolean isCourse;
	/** 是否有免费学时 */
	private boolean isHasFreeUnit;
	/** 老师列表 */
	private String teacherNames = "";
	/** 学习比例 */
	private float progressPercent;
	/** 状态 */
	private int courseStatus;
	/** 锁 */
	private boolean lock;
	private boolean leaf;
	private int selectNumber;
	private int needSelect;
	private boolean is_head;
	private int level;
	private int sequence_num;
	/**
	 * Holds the parent's id value (setParent copies parent.getId(), not keyId); a null parent is
	 * stored as -1.
	 */
	@NodePid
	private long pid;


	/**
	 * Cached parent, valid only while parent__resolvedKey equals pid; getParent reloads it
	 * whenever the two differ.
	 */
	private IxleriaCourse parent;

	/**
	 * Starts as an empty list, so getChildren returns it without a query until resetChildren sets
	 * it to null.
	 */
	private List<IxleriaCourse> children = new ArrayList<IxleriaCourse>();

	/** 用于选取 */
	public SelectModel selectModel = new SelectModel();

    public IxleriaCourse() {
    }

    /**
     * Takes only the persisted columns; parent, children, courseUnitList, selectModel and
     * downLoadedCount are not parameters and keep their field defaults, so parent is null and
     * children is an empty list after a load through this constructor.
     */
    public IxleriaCourse(Long keyId, String userId, long userProductId, long accountId, long serviceId, long id, String name, float lessonAmount2, int serviceType, boolean isCourse, boolean isHasFreeUnit, String teacherNames, float progressPercent, int courseStatus, boolean lock, boolean leaf, int selectNumber, int needSelect, boolean is_head, int level, int sequence_num, long pid) {
        this.keyId = keyId;
        this.userId = userId;
        this.userProductId = userProductId;
        this.accountId = accountId;
        this.serviceId = serviceId;
        this.id = id;
        this.name = name;
        this.lessonAmount2 = lessonAmount2;
        this.serviceType = serviceType;
        this.isCourse = isCourse;
        this.isHasFreeUnit = isHasFreeUnit;
        this.teacherNames = teacherNames;
        this.progressPercent = progressPercent;
        this.courseStatus = courseStatus;
        this.lock = lock;
        this.leaf = leaf;
        this.selectNumber = selectNumber;
        this.needSelect = needSelect;
        this.is_head = is_head;
        this.level = level;
        this.sequence_num = sequence_num;
        this.pid = pid;
    }

    public Long getKeyId() {
        return this.keyId;
    }

    public void setKeyId(Long keyId) {
        this.keyId = keyId;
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

    public long getServiceId() {
        return this.serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getLessonAmount2() {
        return this.lessonAmount2;
    }

    public void setLessonAmount2(float lessonAmount2) {
        this.lessonAmount2 = lessonAmount2;
    }

    public int getServiceType() {
        return this.serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public boolean getIsCourse() {
        return this.isCourse;
    }

    public void setIsCourse(boolean isCourse) {
        this.isCourse = isCourse;
    }

    public boolean getIsHasFreeUnit() {
        return this.isHasFreeUnit;
    }

    public void setIsHasFreeUnit(boolean isHasFreeUnit) {
        this.isHasFreeUnit = isHasFreeUnit;
    }

    public String getTeacherNames() {
        return this.teacherNames;
    }

    public void setTeacherNames(String teacherNames) {
        this.teacherNames = teacherNames;
    }

    public float getProgressPercent() {
        return this.progressPercent;
    }

    public void setProgressPercent(float progressPercent) {
        this.progressPercent = progressPercent;
    }

    public int getCourseStatus() {
        return this.courseStatus;
    }

    public void setCourseStatus(int courseStatus) {
        this.courseStatus = courseStatus;
    }

    public boolean getLock() {
        return this.lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean getLeaf() {
        return this.leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public int getSelectNumber() {
        return this.selectNumber;
    }

    public void setSelectNumber(int selectNumber) {
        this.selectNumber = selectNumber;
    }

    public int getNeedSelect() {
        return this.needSelect;
    }

    public void setNeedSelect(int needSelect) {
        this.needSelect = needSelect;
    }

    public boolean getIs_head() {
        return this.is_head;
    }

    public void setIs_head(boolean is_head) {
        this.is_head = is_head;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSequence_num() {
        return this.sequence_num;
    }

    public void setSequence_num(int sequence_num) {
        this.sequence_num = sequence_num;
    }

    public long getPid() {
        return this.pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public IxleriaCourse getParent() {
        long __key = this.pid;
        // Reloads only when nothing has been resolved yet or pid changed since the last load;
        // after setParent(null), for example, pid and the key are both -1, so the cached null is
        // returned with no lookup.
        if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // Reached only when the cached key is stale: a detached entity then returns null
            // rather than the parent cached for the old key.
            if (daoSession == null) {
                return null;
            }
            IxleriaCourse parentNew = daoSession.getIxleriaCourseDao().load(__key);
            // Parent and key are assigned together under the lock so another thread reading them
            // under the same lock never sees one without the other.
            synchronized (this) {
                parent = parentNew;
                parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    public void setParent(IxleriaCourse parent) {
        synchronized (this) {
            this.parent = parent;
            // Keeping pid and the cached key equal to the new parent's id lets a later getParent
            // return this object without a database load.
            pid = parent == null ? -1 : parent.getId();
            parent__resolvedKey = pid;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<IxleriaCourse> getChildren() {
        // A null list only appears after resetChildren; only then is the DAO asked for the rows
        // whose pid equals this node's id.
        if (children == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Detached and reset: returns null, which getJuniors treats as having no children.
                return children;
            }
            List<IxleriaCourse> childrenNew = daoSession.getIxleriaCourseDao().queryByPid(id);
            synchronized (this) {
                // The second check keeps a list that another thread stored while this one was
                // querying, so both callers end up sharing one list.
                if (children == null) {
                    children = childrenNew;
                }
            }
        }
        return children;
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
        // delete, refresh and update all need a prior __setDaoSession call with a non-null
        // session; otherwise myDao is null and they throw DaoException.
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

    public List<IxleriaNode> getCourseUnitList() {
        return courseUnitList;
    }

    public void setCourseUnitList(List<IxleriaNode> courseUnitList) {
        this.courseUnitList = courseUnitList;
    }

    /**
     * Stays null until setCourseUnitList is called; nothing in this class fills it.
     */
    private List<IxleriaNode> courseUnitList;


    /**
     * Unlike setParent, also appends this node to the parent's children list, so building a tree
     * one node at a time links both directions; calling it twice with the same parent adds this
     * node to that list twice.
     */
    public void setParentAndChildren(IxleriaCourse parent) {
        synchronized (this) {
            // If the parent's list was reset and the parent is attached, parent.getChildren() runs
            // a query first and this node is added to the loaded list.
            if (parent != null && parent.getChildren() != null) {
                parent.getChildren().add(this);
            }
            this.parent = parent;
            pid = parent == null ? -1 : parent.getId();
            parent__resolvedKey = pid;
        }
    }


	/**
	 * Returns the ancestors nearest first: for a chain A > B > C, C.getElders() gives [B, A]. Each
	 * level calls getParent, which may query the database, and the recursion ends only at a node
	 * whose getParent returns null.
	 */
	public List<IxleriaCourse> getElders() {
		List<IxleriaCourse> ancestorNodes = new ArrayList<IxleriaCourse>();
		IxleriaCourse parentNode = getParent();
		if (parentNode == null) {
			return ancestorNodes;
		}

		ancestorNodes.add(parentNode);
		ancestorNodes.addAll(parentNode.getElders());

		return ancestorNodes;
	}

	/**
	 * 获取所有子孙结点
	 *
	 * @return 所有子孙结点
	 */
	public List<IxleriaCourse> getJuniors() {
		// Collects descendants depth-first in pre-order: each child is followed by all of its own
		// descendants before the next sibling, so children B (with child D) and C give [B, D, C].
		List<IxleriaCourse> nodes = new ArrayList<IxleriaCourse>();
		List<IxleriaCourse> childList = getChildren();
		if (childList == null) {
			return nodes;
		}

		for (int i = 0, size = childList.size(); i < size; i++) {
			IxleriaCourse child = childList.get(i);
			nodes.add(child);
			nodes.addAll(child.getJuniors());
		}

		return  nodes;
	}
	/**
	 * 用于存放当前课程下载进度*/
	public int downLoadedCount ;
    /**
     * The session and DAO are transient, so a serialized copy arrives detached and needs
     * __setDaoSession before any database call.
     */
    private transient DaoSession daoSession;
    private transient IxleriaCourseDao myDao;

    /**
     * Key the cached parent was resolved for; null means never resolved, which forces the first
     * getParent call to look up.
     */
    private transient Long parent__resolvedKey;

	public long getUserProductId() {
		return userProductId;
	}

	public void setUserProductId(long userProductId) {
		this.userProductId = userProductId;
	}



    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null, so delete, refresh and update
        // throw and getParent and getChildren can no longer query.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getIxleriaCourseDao() : null;
    }

}
