/*
 * Models one purchase order and parses it from server JSON. parseFromJSONobj unwraps a response at
 * body.orderList and hands each entry to parseFromJson, which reads uppercase keys plus the
 * lowercase type and isHide. Most string fields come out as empty strings when their key is
 * missing or null, so they can be shown without null checks. The payment constants name the values
 * of paymentType, and toString prints most fields one per line.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order implements Serializable{

	/**
	 * 未选择付费方式
	 */
	public static final int UNCHOSEN_PAYTYPE = 0;
	/**
	 * 第三方付费
	 */
	public static final int THIRD_PARTY_PAYMENT = 1;
	/**
	 * 手机话费
	 */

	public static final int MOBILE_PAYMENT = 2;

	private static final long serialVersionUID = -4868024205623809770L;


	/**
	 * 订单ID
	 */
	private String id;
	
	/**
	 * 产品名称
	 */
	private String productionName;
	/**
	 * 产品介绍
	 */
	private String productionDes;
	/**
	 * 产品logo
	 */
	private String productionLogo;
	/**
	 * 是否包月
	 */
	private boolean isMonthly;
	/**
	 * 价格
	 */
	private String priceContent;
	/**
	 * 折扣描述
	 */
	private String discountContent;
	/**
	 * 实际价格
	 */
	private String realPriceContent;
	/**
	 * 下单时间
	 */
	private String orderPlacedTime;
	/**
	 * 订购起始日期
	 */
	private String buyStartDate;
	/**
	 * 订购到期日期
	 */
	private String buyEndDate;
	/**
	 * 付费类型
	 */
	private int paymentType;
	/**
	 * 手机号码
	 */
	private String mobileNum;
	/**
	 * 所属群组
	 */
	private String groupId;
	/**
	 * 订购日期
	 */
	private String billingDay;
	
	/**
	 * Read from the lowercase key type; no constants for it are defined here, and a missing key
	 * gives 0.
	 */
	private int type;
	
	public String getGroupId() {
		return groupId;
	}

	public String getBillingDay() {
		return billingDay;
	}
	
	public void setBillingDay(String billingDay) {
		this.billingDay = billingDay;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setProductionName(String productionName) {
		this.productionName = productionName;
	}
	public void setProductionDes(String productionDes) {
		this.productionDes = productionDes;
	}
	public void setProductionLogo(String productionLogo) {
		this.productionLogo = productionLogo;
	}
	public void setMonthly(boolean isMonthly) {
		this.isMonthly = isMonthly;
	}
	public void setPriceContent(String priceContent) {
		this.priceContent = priceContent;
	}
	public void setDiscountContent(String discountContent) {
		this.discountContent = discountContent;
	}
	public void setRealPriceContent(String realPriceContent) {
		this.realPriceContent = realPriceContent;
	}
	public void setOrderPlacedTime(String orderPlacedTime) {
		this.orderPlacedTime = orderPlacedTime;
	}
	public void setBuyStartDate(String buyStartDate) {
		this.buyStartDate = buyStartDate;
	}
	public void setBuyEndDate(String buyEndDate) {
		this.buyEndDate = buyEndDate;
	}
	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}
	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}
	public String getId() {
		return id;
	}
	public String getProductionName() {
		return productionName;
	}
	public String getProductionDes() {
		return productionDes;
	}
	public String getProductionLogo() {
		return productionLogo;
	}
	public boolean isMonthly() {
		return isMonthly;
	}
	public String getPriceContent() {
		return priceContent;
	}
	public String getDiscountContent() {
		return discountContent;
	}
	public String getRealPriceContent() {
		return realPriceContent;
	}
	public String getOrderPlacedTime() {
		return orderPlacedTime;
	}
	public String getBuyStartDate() {
		return buyStartDate;
	}
	public String getBuyEndDate() {
		return buyEndDate;
	}
	public int getPaymentType() {
		return paymentType;
	}
	public String getMobileNum() {
		return mobileNum;
	}
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * 获取是否隐藏
	 */
	public int getIsHide() {
		return isHide;
	}
	
	/**
	 * 设置是否隐藏
	 */
	public void setIsHide(int isHide) {
		this.isHide = isHide;
	}
	/**
	 * Read from the lowercase key isHide, 0 when absent; its getter and setter sit above the
	 * field.
	 */
	private int isHide;
	
	
	
	/**
	 * The isNull checks map both a missing key and a JSON null to an empty string; ORDERID goes
	 * straight through optString without that check.
	 */
	public static Order parseFromJson(JSONObject jsonObj){
		Order order = new Order();
		order.id = jsonObj.optString("ORDERID");
		order.productionName = jsonObj.isNull("PRODUCTIONNAME") ? "" :jsonObj.optString("PRODUCTIONNAME");
		order.productionDes = jsonObj.isNull("PRODUCTIONDESC") ? "" :jsonObj.optString("PRODUCTIONDESC");
		order.productionLogo = jsonObj.isNull("PRODUCTIONLOGO") ? "" :jsonObj.optString("PRODUCTIONLOGO");
		// Only ISMONTHLY equal to 1 means monthly; 0, 2 or a missing key give false.
		order.isMonthly = jsonObj.optInt("ISMONTHLY") == 1;
		order.priceContent = jsonObj.isNull("PRICECONTENT") ? "" :jsonObj.optString("PRICECONTENT");
		order.discountContent = jsonObj.isNull("DISCOUNTCONTENT") ? "" :jsonObj.optString("DISCOUNTCONTENT");
		order.realPriceContent = jsonObj.isNull("REALPRICECONTENT") ? "" :jsonObj.optString("REALPRICECONTENT");
		order.orderPlacedTime = jsonObj.isNull("ORDERPLACEDDATE") ? "" :jsonObj.optString("ORDERPLACEDDATE");
		order.buyStartDate = jsonObj.isNull("BUYSTARTDATE") ? "" :jsonObj.optString("BUYSTARTDATE");
		order.buyEndDate = jsonObj.isNull("BUYENDDATE") ? "" :jsonObj.optString("BUYENDDATE");
		order.paymentType = jsonObj.optInt("PAYMENTTYPE");
		order.mobileNum = jsonObj.isNull("MOBILENUM") ? "" :jsonObj.optString("MOBILENUM");
		order.groupId = jsonObj.isNull("GROUPID") ? "" :jsonObj.optString("GROUPID");
		order.billingDay = jsonObj.isNull("BILLINGDAY") ? "" :jsonObj.optString("BILLINGDAY");
		order.type = jsonObj.optInt("type");
		order.isHide = jsonObj.optInt("isHide");
		return order;
	}
	/**
	 * Returns an empty list, never null, when obj is null or body or orderList is missing or
	 * empty. Each orderList entry is expected to be an object: optJSONObject yields null for
	 * anything else, and parseFromJson reads from that null directly. Example: a body with two
	 * orders gives a two-element list in array order.
	 */
	public static List<Order> parseFromJSONobj(JSONObject obj){
		List<Order> list = new ArrayList<Order>();
		if(obj != null){
			JSONObject json = obj.optJSONObject("body");
			if(json != null){
				JSONArray array = json.optJSONArray("orderList");
				if(array != null && array.length() > 0){
					for(int i=0;i < array.length();i++){
						JSONObject jsonobj = array.optJSONObject(i);
						Order order = Order.parseFromJson(jsonobj);
						list.add(order);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Prints one field per line; groupId and isHide are not included.
	 */
	@Override
	public String toString() {
		return "id = "+id+"\n productionName = "+productionName+"\n productionDes = " +
				""+productionDes+"\n productionLogo = "+productionLogo+"\n isMonthly = "+isMonthly+"\n priceContent = " +
						""+priceContent+"\n discountContent = "+discountContent+"\n realPriceContent = "+realPriceContent+"" +
								"\n orderPlacedTime = "+orderPlacedTime+"\n buyStartData = "+buyStartDate+"\n buyEndDate = "+buyEndDate+"" +
										"\n paymentType = "+paymentType+"\n mobileNum = "+mobileNum+"\n billingDay = "+billingDay+"" +
												"\n type = "+type;
	}

	
	
	
	
}
