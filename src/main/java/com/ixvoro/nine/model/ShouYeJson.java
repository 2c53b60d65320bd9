/*
 * Carries a list response as a return code, a description and a list of ShouYeInfor entries, each
 * entry holding one room type's fields with a getter and setter per field. Both the outer class
 * and the entry class are Serializable; neither declares serialVersionUID, so Java derives one
 * from the class shape and any change to fields or members changes it.
 */
package com.ixvoro.nine.model;

import java.io.Serializable;
import java.util.List;

/**
 * 此类定义酒店List页的json数据存储字段的类
 *
 */
public class ShouYeJson implements Serializable {
     /**
      * RetCode and RetDesc have no access modifier, so same-package code can reach them directly
      * besides the accessors.
      */
     String RetCode;
     String RetDesc;
     /**
      * The field is named List while its type is java.util.List; Java keeps type and variable
      * names apart, so in expressions inside this class the bare word List means this field.
      */
     private List<ShouYeInfor> List;

	public String getRetCode() {
		return RetCode;
	}
	public void setRetCode(String retCode) {
		RetCode = retCode;
	}
	public String getRetDesc() {
		return RetDesc;
	}
	public void setRetDesc(String retDesc) {
		RetDesc = retDesc;
	}
	public List<ShouYeInfor> getList() {
		return List;
	}
	/**
	 * Stores the caller's list reference itself, and getList hands back that same reference, so
	 * edits to it by either side show in both.
	 */
	public void setList(List<ShouYeInfor> list) {
		List = list;
	}
	/**
	 * 酒店列表项信息Json
	 */
	public class ShouYeInfor implements Serializable {

		/**
		 * ShouYeInfor is an inner, non-static class: creating one needs an enclosing ShouYeJson,
		 * and serializing one also writes out that enclosing object.
		 */
		String roomType_id;//RoomType_ID:房型ID
		String hotel_id;//酒店ID
		/**
		 * distance is a float here, while XiangQingRoomtyprList stores its distance as an int.
		 */
		float distance;// 距离 
		String sortID; //	SortID:排序字段，用于记录列表加载时的排序
		/**
		 * An entry whose state was never set reads false.
		 */
		boolean roomtype_state;//RoomType_State:房型状态（true可不可用，false可用）
		String pubdate;//AddTime:发布时间
		String address; // 位置
		double longitude;//longitude 经度

		double latitude;//Latitude 纬度

		int timelog;//TimeLog 参考时间
		String price;//Price 参考价格
		String roomType_name;//RoomType_Name 房型名称
		String bedtype;//BedType:床类型（标准大床、商务大床，商务双床，标准双床）
		String bedlength;//BedLength:床长度（1.8*2，1.35*2,1.8）
		/**
		 * roomcount stays a String, so callers parse it themselves if they need a number.
		 */
		String roomcount;//RoomCount:房间数量
		String area;//具体跟酒店位置有关：中心店、沙汀店、歌乐山店
		String hotel_Name;
		String havaWindow;//是否有窗
		String borderband;//是否有宽带
		String wifi; //	Wifi（0免费，1收费，2无）
		String hotel_shortname;//hotel_shortname
		
		
		public String getHotel_shortname() {
			return hotel_shortname;
		}
		public void setHotel_shortname(String hotel_shortname) {
			this.hotel_shortname = hotel_shortname;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public int getTimelog() {
			return timelog;
		}
		public void setTimelog(int timelog) {
			this.timelog = timelog;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public double getLongitude() {
			return longitude;
		}
		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}
		public double getLatitude() {
			return latitude;
		}
		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}
		public float getDistance() {
			return distance;
		}
		public void setDistance(float distance) {
			this.distance = distance;
		}
		public String getRoomType_id() {
			return roomType_id;
		}
		public void setRoomType_id(String roomType_id) {
			this.roomType_id = roomType_id;
		}
		public String getHotel_id() {
			return hotel_id;
		}
		public void setHotel_id(String hotel_id) {
			this.hotel_id = hotel_id;
		}
		public String getRoomType_name() {
			return roomType_name;
		}
		public void setRoomType_name(String roomType_name) {
			this.roomType_name = roomType_name;
		}
		public String getBedtype() {
			return bedtype;
		}
		public void setBedtype(String bedtype) {
			this.bedtype = bedtype;
		}
		public String getBedlength() {
			return bedlength;
		}
		public void setBedlength(String bedlength) {
			this.bedlength = bedlength;
		}
		public String getRoomcount() {
			return roomcount;
		}
		public void setRoomcount(String roomcount) {
			this.roomcount = roomcount;
		}
		public String getArea() {
			return area;
		}
		public void setArea(String area) {
			this.area = area;
		}
		public String getHotel_Name() {
			return hotel_Name;
		}
		public void setHotel_Name(String hotel_Name) {
			this.hotel_Name = hotel_Name;
		}
		public String getHavaWindow() {
			return havaWindow;
		}
		public void setHavaWindow(String havaWindow) {
			this.havaWindow = havaWindow;
		}
		public String getBorderband() {
			return borderband;
		}
		public void setBorderband(String borderband) {
			this.borderband = borderband;
		}
		public String getWifi() {
			return wifi;
		}
		public void setWifi(String wifi) {
			this.wifi = wifi;
		}
		
		
		public String getSortID() {
			return sortID;
		}
		public void setSortID(String sortID) {
			this.sortID = sortID;
		}
		public boolean isRoomtype_state() {
			return roomtype_state;
		}
		public void setRoomtype_state(boolean roomtype_state) {
			this.roomtype_state = roomtype_state;
		}
		public String getPubdate() {
			return pubdate;
		}
		public void setPubdate(String pubdate) {
			this.pubdate = pubdate;
		}
	}

}
