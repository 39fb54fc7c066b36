/*
 * Plain holder for one teaching-team entry: five string fields with getters and setters and no
 * logic between them. Unlike the other models it does not implement Serializable, so it cannot be
 * passed where a Serializable value is required.
 */
package com.alnotro.edu.entity.home;

// 师资团队
public class MasterTeam {

    private String tTitle;//标题
    private String tSummary;//描述
    private String tImage;//图片
    private String tType;//分享类型

    public String gettTitle() {
        return tTitle;
    }

    public void settTitle(String tTitle) {
        this.tTitle = tTitle;
    }

    public String gettSummary() {
        return tSummary;
    }

    public void settSummary(String tSummary) {
        this.tSummary = tSummary;
    }

    public String gettImage() {
        return tImage;
    }

    public void settImage(String tImage) {
        this.tImage = tImage;
    }

    public String gettType() {
        return tType;
    }

    public void settType(String tType) {
        this.tType = tType;
    }

    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }


    /**
     * Declared after its accessors; field order does not matter in Java, and it stays null until
     * settId is called.
     */
    private String tId;    //数据Id

    private String DataUrl;//分享地址

    public String getDataUrl() {
        return DataUrl;
    }

    public void setDataUrl(String dataUrl) {
        DataUrl = dataUrl;
    }
}
