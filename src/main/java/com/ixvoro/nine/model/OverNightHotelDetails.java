/*
 * Extends XiangQingInfor with a list of OverNightRoomType entries, each of which extends
 * XiangQingRoomtyprList with a list of SubPrice records. SubPrice keeps saleroomcount and
 * saleprice as comma-separated text and derives values from them on every call: the smallest
 * count, and a parsed list of prices.
 */
package com.ixvoro.nine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OverNightHotelDetails extends XiangQingInfor implements Serializable {

	private static final long serialVersionUID = -1623802652511638695L;
	
	public List<OverNightRoomType> getRoomtyprList() {
		return RoomtyprList;
	}
	
	public void setRoomtyprList(List<OverNightRoomType> roomtyprList) {
		RoomtyprList = roomtyprList;
	}
	
	public static class OverNightRoomType extends XiangQingRoomtyprList {
		private static final long serialVersionUID = -6827343838717093159L;
		
		public List<SubPrice> getUnprice() {
			return unprice;
		}
		
		public void setUnprice(List<SubPrice> unprice) {
			this.unprice = unprice;
		}
		
		public static class SubPrice implements Serializable {
			
			public String getSaleroomcountString() {
				return saleroomcount;
			}
			
			/**
			 * Splits on commas and keeps the minimum, so 3,1,2 gives 1. split drops trailing empty
			 * pieces, so 3,1, also gives 1. An empty string, or an empty or non-numeric piece
			 * elsewhere, throws NumberFormatException, and a null field throws
			 * NullPointerException.
			 */
			public int getSaleroomcount() {
				String[] counts = saleroomcount.split(",");
				int count = Integer.valueOf(counts[0]);
				for (int i = 1; i < counts.length; ++i) {
					count = Math.min(count, Integer.valueOf(counts[i]));
				}
				return count;
			}
			
			/**
			 * Builds a new list on every call, one Double per comma-separated piece in order, so
			 * 120.5,98 gives 120.5 and 98.0. Like getSaleroomcount, it fails on empty or
			 * non-numeric pieces.
			 */
			public List<Double> getSalepriceList() {
				List<Double> list = new ArrayList<Double>();
				String[] prices = saleprice.split(",");
				for (int i = 0; i < prices.length; ++i) {
					list.add(Double.valueOf(prices[i]));
				}
				return list;
			}
			
			public String getSaleprice() {
				return saleprice;
			}
			
			public String getTitle() {
				return title;
			}
			
			public String getRoomtype_id() {
				return roomtype_id;
			}
			
			public int getRoomState_id() {
				return roomState_id;
			}
			
			public int getId() {
				return id;
			}
			
			public String getUser_id() {
				return user_id;
			}
			
			public String getHotel_id() {
				return hotel_id;
			}
			
			public String getPrice() {
				return price;
			}
			
			public String getPayType() {
				return payType;
			}
			
			public String getRemaker() {
				return remaker;
			}
			
			public String getRateCode() {
				return rateCode;
			}
			
			public String getIsAllot() {
				return isAllot;
			}
			
			private String title;
			private String roomtype_id;// 房型ID
			private int roomState_id;
			private int id;
			private String user_id;// 用户ID
			private String hotel_id;// 酒店ID
			private String price;// 售价
			private String payType;// 支付方式
			private String remaker;// 备注
			private String rateCode;// 协议
			private String isAllot;// 分配
			private String saleprice; // 售价
			private String saleroomcount; // 房间数量
		}
		
		private List<SubPrice> unprice;
		
	}

	private List<OverNightRoomType> RoomtyprList;

}
