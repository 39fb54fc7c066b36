/*
 * Holds one shopping-cart course row as a serializable bean, along with its order, activity and
 * pricing details. Each field has one getter and one setter that store or return the value
 * unchanged, with no validation, conversion or cross-field checks. Amounts come in two forms:
 * String fields such as CourseCosts, money and orderPrice, and nullable Double fields such as
 * price, yhprice, cjPrice and CourseYouHui. getClassInfoModel is the one derived view, turning
 * ShoppingCartCourseId into a fresh ClassInfoModel.
 */
package com.alnotro.edu.entity.shoppingcar;

import com.alnotro.edu.entity.classcenter.ClassInfoModel;

import java.io.Serializable;

/**
 * Serializable holds only because every field is a String, a boxed Double or a boolean. Adding a
 * field of a non-serializable type would make serializing an instance throw
 * NotSerializableException.
 */
public class Shopcar implements Serializable {

	/**
	 * Cart-course key, and the only value getClassInfoModel copies into the model it builds, so
	 * set it before calling that method.
	 */
	private String ShoppingCartCourseId;
	// 购物车Id
	private String ShoppingCartID;

	// 是否为大促活动(是否为限时购课程)
	private String IsYouHui;

	// 课程级别Id
	private String CourseGradeId;

	// 课程级别名称
	private String CourseGradeName;

	// 课程类别(周末专属课程、短期课程或精品课程)
	private String CourseClasstypeId;

	/**
	 * Its accessors are getcTitle and setcTitle, keeping the lowercase c, as do the cBeginDate,
	 * cEndDate, cBeginTime and cEndTime accessors, so rename field and accessors together.
	 */
	private String cTitle;

	// 周末、短期
	private String CourseClassTypeName;

	// 学科Id
	private String CourseSubjectId;

	// 学科名称
	private String CourseSubjectName;

	// 项目Id
	private String CoursePorjectId;

	// 项目名称
	private String CourseProjectName;

	// 费用
	private String CourseCosts;

	// 课程总数
	private String CourseCount;

	// 报名数
	private String CourseBuyCount;

	// 0：网上 1：面授
	private String CourseAddress;

	// 预约命题费
	private String BookChargeCosts;

	// 机构名称
	private String CourseGroupSchoolName;

	// 是否收藏
	private String IsCollect;

	// ////////////////////活动详情新增/////////////////////

	// TB_Wap_CourseOrder 订单Id
	private String OrderId;

	// TB_Wap_CourseOrSer_ReviewS 课程评论Id
	private String CommentId;

	// TB_Wap_CourseOrder 订单状态
	private String OrderStatus;

	// TB_Wap_CourseOrder_Details 课程类型
	private String CourseStatus;

	// TB_Wap_CourseOrder_Details Id
	private String OrderCourseId;

	// 活动价格
	private Double CourseYouHui;

	/**
	 * Separate from CourseStatus, with its own accessor pair; writing one never changes the other,
	 * so a reader must use the same field its producer set.
	 */
	private String CoutseStatus;

	// TB_Wap_ShoppingCartCource IsDel

	private String CourseIsDel;

	// 我的订单
	private String orderNum;
	private String orderState;

	/**
	 * The Double fields (this one, cjPrice, price and CourseYouHui) start as null, so their
	 * getters return null until set, and unboxing that result into a double throws
	 * NullPointerException.
	 */
	private Double yhprice;
	// 限制购买
	private String StateDescription;
	private Double cjPrice;
	private String id;
	private String mark;
	private String state;
	private String course;
	private String orderCode;
	/**
	 * money, orderPrice, CourseCosts and BookChargeCosts keep amounts as text exactly as set;
	 * arithmetic needs parsing by the caller, and blank or non-numeric text is not rejected here.
	 */
	private String money;
	/**
	 * Date and time parts are separate strings stored without parsing, so their format and
	 * begin-before-end order are whatever the setter received.
	 */
	private String cBeginDate;
	private String cEndDate;
	private String cBeginTime;
	private String cEndTime;
	private String orderPrice;
	private String payType;
	private String orderTime;
	private Double price;
	// 是否选中状态
	private boolean isClassChecked;
	private String type;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsCollect() {
		return IsCollect;
	}

	public void setIsCollect(String isCollect) {
		// Works without "this." only because the field name is capitalized and the parameter is
		// not. Renaming the parameter to match the field would make this a self-assignment that
		// drops the value; the other capitalized fields rely on the same difference.
		IsCollect = isCollect;
	}

	public String getBookChargeCosts() {
		return BookChargeCosts;
	}

	public void setBookChargeCosts(String bookChargeCosts) {
		BookChargeCosts = bookChargeCosts;
	}

	public String getcTitle() {
		return cTitle;
	}

	public void setcTitle(String cTitle) {
		this.cTitle = cTitle;
	}

	public String getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		OrderStatus = orderStatus;
	}

	public String getCourseIsDel() {
		return CourseIsDel;
	}

	public void setCourseIsDel(String courseIsDel) {
		CourseIsDel = courseIsDel;
	}

	public String getCommentId() {
		return CommentId;
	}

	public void setCommentId(String commentId) {
		CommentId = commentId;
	}

	public String getCourseStatus() {
		return CourseStatus;
	}

	public void setCourseStatus(String courseStatus) {
		CourseStatus = courseStatus;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getOrderCourseId() {
		return OrderCourseId;
	}

	public void setOrderCourseId(String orderCourseId) {
		OrderCourseId = orderCourseId;
	}

	public Double getCourseYouHui() {
		return CourseYouHui;
	}

	public void setCourseYouHui(Double courseYouHui) {
		CourseYouHui = courseYouHui;
	}

	/**
	 * Builds a new ClassInfoModel on every call and sets only its id, e.g. ShoppingCartCourseId
	 * "1024" yields a model whose id is "1024". No other field is carried over, and changes to the
	 * returned model do not flow back here.
	 */
	public ClassInfoModel getClassInfoModel() {
		ClassInfoModel cim = new ClassInfoModel();
		cim.setId(ShoppingCartCourseId);
		return cim;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getCourseGradeName() {
		return CourseGradeName;
	}

	public void setCourseGradeName(String courseGradeName) {
		CourseGradeName = courseGradeName;
	}

	/**
	 * Declared among the methods, but it is an ordinary instance field like the rest, with its
	 * accessors directly below.
	 */
	private String GradeType;

	public String getGradeType() {
		return GradeType;
	}

	public void setGradeType(String gradeType) {
		GradeType = gradeType;
	}

	public String getCourseClasstypeId() {
		return CourseClasstypeId;
	}

	public void setCourseClasstypeId(String courseClasstypeId) {
		CourseClasstypeId = courseClasstypeId;
	}

	public String getCourseClassTypeName() {
		return CourseClassTypeName;
	}

	public void setCourseClassTypeName(String courseClassTypeName) {
		CourseClassTypeName = courseClassTypeName;
	}

	public String getCourseSubjectId() {
		return CourseSubjectId;
	}

	public void setCourseSubjectId(String courseSubjectId) {
		CourseSubjectId = courseSubjectId;
	}

	public String getCourseSubjectName() {
		return CourseSubjectName;
	}

	public void setCourseSubjectName(String courseSubjectName) {
		CourseSubjectName = courseSubjectName;
	}

	public String getCoursePorjectId() {
		return CoursePorjectId;
	}

	public void setCoursePorjectId(String coursePorjectId) {
		CoursePorjectId = coursePorjectId;
	}

	public String getCourseProjectName() {
		return CourseProjectName;
	}

	public void setCourseProjectName(String courseProjectName) {
		CourseProjectName = courseProjectName;
	}

	public String getCourseCosts() {
		return CourseCosts;
	}

	public void setCourseCosts(String courseCosts) {
		CourseCosts = courseCosts;
	}

	public String getCourseCount() {
		return CourseCount;
	}

	public void setCourseCount(String courseCount) {
		CourseCount = courseCount;
	}

	public String getCourseBuyCount() {
		return CourseBuyCount;
	}

	public void setCourseBuyCount(String courseBuyCount) {
		CourseBuyCount = courseBuyCount;
	}

	public String getCourseAddress() {
		return CourseAddress;
	}

	public void setCourseAddress(String courseAddress) {
		CourseAddress = courseAddress;
	}

	public String getCourseGradeId() {
		return CourseGradeId;
	}

	public void setCourseGradeId(String courseGradeId) {
		CourseGradeId = courseGradeId;
	}

	public Double getCjPrice() {
		return cjPrice;
	}

	public void setCjPrice(Double cjPrice) {
		this.cjPrice = cjPrice;
	}

	public String getCourseGroupSchoolName() {
		return CourseGroupSchoolName;
	}

	public void setCourseGroupSchoolName(String courseGroupSchoolName) {
		CourseGroupSchoolName = courseGroupSchoolName;
	}

	public String getIsYouHui() {
		return IsYouHui;
	}

	public void setIsYouHui(String isYouHui) {
		IsYouHui = isYouHui;
	}

	public String getShoppingCartID() {
		return ShoppingCartID;
	}

	public void setShoppingCartID(String shoppingCartID) {
		ShoppingCartID = shoppingCartID;
	}

	public String getCoutseStatus() {
		return CoutseStatus;
	}

	public void setCoutseStatus(String coutseStatus) {
		CoutseStatus = coutseStatus;
	}

	public String getStateDescription() {
		return StateDescription;
	}

	public void setStateDescription(String stateDescription) {
		StateDescription = stateDescription;
	}

	public String getcBeginDate() {
		return cBeginDate;
	}

	public void setcBeginDate(String cBeginDate) {
		this.cBeginDate = cBeginDate;
	}

	public String getcEndDate() {
		return cEndDate;
	}

	public void setcEndDate(String cEndDate) {
		this.cEndDate = cEndDate;
	}

	public String getcBeginTime() {
		return cBeginTime;
	}

	public void setcBeginTime(String cBeginTime) {
		this.cBeginTime = cBeginTime;
	}

	public String getcEndTime() {
		return cEndTime;
	}

	public void setcEndTime(String cEndTime) {
		this.cEndTime = cEndTime;
	}

	public String getShoppingCartCourseId() {
		return ShoppingCartCourseId;
	}

	public void setShoppingCartCourseId(String shoppingCartCourseId) {
		// Affects the id of any ClassInfoModel built afterwards, but not of models already
		// returned.
		ShoppingCartCourseId = shoppingCartCourseId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isClassChecked() {

		return isClassChecked;
	}

	public void setIsClassChecked(boolean isClassChecked) {
		this.isClassChecked = isClassChecked;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getYhprice() {
		return yhprice;
	}

	public void setYhprice(Double yhprice) {
		this.yhprice = yhprice;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}
}
