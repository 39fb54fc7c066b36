package com.alnotro.edu.entity.common;

/**
 * Declaration order fixes ordinal(). Adding a constant in the middle shifts every one after it.
 */
public enum  Payment {

    GuangDa,//广大学币支付
    Alipay,//支付宝
    Wechat,
    YinLian//银联支付
}
