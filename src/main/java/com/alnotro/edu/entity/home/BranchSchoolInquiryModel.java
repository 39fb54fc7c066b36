/*
 * Read-only record of a branch-school result's title, content and link; with no setters, it is
 * filled reflectively, such as by JSON parsing.
 */
package com.alnotro.edu.entity.home;

// 分校查询
public class BranchSchoolInquiryModel {

    private String Title;//标题
    private String Content;//内容
    private String DataUrl;//分享地址

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public String getDataUrl() {
        return DataUrl;
    }
}
