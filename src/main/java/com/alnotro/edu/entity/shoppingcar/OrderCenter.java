package com.alnotro.edu.entity.shoppingcar;

import java.util.ArrayList;

/**
 * 我的订单 一个订单及其课程
 */
public class OrderCenter {

	// 订单中的课程
	private ArrayList<Shopcar> datalist;

	// 订单状态
	private String orderState;

	// 支付金额
	private String orderPrice;

	// 支付方式
	private String payType;

	// 优惠
	private double youHui;

	// 订单编号
	private String orderNum;

	// 订单Id
	private String odrderId;

	// 下单时间
	private String orderTime;

	public ArrayList<Shopcar> getDatalist() {
		return datalist;
	}

	public void setDatalist(ArrayList<Shopcar> datalist) {
		this.datalist = datalist;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setYouHui(double youHui) {
		this.youHui = youHui;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public void setOdrderId(String odrderId) {
		this.odrderId = odrderId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
}
