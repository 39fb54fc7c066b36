/*
 * Carries the title, text, link and logo of one share with no setters; being Serializable lets it
 * travel as an Intent extra, which WebViewActivity reads with getSerializableExtra.
 */
package com.alnotro.edu.entity.common;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareModel implements Serializable {
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareLogo;

    /**
     * Any argument may be null; StudentMienActivity passes null for the logo.
     */
    public ShareModel(String shareTitle, String shareContent, String shareUrl, String shareLogo) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareUrl = shareUrl;
        this.shareLogo = shareLogo;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareLogo() {
        return shareLogo;
    }
}
