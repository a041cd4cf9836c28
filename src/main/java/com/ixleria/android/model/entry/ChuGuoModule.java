/*
 * Serializable module record that groups a list of ChuGuoNode catalog nodes under a moduleId and
 * name, which carry the NodeId and NodeName annotations. It has no logic of its own. The
 * constructor and setters store values, while the download count, order number, product id and
 * SelectModel are public fields that callers change directly.
 */
package com.ixleria.android.model.entry;

import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.model.annotation.NodeId;
import com.ixleria.android.model.annotation.NodeName;

import java.io.Serializable;
import java.util.List;

/**
 * 出国模块
 */
public class ChuGuoModule implements Serializable {

	/**
	 * Fixed at 1 so stored serialized modules stay readable; changing it breaks deserialization of
	 * older streams.
	 */
	private static final long serialVersionUID = 1L;

	private Long keyId;

	/**
	 * 用户ID
	 */
	private String userId;
	
	/**
	 * 休闲或私教商品（套餐）包id
	 */
	private long userProductId;

	/**
	 * 授课科目ID
	 */
	private long courseId;

	/**
	 * 部门ID
	 */
	private long learningSubjectId;

	/**
	 * 模考数
	 */
	private int mockExam;

	/**
	 * 下载选中数
	 */
	public int downLoadedCount;

	/**
	 * Public and without accessors; it starts null and is set only by direct assignment.
	 */
	public String orderNo;

	public long productId;

	/**
	 * 模块ID
	 */
	@NodeId
	private long moduleId;

	/**
	 * 模块名称
	 */
	@NodeName
	private String name;

	/**
	 * 模块简介
	 */
	private String remark;
	
	/**
	 * 课程目录节点
	 */
	private List<ChuGuoNode> nodes;
	
	/**
	 * 附件
	 */
	private Attachment attachments = new Attachment();

	/**
	 * 选择状态模型
	 */
	public SelectModel selectModel = new SelectModel();

	/**
	 * Leaves keyId, userId and nodes null, and gives attachments and selectModel fresh instances.
	 */
	public ChuGuoModule() {
	}

	/**
	 * Stores only the listed values; nodes stays null and the attachments and selectModel
	 * initializers are kept.
	 */
	public ChuGuoModule(Long keyId, String userId, long userProductId, long courseId, long learningSubjectId,
			int mockExam, long moduleId, String name, String remark) {
		super();
		this.keyId = keyId;
		this.userId = userId;
		this.userProductId = userProductId;
		this.courseId = courseId;
		this.learningSubjectId = learningSubjectId;
		this.mockExam = mockExam;
		this.moduleId = moduleId;
		this.name = name;
		this.remark = remark;
	}


	public Long getKeyId() {
		return keyId;
	}

	public void setKeyId(Long keyId) {
		this.keyId = keyId;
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

	public long getModuleId() {
		return moduleId;
	}

	public void setModuleId(long moduleId) {
		this.moduleId = moduleId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns null until setNodes is called, so callers must check before iterating.
	 */
	public List<ChuGuoNode> getNodes() {
		return nodes;
	}

	public void setNodes(List<ChuGuoNode> nodes) {
		this.nodes = nodes;
	}

	public long getUserProductId() {
		return userProductId;
	}

	public void setUserProductId(long userProductId) {
		this.userProductId = userProductId;
	}

	/**
	 * Returns the stored instance itself, not a copy.
	 */
	public Attachment getAttachments() {
		return attachments;
	}

	public void setAttachments(Attachment attachments) {
		this.attachments = attachments;
	}

	public int getMockExam() {
		return mockExam;
	}

	public void setMockExam(int mockExam) {
		this.mockExam = mockExam;
	}
	
	
}
