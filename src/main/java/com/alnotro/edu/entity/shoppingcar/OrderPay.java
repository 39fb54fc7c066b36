/*
 * Amounts shown when checking an order before payment: total, discount, coupon and amount due. All
 * four are Strings, so they hold the text as supplied and no arithmetic or formatting happens
 * here; being Serializable lets the object be passed in an Intent.
 */
package com.alnotro.edu.entity.shoppingcar;

import java.io.Serializable;

// 订单核对金额
public class OrderPay implements Serializable {

    private String TotalMoney;//总金额
    private String YouHuiMoney;//优惠金额
    private String DaiJinQuanMoney;//代金券金额
    private String YingFuMoney;//应付金额

    public String getTotalMoney() {
        return TotalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        TotalMoney = totalMoney;
    }

    public String getYouHuiMoney() {
        return YouHuiMoney;
    }

    public void setYouHuiMoney(String youHuiMoney) {
        YouHuiMoney = youHuiMoney;
    }

    public String getDaiJinQuanMoney() {
        return DaiJinQuanMoney;
    }

    public void setDaiJinQuanMoney(String daiJinQuanMoney) {
        DaiJinQuanMoney = daiJinQuanMoney;
    }

    public String getYingFuMoney() {
        return YingFuMoney;
    }

    public void setYingFuMoney(String yingFuMoney) {
        YingFuMoney = yingFuMoney;
    }
}
