/*
 * One student showcase entry, filled by Gson in StudentMienActivity, which matches these field
 * names as written against the JSON keys; its title, summary and link become the detail page's
 * share content.
 */
package com.alnotro.edu.entity.find;

// 学员风采
public class StudentMine {

    private String sTitle;//标题
    private String sSummary;//描述
    private String sImage;//图片
    private String DataUrl;//分享地址

    public String getsTitle() {
        return sTitle;
    }

    public String getsSummary() {
        return sSummary;
    }

    public String getsImage() {
        return sImage;
    }

    public String getDataUrl() {
        return DataUrl;
    }
}
