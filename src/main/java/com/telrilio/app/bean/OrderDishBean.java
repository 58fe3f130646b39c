/*
 * Holds an order's dish breakdown: OrderData carries the table, headcount and money totals, and
 * each OrderItem a dish with its materia and practice extras. All amounts and counts are strings.
 */
package com.telrilio.app.bean;

import java.util.List;

/**
 * 订单菜式详情的Bean
 */
public class OrderDishBean {

	public String code;
	public OrderData data;
	public String message;
	
	public class OrderData{
		public String orgId;
		public String orgname;
		public String orderNo;
		public String tableName;
		public String createPerson;
		public String persons;
		public String consume;
		public String receivable;
		public String paid;
		public String noDeduct;
		public String discount;
		public List<OrderItem> orderItem;
	}
	
	public class OrderItem{
		public String dishName;
		public String num;
		public String price;
		public String diskPrice;
		public List<OrderMateria> orderMateria;
		public List<OrderPractice> orderPractice;
	}
	
	/**
	 * Materia and practice entries share the same name, num, price and diskPrice shape as their
	 * dish.
	 */
	public class OrderMateria{
		public String materiaName;
		public String num;
		public String price;
		public String diskPrice;
	}
	
	public class OrderPractice{
		public String practiceName;
		public String num;
		public String price;
		public String diskPrice;
	}
}
