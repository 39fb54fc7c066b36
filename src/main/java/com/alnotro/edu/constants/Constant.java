/*
 * Holds app-wide constants: the server base address, payment notify addresses, the share intent
 * key and default share addresses. It also holds three mutable static fields that act as
 * process-wide state shared by any code that reads or assigns them.
 */
package com.alnotro.edu.constants;

public class Constant {

    /**
     * The notify addresses below use the same host but are written out in full rather than built
     * from this value, so changing it leaves them unchanged.
     */
    public static final String SERVER_Address="http://203.0.113.10:8009/";//ipAddress

    //分享key
    public static final String ShareIntentKey="shareModel";
    public static final  String Alipay_NotifyUrl="http://203.0.113.10:8009/alipay/mobileNotify";
    public static final  String Wechat_NotifyUrl="http://203.0.113.10:8009/weChat/payNotify";
    /**
     * This and the next two fields are not final, so they start as null and stay null until some
     * code assigns them; every reader sees the last value written.
     */
    public static String memberShipId;
    public static String mStuNumber;
    public static String groupId;
    public static final String shareLogoDefaultUrl="http://www.edu-site.example/images1/logo.jpg";

    //公司介绍默认分享地址
    public  final static String UrlCompanyIntroduce="http://203.0.113.10/Company/ShareItem/1";
    //教学场景
    public  final static  String UrlClassroomScene="http://203.0.113.10/Company/ShareItem/2";
    //学校介绍
    public  final static String  UrlSchollScene="http://203.0.113.10/Company/ShareItem/3";
}
