/*
 * Serializable course catalog tree node stored through greenDAO's ChuGuoNodeDao. parentId holds
 * the parent's nodeId, not its database id, and getParent resolves it through the DAO and caches
 * the result against the key it was resolved for. The children list is built in memory, mainly by
 * setParentAndChildren. getJuniors walks down through it, and getElders walks up through
 * getParent. delete, refresh and update, and the database path of getParent, work only after
 * __setDaoSession has supplied a session. copyObject makes a deep copy by serializing the whole
 * reachable graph.
 */
package com.ixleria.android.model.entry;

import com.ixleria.android.greendao.ChuGuoNodeDao;
import com.ixleria.android.greendao.DaoSession;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.OptionGroupModel;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.model.annotation.NodeExPand;
import com.ixleria.android.model.annotation.NodeId;
import com.ixleria.android.model.annotation.NodeName;
import com.ixleria.android.model.annotation.NodePid;
import com.ixleria.android.model.annotation.NodeType;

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
 * 课程目录节点
 *
 */
public class ChuGuoNode implements Serializable {

	/**
	 * Fixed at 1 so copyObject and stored serialized forms stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 是否展开状态
	 */
	@NodeExPand
	private boolean isExpand = true;

	/**
	 * Transient, so it is never serialized; copies and deserialized nodes have no session, and
	 * getParent then returns the cached parent without querying.
	 */
	private transient DaoSession daoSession;

	/**
	 * Derived from daoSession in __setDaoSession; while it is null, delete, refresh and update
	 * throw DaoException.
	 */
	private transient ChuGuoNodeDao myDao;

	public double downloadProcess;
	/** 课程名称 */
	@NodeName
	private String name = "";

	/**
	 * -1 means no type has been assigned yet.
	 */
	@NodeType
	private long nodeType = -1;

	/**
	 * Cached parent; it is valid only while parentResolvedKey equals parentId.
	 */
	private ChuGuoNode parent;

	/**
	 * Starts as an empty list that is filled only in memory; resetChildren sets it to null, so
	 * readers must handle null.
	 */
	private List<ChuGuoNode> children = new ArrayList<>();

	public String productName;
	/**
	 * 模块状态
	 *
	 * 1-待激活
	 *
	 * 2-已激活
	 *
	 * 3-已过期
	 *
	 * 4-冻结
	 *
	 * 5-取消
	 *
	 * 6-完结
	 */
	public int status;
	/**
	 * The parentId value that parent was resolved for; null means not resolved yet. It is
	 * transient, so it is always null after deserialization.
	 */
	private transient Long parentResolvedKey;

	/**
	 * 下载文件保存根目录
	 */
	public String downloadRootPath = "";
	/**
	 * 选择状态模型
	 */
	public SelectModel selectModel = new SelectModel();
	/**
	 * 下载状态
	 */
	public int downLoadState = -1;
	/**
	 * 学习进度
	 */
	public String studyProcess = "";
	/**
	 * 课程进度 重要节点
	 */
	public String processDesc = "";
	/**
	 * 用户ID
	 */
	private String userId = "";
	/**
	 * 附件
	 */
	private Attachment attachments = new Attachment();
	/**
	 * Boxed database key that stays null until assigned; nodeId, not this, links parent and child.
	 */
	private Long id;
	/**
	 * 休闲或私教商品（套餐）ID
	 */
	private long userProductId;
	/**
	 * 授课科目ID
	 */
	private long courseId;
	/**
	 * 授课模块ID
	 */
	private long moduleId;
	/**
	 * 主科目ID
	 */
	private long learningSubjectId;
	/**
	 * 产品唯一编号
	 */
	private String cwCode;
	/** 视频类型：1-点播；2-直播；3-直播回放；4-录播 */
	private int hlsType;
	/**
	 * 是否免费：0-否；1-是
	 */
	private int isFree;
	/**
	 * 课程ID
	 */
	private String itemId;
	/** 课程目录节点ID */
	@NodeId
	private long nodeId;
	/** 课程类型：1-目录；2-节点；11-连播节点 */
	private int type;
	/**
	 * 课程目录树节点层级
	 */
	private int level;
	/** 课程视频大小 */
	private long videoSize;
	/**
	 * 是否为推荐课程：0-否；1-是
	 */
	private boolean recommend;
	/**
	 * 备注
	 */
	private String remark;
	/**
	 * 是否有选修课
	 */
	private boolean isOption;
	/**
	 * 分组名称
	 */
	private String optionName;
	/**
	 * 分组模型
	 */
	private OptionGroupModel<ChuGuoNode> optionGroup;
	/**
	 * 进度
	 */
	private String catalogProcess;
	/** 课程父节点 */
	@NodePid
	private long parentId;

	/**
	 * children starts empty and parentResolvedKey null, so the first getParent on an attached node
	 * queries the database.
	 */
	public ChuGuoNode() {
	}

	/**
	 * Parent and children are not parameters; the parent is resolved later from parentId by
	 * getParent.
	 */
	public ChuGuoNode(Long id, String userId, long userProductId, long courseId, long moduleId, long learningSubjectId,
					  String cwCode, int hlsType, int isFree, String itemId, String name, long nodeId, int type,
					  int level, long videoSize, boolean recommend, String remark, boolean isOption, String optionName,
					  String catalogProcess, long parentId) {
		super();
		this.id = id;
		this.userId = userId;
		this.userProductId = userProductId;
		this.courseId = courseId;
		this.moduleId = moduleId;
		this.learningSubjectId = learningSubjectId;
		this.cwCode = cwCode;
		this.hlsType = hlsType;
		this.isFree = isFree;
		this.itemId = itemId;
		this.name = name;
		this.nodeId = nodeId;
		this.type = type;
		this.level = level;
		this.videoSize = videoSize;
		this.recommend = recommend;
		this.remark = remark;
		this.isOption = isOption;
		this.optionName = optionName;
		this.catalogProcess = catalogProcess;
		this.parentId = parentId;
	}

	public String getCatalogProcess() {
		return catalogProcess;
	}

	public void setCatalogProcess(String catalogProcess) {
		this.catalogProcess = catalogProcess;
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

	public long getCourseId() {
		return this.courseId;
	}

	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}

	public long getModuleId() {
		return this.moduleId;
	}

	public void setModuleId(long moduleId) {
		this.moduleId = moduleId;
	}

	public long getLearningSubjectId() {
		return this.learningSubjectId;
	}

	public void setLearningSubjectId(long learningSubjectId) {
		this.learningSubjectId = learningSubjectId;
	}

	public String getCwCode() {
		return this.cwCode;
	}

	public void setCwCode(String cwCode) {
		this.cwCode = cwCode;
	}

	public int getHlsType() {
		return this.hlsType;
	}

	public void setHlsType(int hlsType) {
		this.hlsType = hlsType;
	}

	public int getIsFree() {
		return this.isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public String getItemId() {
		return this.itemId;
	}

	/**
	 * getVideoID parses this string, so it must be empty, null or a decimal number.
	 */
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProcessDesc() {
		return processDesc;
	}

	public void setProcessDesc(String processDesc) {
		this.processDesc = processDesc;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLevel() {
		return this.level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public long getVideoSize() {
		return this.videoSize;
	}

	public void setVideoSize(long videoSize) {
		this.videoSize = videoSize;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getParentId() {
		return this.parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public OptionGroupModel<ChuGuoNode> getOptionGroup() {
		return this.optionGroup;
	}

	public void setOptionGroup(OptionGroupModel<ChuGuoNode> optionGroup) {
		this.optionGroup = optionGroup;
	}

	/**
	 * Turns the string itemId into a number: null or "" gives 0, and "1024" gives 1024. Any other
	 * non-numeric text makes Long.valueOf throw NumberFormatException.
	 */
	public long getVideoID() {
		if (getItemId() == null || "".equals(getItemId()))
			return 0;
		return Long.valueOf(getItemId());
	}

	/**
	 * The cached parent is reused while parentId equals the key it was resolved for. The DAO is
	 * queried only after parentId changes, for the node of this product whose nodeId equals
	 * parentId (parentId holds the parent's nodeId, not its database id). Without a session the
	 * cached parent is returned even if parentId has moved on. The load runs outside the lock,
	 * which only keeps parent and parentResolvedKey updated together.
	 */
	public ChuGuoNode getParent() {
		long __key = this.parentId;
		// A null resolved key always takes the lookup path, so the first call on an attached node
		// runs the query.
		if (parentResolvedKey == null || !parentResolvedKey.equals(__key)) {
			if (daoSession == null) {
				return parent;
			}
			ChuGuoNode parentNew = daoSession.getChuGuoNodeDao().queryBuilder()
					.where(ChuGuoNodeDao.Properties.nodeId.eq(__key),
							ChuGuoNodeDao.Properties.userProductId.eq(userProductId))
					.limit(1).unique();
			synchronized (this) {
				parent = parentNew;
				parentResolvedKey = __key;
			}
		}
		return parent;
	}

	/**
	 * Links this node to a parent in memory and keeps parentId consistent with it.
	 */
	public void setParent(ChuGuoNode parent) {
		synchronized (this) {
			this.parent = parent;
			// A null parent stores -1 as parentId; for example, setParent(null) makes later
			// getParent calls return null without querying.
			parentId = parent == null ? -1 : parent.getNodeId();
			// Marks the new key as already resolved, so getParent returns this parent instead of
			// reloading it from the database.
			parentResolvedKey = parentId;
		}
	}

	/**
	 * Links both directions only when the parent's type equals CourseNodeTypeEnum.JIEDIAN.value;
	 * for a null parent or any other type, nothing changes.
	 */
	public void setParentAndChildren(ChuGuoNode parent) {
		// 将本对象加入父节点的children并建立父子关系

		synchronized (this) {
			if (parent != null) {
				if (parent.getChildren() != null) {
					// There is no duplicate check, so each call appends this node to the parent's
					// children again.
					if (parent.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
						parent.getChildren().add(this);
					}
				}
			}

			// This runs even if the parent's children list is null; then only the upward link is
			// set.
			if (parent != null && parent.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
				this.parent = parent;
				parentId = parent == null ? -1 : parent.getNodeId();
				parentResolvedKey = parentId;
			}
		}
	}

	public List<ChuGuoNode> getChildren() {
		return this.children;
	}

	public void setChildren(List<ChuGuoNode> children) {
		this.children = children;
	}

	/**
	 * Afterwards getChildren returns null, getJuniors returns an empty list, and
	 * setParentAndChildren cannot add further nodes beneath this one.
	 */
	public synchronized void resetChildren() {
		children = null;
	}

	/**
	 * Needs __setDaoSession first; a detached node throws DaoException.
	 */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/**
	 * Reloads this node's stored columns from the database through the DAO; a detached node throws
	 * DaoException.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/**
	 * Writes the current column values back through the DAO; it requires an attached node.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/**
	 * Returns every descendant in pre-order, using the in-memory children only. For A with
	 * children B (which holds C) and D, the result is [B, C, D]. The children links must form a
	 * tree.
	 */
	public List<ChuGuoNode> getJuniors() {

		List<ChuGuoNode> juniors = new ArrayList<>();
		List<ChuGuoNode> children = this.getChildren();

		if (children == null) {
			return juniors;
		}

		int childrenSize = children.size();

		// The size is read once, so children added during the walk are not visited.
		for (int i = 0; i < childrenSize; i++) {
			ChuGuoNode child = children.get(i);
			juniors.add(child);
			juniors.addAll(child.getJuniors());
		}

		return juniors;
	}

	/**
	 * Returns the ancestors nearest first; for C under B under A it returns [B, A]. Each step goes
	 * through getParent, so an attached node may query the database once per level.
	 */
	public List<ChuGuoNode> getElders() {
		List<ChuGuoNode> elders = new ArrayList<>();
		ChuGuoNode parent = this.getParent();
		if (parent == null) {
			return elders;
		}

		elders.add(parent);
		elders.addAll(parent.getElders());

		return elders;
	}

	public long getNodeId() {
		return this.nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	public boolean isRecommend() {
		return this.recommend;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}

	public boolean getRecommend() {
		return this.recommend;
	}

	public boolean getIsOption() {
		return this.isOption;
	}

	public void setIsOption(boolean isOption) {
		this.isOption = isOption;
	}

	public String getOptionName() {
		return this.optionName;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}

	// 通过序列化实现深拷贝
	public ChuGuoNode copyObject() {
		// Returns null if writing or reading the stream fails, because the exception is only
		// printed. The transient session, DAO and resolved key come back null, so the copy is
		// detached. Parent and children are copied along with everything reachable from them.
		ChuGuoNode newClassObj = null;
		ByteArrayOutputStream bo = null;
		ObjectOutputStream oo = null;
		ByteArrayInputStream bi = null;
		ObjectInputStream oi = null;
		try {
			bo = new ByteArrayOutputStream();
			oo = new ObjectOutputStream(bo);
			oo.writeObject(this);

			bi = new ByteArrayInputStream(bo.toByteArray());
			oi = new ObjectInputStream(bi);
			newClassObj = (ChuGuoNode) oi.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oi != null) oi.close();
				if (oo != null) oo.close();
				// Closing a ByteArrayOutputStream has no effect; it is closed for symmetry.
				bo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return newClassObj;
	}

	public long getNodeType() {
		return nodeType;
	}

	public void setNodeType(long nodeType) {
		this.nodeType = nodeType;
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
	 * True by default, so new nodes start expanded.
	 */
	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean expand) {
		isExpand = expand;
	}

	public boolean getIsExpand() {
		return this.isExpand;
	}

	public void setIsExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	/**
	 * called by internal mechanisms, do not call yourself.
	 */
	public void __setDaoSession(DaoSession daoSession) {
		// Passing null clears both the session and the DAO, which detaches the node.
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getChuGuoNodeDao() : null;
	}
}
