/*
 * One order together with its courses: it reuses the inherited Shopcar fields for order-level
 * values and adds the course list, a discount amount and an order id.
 */
package com.alnotro.edu.entity.shoppingcar;

import java.util.ArrayList;

/**
 * 我的订单 一个订单及其课程; 订单编号/状态/金额/支付方式/时间见Shopcar的"我的订单"字段
 */
public class OrderCenter extends Shopcar {

	// 订单中的课程
	private ArrayList<Shopcar> datalist;

	// 优惠
	private double youHui;

	// 订单Id
	private String odrderId;

	/**
	 * Returns the stored list itself, so callers share it with this order.
	 */
	public ArrayList<Shopcar> getDatalist() {
		return datalist;
	}

	public void setDatalist(ArrayList<Shopcar> datalist) {
		this.datalist = datalist;
	}

	public void setYouHui(double youHui) {
		this.youHui = youHui;
	}

	public void setOdrderId(String odrderId) {
		this.odrderId = odrderId;
	}
}
