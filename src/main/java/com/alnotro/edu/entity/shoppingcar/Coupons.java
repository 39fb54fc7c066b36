/*
 * Coupon record with a face value, type, name, validity dates, remark and ids; it is Serializable,
 * so it can be passed between screens in an Intent or Bundle.
 */
package com.alnotro.edu.entity.shoppingcar;

import java.io.Serializable;

// 代金券
public class Coupons implements Serializable {

    private double price;//面值
    private String type;//代金券类型
    private String name;//名称
    /**
     * Both dates are kept as plain strings; nothing here parses, orders or checks them.
     */
    private String beginDate;//开始日期
    private String endDate;//结束日期
    private String remark;//备注
    /**
     * This id, type and id have setters but no getters in this class, so they can be written here
     * but not read back through it.
     */
    private String DaJinQuanId;//代金券Id
    private String id;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDaJinQuanId(String daJinQuanId) {
        DaJinQuanId = daJinQuanId;
    }

    public void setId(String id) {
        this.id = id;
    }
}
