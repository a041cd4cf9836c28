/*
 * Serializable data holder for one course catalog node. Its identity fields nodeId, parentId and
 * name carry the NodeId, NodePid and NodeName annotations, and it also holds download and study
 * state for the node. No method has logic beyond storing or returning a field. Several fields can
 * be reached under two accessor names, and four setters also come in a boxed Integer form that is
 * unboxed on assignment. Fields start from their initializers: userId "", courseId 0, nodeType -1,
 * downLoadState -1 and a fresh Attachment, while isFinished and lastStudy start null.
 */
package com.ixleria.android.model.entry;

import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.annotation.NodeId;
import com.ixleria.android.model.annotation.NodeName;
import com.ixleria.android.model.annotation.NodePid;

import java.io.Serializable;

/**
 * 课程目录节点
 *
 */
public class CGBJNode implements Serializable {

	/**
	 * Fixed at 1 so stored serialized nodes stay readable; changing it makes those older streams
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Public and also exposed through getDownloadProcess and setDownloadProcess, so code may
	 * change it either way; no range is enforced.
	 */
	public double downloadProcess;
	/**
	 * Starts null, unlike studyProcess, which starts as an empty string.
	 */
	private String processDesc;

	/**
	 * 是否提交标记
	 */
	private boolean support;

	/**
	 * The same support flag is also read by getSupport, so both names always agree.
	 */
	public boolean isSupport() {
		return support;
	}

	public void setSupport(boolean support) {
		this.support = support;
	}

	/**
	 * 用户ID
	 */
	private String userId = "";

	/**
	 * 授课科目ID
	 */
	private long courseId = 0;
	
	/**
	 * 学习进度
	 */
	public String studyProcess = "";
	
	/**
	 * 附件
	 */
	private Attachment attachments = new Attachment();

	/**
	 * 节点类型
	 */
	private long nodeType = -1;
	
	/**
	 * 下载文件保存根目录
	 */
	public String downloadRootPath = "";
	
	/**
	 * 下载状态
	 */
	public int downLoadState = -1;

	/**
	 * Boxed so it can be null until assigned; it is separate from nodeId, which the tree
	 * annotations use.
	 */
	private Long id;

	/** 休闲或私教商品（套餐）包id */
	private long userProductId;

	/** 授课科目ID */
	private long subjectId;

	/** 是否免费 */
	private int isFree;

	/** 是否支持回复 */
	private boolean supportReply;

	/** 层级 */
	private int level;

	/** 课程目录节点ID */
	@NodeId
	private long nodeId;

	/** 课程父节点 */
	@NodePid
	private long parentId;

	/** 课时时间 */
	private String time;

	/** 课程名称 */
	@NodeName
	private String name;

	/** 课程类型：1-目录；2-节点 */
	private int type;

	/** 是否学习完成 */
	private Boolean isFinished;

	/** 产品编码 */
	private String cwCode;

	/** 课程ID */
	private int itemId;

	/** 课程视频大小 */
	private long videoSize;

	/** 视频类型：1-点播；2-直播；3-直播回放；4-录播 */
	private int hlsType;

	/** 科目id */
	private long learningSubjectId;

	/** 是否为上次学习课程 */
	private Boolean lastStudy;

	/** 学习进度 */
	private double process;

	/** 直播ID */
	private long liveId;

	/** 班级分组id */
	private long groupId;

	/** 直播类型：1-普通直播；2-空中教室 */
	private int lType;

	/** 来源 0 单科 1 协议班 */
	private int consumerType;

	/** 直播开始 */
	private String startTime;

	/** 直播结束 */
	private String endTime;

	/**
	 * Kept as a raw string, like startTime and endTime; nothing in this class parses or compares
	 * the three times.
	 */
	private String actualEndTime;

	/** 老师姓名 */
	private String teacherName;

	/** 是否支持回放 */
	private boolean supportReplay;

	/** 下载状态 */
	private int status;

	/**
	 * Leaves every field at its initializer; isFinished stays null, so isFinished() reports false
	 * until a value is set.
	 */
	public CGBJNode() {
	}

	/**
	 * Copies each argument as given, with no checks; a null userId replaces the "" default.
	 * nodeType, downloadRootPath, downLoadState, studyProcess, downloadProcess, processDesc and
	 * attachments are not parameters, so they keep their initializer values.
	 */
	public CGBJNode(Long id, String userId, long userProductId, long courseId, long subjectId, int isFree,
					boolean supportReply, boolean support, int level, long nodeId, long parentId, String time, String name,
					int type, Boolean isFinished, String cwCode, int itemId, long videoSize, int hlsType,
					long learningSubjectId, Boolean lastStudy, double process, long liveId, long groupId, int lType,
					int consumerType, String startTime, String endTime, String actualEndTime, String teacherName,
					boolean supportReplay, int status) {
		super();
		this.id = id;
		this.userId = userId;
		this.userProductId = userProductId;
		this.courseId = courseId;
		this.subjectId = subjectId;
		this.isFree = isFree;
		this.supportReply = supportReply;
		this.support = support;
		this.level = level;
		this.nodeId = nodeId;
		this.parentId = parentId;
		this.time = time;
		this.name = name;
		this.type = type;
		this.isFinished = isFinished;
		this.cwCode = cwCode;
		this.itemId = itemId;
		this.videoSize = videoSize;
		this.hlsType = hlsType;
		this.learningSubjectId = learningSubjectId;
		this.lastStudy = lastStudy;
		this.process = process;
		this.liveId = liveId;
		this.groupId = groupId;
		this.lType = lType;
		this.consumerType = consumerType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.actualEndTime = actualEndTime;
		this.teacherName = teacherName;
		this.supportReplay = supportReplay;
		this.status = status;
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

	public long getUserProductId() {
		return this.userProductId;
	}

	public void setUserProductId(long userProductId) {
		this.userProductId = userProductId;
	}

	public long getCourseId() {
		return this.courseId;
	}

	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}

	public long getSubjectId() {
		return this.subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	public long getLearningSubjectId() {
		return this.learningSubjectId;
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

	/**
	 * Autoboxes the int field, so the result is never null; an unset node returns 0.
	 */
	public Integer getItemId() {
		return this.itemId;
	}

	/**
	 * isFinished is null after the no-arg constructor or when null was passed in. This then
	 * returns false. getFinished and getIsFinished return the Boolean without unboxing.
	 */
	public boolean isFinished() {
		return Boolean.TRUE.equals(this.isFinished);
	}

	/**
	 * The boolean is autoboxed, so afterwards isFinished is non-null; a literal true or false
	 * selects this overload rather than setFinished(Boolean).
	 */
	public void setFinished(boolean finished) {
		isFinished = finished;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTime() {
		return this.time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public long getLiveId() {
		return this.liveId;
	}

	public void setLiveId(long liveId) {
		this.liveId = liveId;
	}

	public boolean isSupportReply() {
		return this.supportReply;
	}

	public void setSupportReply(boolean supportReply) {
		this.supportReply = supportReply;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getNodeId() {
		return this.nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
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

	/**
	 * Returns -1 until setNodeType is called.
	 */
	public long getNodeType() {
		return nodeType;
	}

	public void setNodeType(long nodeType) {
		this.nodeType = nodeType;
	}

	public long getVideoSize() {
		return this.videoSize;
	}

	public void setVideoSize(long videoSize) {
		this.videoSize = videoSize;
	}

	public String getDownloadRootPath() {
		return downloadRootPath;
	}

	public void setDownloadRootPath(String downloadRootPath) {
		this.downloadRootPath = downloadRootPath;
	}

	/**
	 * The same value is also reachable as the public field downLoadState; -1 is its initial value.
	 */
	public int getDownLoadState() {
		return downLoadState;
	}

	public void setDownLoadState(int downLoadState) {
		this.downLoadState = downLoadState;
	}

	public double getDownloadProcess() {
		return downloadProcess;
	}

	public void setDownloadProcess(double downloadProcess) {
		this.downloadProcess = downloadProcess;
	}

	public String getProcessDesc() {
		return processDesc;
	}

	public void setProcessDesc(String processDesc) {
		this.processDesc = processDesc;
	}

	public String getStudyProcess() {
		return studyProcess;
	}

	public void setStudyProcess(String studyProcess) {
		this.studyProcess = studyProcess;
	}

	/**
	 * The Integer is unboxed on assignment, so a null argument throws NullPointerException instead
	 * of clearing the type.
	 */
	public void setType(Integer type) {
		this.type = type;
	}

	public Boolean getFinished() {
		return this.isFinished;
	}

	/**
	 * Unlike setFinished(boolean), this can store null, after which isFinished() returns false and
	 * getFinished returns null.
	 */
	public void setFinished(Boolean isFinished) {
		this.isFinished = isFinished;
	}

	/**
	 * Unboxes the argument; null throws NullPointerException. setItemId(int) further down stores
	 * the same field.
	 */
	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}

	/**
	 * Unboxes the argument, so null throws NullPointerException; setHlsType(int) above sets the
	 * same field.
	 */
	public void setHlsType(Integer hlsType) {
		this.hlsType = hlsType;
	}

	/**
	 * The Integer is unboxed and then widened to long, so a null argument throws
	 * NullPointerException; setLearningSubjectId(long) further down accepts the full long range.
	 */
	public void setLearningSubjectId(Integer learningSubjectId) {
		this.learningSubjectId = learningSubjectId;
	}

	public Boolean getLastStudy() {
		return this.lastStudy;
	}

	public void setLastStudy(Boolean lastStudy) {
		this.lastStudy = lastStudy;
	}

	public double getProcess() {
		return this.process;
	}

	public void setProcess(double process) {
		this.process = process;
	}

	/**
	 * getlType/setlType and getLType/setLType read and write the same lType field, so either
	 * naming style sees the same value.
	 */
	public int getlType() {
		return this.lType;
	}

	public void setlType(int lType) {
		this.lType = lType;
	}

	public int getConsumerType() {
		return this.consumerType;
	}

	public void setConsumerType(int consumerType) {
		this.consumerType = consumerType;
	}

	public String getStartTime() {
		return this.startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return this.endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTeacherName() {
		return this.teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public boolean isSupportReplay() {
		return this.supportReplay;
	}

	public void setSupportReplay(boolean supportReplay) {
		this.supportReplay = supportReplay;
	}

	/**
	 * Returns the same field as isSupportReply.
	 */
	public boolean getSupportReply() {
		return this.supportReply;
	}

	public Boolean getIsFinished() {
		return this.isFinished;
	}

	public void setIsFinished(Boolean isFinished) {
		this.isFinished = isFinished;
	}

	public int getLType() {
		return this.lType;
	}

	public void setLType(int lType) {
		this.lType = lType;
	}

	/**
	 * Returns the same field as isSupportReplay.
	 */
	public boolean getSupportReplay() {
		return this.supportReplay;
	}

	public void setLearningSubjectId(long learningSubjectId) {
		this.learningSubjectId = learningSubjectId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	/**
	 * Returns the stored instance itself, so changes made through it show on this node;
	 * setAttachments may replace it with null.
	 */
	public Attachment getAttachments() {
		return attachments;
	}

	public void setAttachments(Attachment attachments) {
		this.attachments = attachments;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	/**
	 * Same value as isSupport.
	 */
	public boolean getSupport() {
		return this.support;
	}

	public String getActualEndTime() {
		return actualEndTime;
	}

	public void setActualEndTime(String actualEndTime) {
		this.actualEndTime = actualEndTime;
	}
}
