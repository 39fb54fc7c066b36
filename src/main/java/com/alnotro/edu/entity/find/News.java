/*
 * Read-only record of an item's title, summary and link; having no setters, it can only be filled
 * reflectively, such as by JSON parsing.
 */
package com.alnotro.edu.entity.find;

// 教育新闻/最新活动/名师来帮你
public class News {

    private String Title;//标题
    private String Summary;//描述
    private String DataUrl;//分享地址

    public String getTitle() {
        return Title;
    }

    public String getSummary() {
        return Summary;
    }

    public String getDataUrl() {
        return DataUrl;
    }
}
