package com.alnotro.edu.entity.common;

/**
 * 分享渠道
 */
public enum  SharePlatEnum {

    /**
     * NULL is an ordinary constant, not Java null. It stands for having no share channel.
     */
    NULL,//无渠道
    QQ,//QQ
    SinaWeibo,//新浪微博
    WechatMoments,//微信朋友圈
    Wechat,//微信
    WechatFavorite,//微信收藏
    QZone,//QQ空间
}
