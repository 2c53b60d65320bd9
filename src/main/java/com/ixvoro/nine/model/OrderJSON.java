/*
 * Holds a response with a result code, a description and a list of Order records, exposed through
 * getters only, with no setters. Order is a static nested class, so records can exist without an
 * OrderJSON instance. Both classes fix their serialVersionUID, so serialized forms stay compatible
 * while those constants are unchanged. Two getters reshape their values: datein and dateout are
 * cut at the first T, and order_type falls back to 1.
 */
package com.ixvoro.nine.model;

import java.io.Serializable;
import java.util.List;

public class OrderJSON implements Serializable {

	private static final long serialVersionUID = 8034881334928413840L;
	
	public static class Order implements Serializable {
		private static final long serialVersionUID = 7357802029649061235L;

		public String getDatecome() {
			return datecome;
		}

		public String getOrderhotel_hzNo() {
			return orderhotel_hzNo;
		}

		public String getOrder_Name() {
			return order_Name;
		}

		public String getOrder_cardid() {
			return order_cardid;
		}

		public double getOrder_money() {
			return order_money;
		}

		public String getOrder_shState() {
			return order_shState;
		}

		public String getOrder_No() {
			return order_No;
		}

		public String getHotel_icon() {
			return hotel_icon;
		}

		public String getContact_phone() {
			return contact_phone;
		}

		public String getHotel_name() {
			return hotel_name;
		}

		public String getRoomType_name() {
			return roomType_name;
		}

		public String getBedtype() {
			return bedtype;
		}

		public String getContact_address() {
			return contact_address;
		}

		public String getOrder_id() {
			return order_id;
		}

		public String getUser_id() {
			return user_id;
		}

		public String getHotel_id() {
			return hotel_id;
		}

		public String getOrder_phone() {
			return order_phone;
		}

		public String getRoomType_id() {
			return roomType_id;
		}

		public String getDatein() {
			return removeTimeT(datein);
		}

		public String getDateout() {
			return removeTimeT(dateout);
		}

		/**
		 * Returns the text before the first T; for example dayTtime becomes day, and Tx becomes
		 * the empty string. With no T, indexOf gives -1 and substring throws, and a null src also
		 * throws; both are caught and src is returned unchanged.
		 */
		private String removeTimeT(String src) {
			try {
				src = src.substring(0, src.indexOf("T"));
			} catch (Exception e) {
			}
			return src;
		}

		public String getPaytype() {
			return paytype;
		}

		public String getPerson_id() {
			return person_id;
		}

		public String getOrder_state() {
			return order_state;
		}

		public boolean isIscontact() {
			return iscontact;
		}

		public int getOrder_count() {
			return order_count;
		}

		public String getPubdate() {
			return pubdate;
		}

		public String getSfpj() {
			return sfpj;
		}

		public String getComment_content() {
			return comment_content;
		}

		public String getComment_time() {
			return comment_time;
		}
		
		/**
		 * Zero, the default for an unset int, and any negative value are reported as 1; for
		 * example 0 and -3 both give 1, while 2 gives 2.
		 */
		public int getOrder_type() {
			return order_type > 0 ? order_type : 1;
		}
		
		public int getOrderhotel_type() {
			return orderhotel_type;
		}
		
		public int getOrder_confirm() {
			return order_confirm;
		}
		
		public int getOrder_sourse() {
			return Order_sourse;
		}
		
		public String getJyh() {
			return jyh;
		}
		
		String order_Name;

		String order_No;

		String order_cardid;

		String order_id;

		String user_id;

		String hotel_id;

		String order_phone;

		String roomType_id;

		String datein;

		String dateout;

		String datecome;

		String paytype;

		String person_id;

		String order_state;

		String order_shState;

		boolean iscontact;

		int order_count;

		String pubdate;

		String sfpj;

		String comment_content;

		String comment_time;

		String hotel_icon;

		String contact_phone;

		String hotel_name;

		String roomType_name;

		String bedtype;

		String contact_address;

		/**
		 * order_money is a double here, while MyPingLunJson keeps its money as a float.
		 */
		double order_money;
		
		int order_type;
		
		int orderhotel_type;
		
		String orderhotel_hzNo;
		
		int order_confirm;
		
		int Order_sourse;
		
		String jyh;
	}

	String RetCode;

	String RetDesc;

	/**
	 * These fields are package-private and have no setters, so only direct field writes fill them.
	 */
	List<Order> List;

	public String getRetCode() {
		return RetCode;
	}

	public String getRetDesc() {
		return RetDesc;
	}

	public List<Order> getList() {
		return List;
	}
}
