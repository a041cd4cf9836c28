/*
 * Stores one course record as a Serializable bean. Most members are getters and setters, while a
 * group of methods tests seasonCode for year substrings. copyObject makes a deep copy by writing
 * the object through Java serialization and reading it back. Courses can form a tree, with
 * children in catalogCourseList and a parent in the public pModel field, and both copying and
 * printing follow these links. Fields are declared throughout the class, not only at the top, so
 * some sit after the methods that use them.
 */
package com.ixleria.android.model;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class SharkModel implements Serializable{

	/**
	 * Fixed stream id checked when copyObject reads its bytes back; the write and the read in that
	 * method use the same class, so the two agree.
	 */
	private static final long serialVersionUID = 6664080105158509134L;
	private String admissionUrl;
	private long buyTime;
	private int courseId;
	private int courseStatus;
	private int courseType;
	private String endDateString;
	private String name;
	private NearestLiveModel nearestLive;
	/**
	 * Explicit false equals the Java default; isPayDelay below does the same.
	 */
	private boolean needAdmission = false;
	private boolean needDropout;
	private boolean needSign;
	private String orderNo;
	private long productId;
	private int productLine;
	private int productType;
	private int seasonId;
	private String signURL;
	private int sort;
	private String userId;
	private long dropoutStartTime;
	private long dropoutEndTime;
	/**
	 * Starts as an empty string so the season checks below can call contains on it without a null
	 * check; after setSeasonCode(null) those checks throw NullPointerException.
	 */
	private String seasonCode = "";
	private long userProductId;
	private boolean needArchives;
	private String archivesUrl;
	private String courseWapUrl;
	private boolean isHide;
	private boolean isTop;
	private String countDown;
	private String allowDelayDate;
	private int delayType;
	private String delayLaterDate;
	private int delayDays;
	private int subjectId;
	private boolean isPayDelay = false;
	private String payDelayUrl;
	public boolean isPayDelay() {
		return isPayDelay;
	}

	public void setPayDelay(boolean payDelay) {
		isPayDelay = payDelay;
	}

	public String getPayDelayUrl() {
		return payDelayUrl;
	}

	public void setPayDelayUrl(String payDelayUrl) {
		this.payDelayUrl = payDelayUrl;
	}

	public String getCountDown() {
		return countDown;
	}

	public void setCountDown(String countDown) {
		this.countDown = countDown;
	}

	/**
	 * Child courses of the same type. copyObject serializes them along with this object, so the
	 * copy gets its own child objects too.
	 */
	private List<SharkModel> catalogCourseList;
	/**
	 * Public link to a parent course, readable and writable without the accessors. If a parent
	 * lists a child whose pModel points back, the graph has a cycle; Java serialization writes
	 * each object once and keeps back references, so copyObject does not loop on it.
	 */
	public SharkModel pModel;


	private boolean isDayiService;

	/**
	 * Reads isScreenshotBook, declared further down.
	 */
	public boolean isScreenshotBook() {
		return isScreenshotBook;
	}

	public List<SharkModel> getCatalogCourseList() {
		return catalogCourseList;
	}

	public SharkModel getpModel() {
		return pModel;
	}

	public void setpModel(SharkModel pModel) {
		this.pModel = pModel;
	}

	public void setCatalogCourseList(List<SharkModel> catalogCourseList) {
		this.catalogCourseList = catalogCourseList;
	}

	public boolean isHide() {
		return isHide;
	}

	public void setHide(boolean hide) {
		isHide = hide;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean top) {
		isTop = top;
	}

	public String getAdmissionUrl() {
		return admissionUrl;
	}

	public void setAdmissionUrl(String admissionUrl) {
		this.admissionUrl = admissionUrl;
	}

	public long getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(long buyTime) {
		this.buyTime = buyTime;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getCourseStatus() {
		return courseStatus;
	}

	public void setCourseStatus(int courseStatus) {
		this.courseStatus = courseStatus;
	}

	public int getCourseType() {
		return courseType;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public String getEndDateString() {
		// Returns an empty string for both null and "" via TextUtils.isEmpty, so callers never get
		// null here, though toString prints the raw field.
		return TextUtils.isEmpty(endDateString) ? "" : endDateString;
	}

	public void setEndDateString(String endDateString) {
		this.endDateString = endDateString;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public NearestLiveModel getNearestLive() {
		return nearestLive;
	}

	public void setNearestLive(NearestLiveModel nearestLive) {
		this.nearestLive = nearestLive;
	}

	public boolean isNeedAdmission() {
		return needAdmission;
	}

	public void setNeedAdmission(boolean needAdmission) {
		this.needAdmission = needAdmission;
	}

	public boolean isNeedDropout() {
		return needDropout;
	}

	public void setNeedDropout(boolean needDropout) {
		this.needDropout = needDropout;
	}

	public boolean isNeedSign() {
		return needSign;
	}

	public void setNeedSign(boolean needSign) {
		this.needSign = needSign;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public int getProductLine() {
		return productLine;
	}

	public void setProductLine(int productLine) {
		this.productLine = productLine;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public int getSeasonId() {
		return seasonId;
	}

	public void setSeasonId(int seasonId) {
		this.seasonId = seasonId;
	}

	public String getSignURL() {
		return signURL;
	}

	public void setSignURL(String signURL) {
		this.signURL = signURL;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getDropoutStartTime() {
		return dropoutStartTime;
	}

	public void setDropoutStartTime(long dropoutStartTime) {
		this.dropoutStartTime = dropoutStartTime;
	}

	public long getDropoutEndTime() {
		return dropoutEndTime;
	}

	public void setDropoutEndTime(long dropoutEndTime) {
		this.dropoutEndTime = dropoutEndTime;
	}

	public String getSeasonCode() {
		return seasonCode;
	}
	
	/**
	 * Substring test, not equality: any seasonCode containing 2018a, e.g. "2018a", returns true.
	 * That same code also contains 2018, so is2018KaoYan is true for it as well.
	 */
	public boolean isQiuJiBan() {
		if (seasonCode.contains("2018a")) {
			return true;
		}
		return false;
	}

	/**
	 * Matches 2018 anywhere in the code; with the starting seasonCode of "" this and every other
	 * year check returns false.
	 */
	public boolean is2018KaoYan() {
		if (seasonCode.contains("2018")) {
			return true;
		}
		return false;
	}
	
	/**
	 * The year checks do not exclude each other. A code holding two of the year strings makes both
	 * checks true, and a code holding none makes all of them false.
	 */
	public boolean is2017KaoYan() {
		if (seasonCode.contains("2017")) {
			return true;
		}
		return false;
	}

	public boolean is2019KaoYan() {
		if (seasonCode.contains("2019")) {
			return true;
		}
		return false;
	}

	public boolean is2020KaoYan() {
		if (seasonCode.contains("2020")) {
			return true;
		}
		return false;
	}

	public boolean is2021KaoYan() {
		if (seasonCode.contains("2021")) {
			return true;
		}
		return false;
	}

	public boolean is2022KaoYan() {
		if (seasonCode.contains("2022")) {
			return true;
		}
		return false;
	}

	public boolean is2023KaoYan() {
		if (seasonCode.contains("2023")) {
			return true;
		}
		return false;
	}

	public void setSeasonCode(String seasonCode) {
		this.seasonCode = seasonCode;
	}
	

	public long getUserProductId() {
		return userProductId;
	}

	public void setUserProductId(long userProductId) {
		this.userProductId = userProductId;
	}

	public boolean isNeedArchives() {
		return needArchives;
	}

	public void setNeedArchives(boolean needArchives) {
		this.needArchives = needArchives;
	}

	public String getArchivesUrl() {
		return archivesUrl;
	}

	public void setArchivesUrl(String archivesUrl) {
		this.archivesUrl = archivesUrl;
	}

	public String getCourseWapUrl() {
		return courseWapUrl;
	}

	public void setCourseWapUrl(String courseWapUrl) {
		this.courseWapUrl = courseWapUrl;
	}

	public boolean isDayiService() {
		return isDayiService;
	}

	public void setDayiService(boolean dayiService) {
		isDayiService = dayiService;
	}

	/**
	 *
	 * 深拷贝此类
	 *
	 */
	public SharkModel copyObject() {
		 // Stays null unless every step of the round trip succeeds, and that null is what the
		 // method returns on failure.
		 SharkModel parent = null;
		ByteArrayOutputStream byteOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        ByteArrayInputStream byteInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            // writeObject walks every reachable non-transient field, including nearestLive,
            // attachments, catalogCourseList and pModel. If any object it reaches is not
            // Serializable, it throws NotSerializableException, which the catch below swallows.
            byteOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteOutputStream);
            objectOutputStream.writeObject(this);

            // Reading the bytes back builds new objects for the whole graph, which makes the copy
            // deep: changing the copy's children does not touch the originals.
            byteInputStream = new ByteArrayInputStream(byteOutputStream.toByteArray());
            objectInputStream = new ObjectInputStream(byteInputStream);
            // The cast matches because the first object written was this SharkModel.
            parent = (SharkModel) objectInputStream.readObject();
        } catch (Exception e) {

        } finally {
            // Runs whether or not the copy worked. The catch above is empty, so a failed copy
            // leaves no log and shows only as a null result.
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                // byteOutputStream is the first thing assigned in the try, so it is non-null here
                // once its constructor has returned; closing a ByteArrayOutputStream has no
                // effect.
                byteOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Callers get null on failure and must check before using the copy.
        return parent;
    }
	private String expireRemind;

	public String getExpireRemind() {
		return expireRemind;
	}

	public void setExpireRemind(String expireRemind) {
		this.expireRemind = expireRemind;
	}

	private int totalProcess;

	public int getTotalProcess() {
		return totalProcess;
	}

	public void setTotalProcess(int totalProcess) {
		this.totalProcess = totalProcess;
	}

	public boolean isNeedProcess() {
		return needProcess;
	}

	public void setNeedProcess(boolean needProcess) {
		this.needProcess = needProcess;
	}

	/**
	 * Declared after its accessors; field order in Java does not affect them.
	 */
	private boolean needProcess;

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
	/**
	 * Read and written by getLearningTaskType and setLearningTaskType near the end of the class.
	 */
	private int learningTaskType;
	public int getDelayDays() {
		return delayDays;
	}

	public void setDelayDays(int delayDays) {
		this.delayDays = delayDays;
	}

	public String getDelayLaterDate() {
		return delayLaterDate;
	}

	public void setDelayLaterDate(String delayLaterDate) {
		this.delayLaterDate = delayLaterDate;
	}

	public int getDelayType() {
		return delayType;
	}

	public void setDelayType(int delayType) {
		this.delayType = delayType;
	}

	public String getAllowDelayDate() {
		return allowDelayDate;
	}

	public void setAllowDelayDate(String allowDelayDate) {
		this.allowDelayDate = allowDelayDate;
	}

	/**
	 * Accessor names say SupportProduct while the field is isSupport, declared just below.
	 */
	public boolean isSupportProduct() {
		return isSupport;
	}

	public void setSupportProduct(boolean supportProduct) {
		isSupport = supportProduct;
	}

	private boolean isSupport;
	private boolean isScreenshotBook;
	private int tagType;

	public int getTagType() {
		return tagType;
	}

	public void setTagType(int tagType) {
		this.tagType = tagType;
	}

	/**
	 * catalogCourseList is printed recursively. pModel is printed by its courseId only, so a
	 * child's link back to a parent that lists that child does not recurse.
	 */
	@Override
	public String toString() {
		// Leaves out isPayDelay, payDelayUrl, isSupport, isScreenshotBook, tagType, attachments
		// and learningTaskType. It prints endDateString raw, so null shows as 'null' even though
		// its getter returns an empty string; nearestLive is printed through its own toString.
		return "SharkModel{" +
				"admissionUrl='" + admissionUrl + '\'' +
				", buyTime=" + buyTime +
				", courseId=" + courseId +
				", courseStatus=" + courseStatus +
				", courseType=" + courseType +
				", endDateString='" + endDateString + '\'' +
				", name='" + name + '\'' +
				", nearestLive=" + nearestLive +
				", needAdmission=" + needAdmission +
				", needDropout=" + needDropout +
				", needSign=" + needSign +
				", orderNo='" + orderNo + '\'' +
				", productId=" + productId +
				", productLine=" + productLine +
				", productType=" + productType +
				", seasonId=" + seasonId +
				", signURL='" + signURL + '\'' +
				", sort=" + sort +
				", userId='" + userId + '\'' +
				", dropoutStartTime=" + dropoutStartTime +
				", dropoutEndTime=" + dropoutEndTime +
				", seasonCode='" + seasonCode + '\'' +
				", userProductId=" + userProductId +
				", needArchives=" + needArchives +
				", archivesUrl='" + archivesUrl + '\'' +
				", isHide=" + isHide +
				", isTop=" + isTop +
				", isDayiService=" + isDayiService +
				", expireRemind='" + expireRemind + '\'' +
				", totalProcess=" + totalProcess +
				", needProcess=" + needProcess +
				", courseWapUrl='" + courseWapUrl + '\'' +
				", subjectId=" + subjectId +
				", delayType=" + delayType +
				", delayDays=" + delayDays +
				", delayLaterDate='" + delayLaterDate + '\'' +
				", allowDelayDate='" + allowDelayDate + '\'' +
				", countDown='" + countDown + '\'' +
				", catalogCourseList=" + catalogCourseList +
				", pModel=" + (pModel == null ? null : pModel.courseId) +
				'}';
	}

	/**
	 * Serialized along with the course in copyObject, so when non-null its object must be
	 * Serializable for the copy to succeed.
	 */
	private CourseListAttachments attachments;

	public CourseListAttachments getAttachments() {
		return attachments;
	}

	public void setAttachments(CourseListAttachments attachments) {
		this.attachments = attachments;
	}


	public int getLearningTaskType() {
		return learningTaskType;
	}

	public void setLearningTaskType(int learningTaskType) {
		this.learningTaskType = learningTaskType;
	}
}
