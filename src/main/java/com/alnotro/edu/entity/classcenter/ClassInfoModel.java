/*
 * Serializable value holder for one course record, filled field by field through plain getters and
 * setters with no validation or derived values. Almost every field, including statuses, flags,
 * counts and prices, is kept as a String, so values arrive and leave as text and any numeric
 * meaning is left to the caller. Only isSelect, classFee, meterialFee and lastMinge are
 * primitives, so they default to false, 0.0 and 0 instead of null. Because no serialVersionUID is
 * declared, the JVM computes one from the class structure, so adding, removing or retyping a field
 * changes the serialized form and breaks reading older serialized instances.
 */
package com.alnotro.edu.entity.classcenter;

import java.io.Serializable;

/* classModel for 即将开课 精彩直播 精品录播 最近学习 我的课题等大部分页面数据处理*/
public class ClassInfoModel implements Serializable {


    /**
     * Course id as text; null until set, and nothing here checks that it is present.
     */
    private String cGsId;//课程Id

    public String getcGsId() {
        return cGsId;
    }

    public void setcGsId(String cGsId) {
        this.cGsId = cGsId;
    }

    private String cGId;//年级Id

    public String getcGId() {
        return cGId;
    }

    public void setcGId(String cGId) {
        this.cGId = cGId;
    }

    private String cCtId;//课程类型Id

    public String getcCtId() {
        return cCtId;
    }

    public void setcCtId(String cCtId) {
        this.cCtId = cCtId;
    }


    private String cSId;//科目Id

    public String getcSId() {
        return cSId;
    }

    public void setcSId(String cSId) {
        this.cSId = cSId;
    }

    private String cPId;//项目Id

    public String getcPId() {
        return cPId;
    }

    public void setcPId(String cPId) {
        this.cPId = cPId;
    }

    /**
     * Stored as text, so sorting by it compares characters: "10" sorts before "9" unless the
     * caller parses it first.
     */
    private String cOrder;

    public String getcOrder() {
        return cOrder;
    }

    public void setcOrder(String cOrder) {
        this.cOrder = cOrder;
    }

    /**
     * Dates and times are four separate strings with no parsing, so the model never checks that
     * the begin values come before the end values.
     */
    private String cBeginDate;//开始日期

    public String getcBeginDate() {
        return cBeginDate;
    }

    public void setcBeginDate(String cBeginDate) {
        this.cBeginDate = cBeginDate;
    }

    private String cEndDate;//截至日期

    public String getcEndDate() {
        return cEndDate;
    }

    public void setcEndDate(String cEndDate) {
        this.cEndDate = cEndDate;
    }

    private String cBeginTime;//开始时间

    public String getcBeginTime() {
        return cBeginTime;
    }

    public void setcBeginTime(String cBeginTime) {
        this.cBeginTime = cBeginTime;
    }

    private String cEndTime;//结束时间

    public String getcEndTime() {
        return cEndTime;
    }

    public void setcEndTime(String cEndTime) {
        this.cEndTime = cEndTime;
    }

    private String cAddress;//课程地址

    public String getcAddress() {
        return cAddress;
    }

    public void setcAddress(String cAddress) {
        this.cAddress = cAddress;
    }

    private String cSummary;

    public String getcSummary() {
        return cSummary;
    }

    public void setcSummary(String cSummary) {
        this.cSummary = cSummary;
    }

    private String cDetail;//课程详情

    public String getcDetail() {
        return cDetail;
    }

    public void setcDetail(String cDetail) {
        this.cDetail = cDetail;
    }

    /**
     * Compare with equals against the string codes, not as numbers; a null means the value was
     * never set.
     */
    private String cStatus;//上线状态 0,下线 1，上线

    public String getcStatus() {
        return cStatus;
    }

    public void setcStatus(String cStatus) {
        this.cStatus = cStatus;
    }

    /**
     * Kept as text, so summing or comparing counts needs parsing by the caller.
     */
    private String cBuyCount;//购买数量

    public String getcBuyCount() {
        return cBuyCount;
    }

    public void setcBuyCount(String cBuyCount) {
        this.cBuyCount = cBuyCount;
    }

    private String GroupSchoolName;//集团校名称

    public String getGroupSchoolName() {
        return GroupSchoolName;
    }

    public void setGroupSchoolName(String groupSchoolName) {
        // The parameter name differs from the field only in case, so the bare assignment targets
        // the field without needing this.
        GroupSchoolName = groupSchoolName;
    }

    private String GradeName;//年级名称

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    private String ClassTypeName;//课程类型

    public String getClassTypeName() {
        return ClassTypeName;
    }

    public void setClassTypeName(String classTypeName) {
        ClassTypeName = classTypeName;
    }


    private String SubjectName;//科目名称

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    private String ProjectName;//项目名称

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    private String BookChargeCosts;//教材费

    public String getBookChargeCosts() {
        return BookChargeCosts;
    }

    public void setBookChargeCosts(String bookChargeCosts) {
        BookChargeCosts = bookChargeCosts;
    }

    /**
     * Both prices are strings, unlike classFee and meterialFee below, so the two price sets use
     * different types and are never converted between each other here.
     */
    private String OldStudent;//学生价格

    public String getOldStudent() {
        return OldStudent;
    }

    public void setOldStudent(String oldStudent) {
        OldStudent = oldStudent;
    }

    private String NewStudent;//新用户价格

    public String getNewStudent() {
        return NewStudent;
    }

    public void setNewStudent(String newStudent) {
        NewStudent = newStudent;
    }

    /**
     * String codes like the other status fields, so checks must use equals; a null value matches
     * neither code.
     */
    private String CourseIsDel;//1未删除 2已删除

    public String getCourseIsDel() {
        return CourseIsDel;
    }

    public void setCourseIsDel(String courseIsDel) {
        CourseIsDel = courseIsDel;
    }

    private String CourseStatus;//2审核结束 1 审核中

    public String getCourseStatus() {
        return CourseStatus;
    }

    public void setCourseStatus(String courseStatus) {
        CourseStatus = courseStatus;
    }

    /**
     * Flag held as a string code, not a boolean, so the caller decides how a null or unknown code
     * is treated.
     */
    private String IsCollect;  //0无 1有收藏
    public String getIsCollect() {
        return IsCollect;
    }

    public void setIsCollect(String isCollect) {
        IsCollect = isCollect;
    }

    private  String CourseCollectId;

    public String getCourseCollectId() {
        return CourseCollectId;
    }

    public void setCourseCollectId(String courseCollectId) {
        CourseCollectId = courseCollectId;
    }

    private String ShareUrl;//分享Url

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    /**
     * The popName accessors sit further down the class; field and method order has no effect on
     * behaviour.
     */
    private String popType;//推广类型Id
    private String popName;//推广类型name

    public String getPopType() {
        return popType;
    }

    public void setPopType(String popType) {
        this.popType = popType;
    }

    private String popId;//课程分享Id

    public String getPopId() {
        return popId;
    }

    public void setPopId(String popId) {
        this.popId = popId;
    }


    private String ResourceData;//课程数据Id

    public String getResourceData() {
        return ResourceData;
    }

    public void setResourceData(String resourceData) {
        ResourceData = resourceData;
    }
    /**
     * The lowercase "mobile" in this name carries into its getter and setter names, so callers
     * must use that exact spelling.
     */
    private  String  Resourcemobile;//课程数据文件
    private  String ResourceTitle;//课程数据资源名称

    public String getResourcemobile() {
        return Resourcemobile;
    }

    public void setResourcemobile(String resourcemobile) {
        Resourcemobile = resourcemobile;
    }

    public String getResourceTitle() {
        return ResourceTitle;
    }

    public void setResourceTitle(String resourceTitle) {
        ResourceTitle = resourceTitle;
    }


    private  String ResourceDataUrl;//课程资料地址

    public String getResourceDataUrl() {
        return ResourceDataUrl;
    }

    public void setResourceDataUrl(String resourceDataUrl) {
        ResourceDataUrl = resourceDataUrl;
    }

    public String getPopName() {
        return popName;
    }

    public void setPopName(String popName) {
        this.popName = popName;
    }

    private String id;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    /**
     * The getter is isSelect while the setter is setIsSelect, so tools that pair accessors by
     * JavaBean naming see two different property names; direct callers are unaffected.
     */
    private  boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    private  String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Primitive double, so an unset fee reads as 0.0 rather than null, and binary floating point
     * may not hold decimal amounts exactly.
     */
    private  double classFee;//课程费用

    public double getClassFee() {
        return classFee;
    }

    public void setClassFee(double classFee) {
        this.classFee = classFee;
    }

    /**
     * Primitive int that defaults to 0 when never set, so 0 cannot be told apart from missing.
     */
    private int lastMinge;//课程课时

    public int getLastMinge() {
        return lastMinge;
    }

    public void setLastMinge(int lastMinge) {
        this.lastMinge = lastMinge;
    }

    /**
     * Also a primitive double, separate from the string BookChargeCosts field; the class keeps the
     * two independently.
     */
    private  double meterialFee;

    public double getMeterialFee() {
        return meterialFee;
    }

    public void setMeterialFee(double meterialFee) {
        this.meterialFee = meterialFee;
    }

    private  String classTime;//课程时间

    public String getClassTime() {
        return classTime;
    }

    public void setClassTime(String classTime) {
        this.classTime = classTime;
    }

    private  String classLocation;

    public String getClassLocation() {
        return classLocation;
    }

    public void setClassLocation(String classLocation) {
        this.classLocation = classLocation;
    }
}
