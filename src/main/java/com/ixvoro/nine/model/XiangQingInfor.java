/*
 * Carries a detail response: a return code and description, lists of services, hotel records and
 * images, two counts and a score. The outer fields are private with only getters and nothing in
 * this class assigns them, so they keep their defaults unless filled by reflection. XiangQingList
 * turns its comma-separated facility and service strings into lists and exposes its 0/1 collection
 * flag as a boolean. Three nested classes are inner classes tied to an enclosing instance, while
 * XiangQingRoomtyprList is static; most nested fields have setters.
 */
package com.ixvoro.nine.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 介绍详情的json数据实体类
 * 
 * @ClassName: XiangQingInfor
 * 
 */
public class XiangQingInfor implements Serializable {

	/**
	 * Deserialization checks this fixed value against the stream's, so field changes that leave it
	 * as is still match older serialized data, while changing it makes that data fail to load.
	 */
	private static final long serialVersionUID = 8416275490663742929L;

	private String RetCode; // 返回类型(0\1)
	private String RetDesc;// 返回描述
	/**
	 * Each list getter returns the stored reference, which is null if the field was never filled.
	 */
	private List<XiangQingService> Service;
	private List<XiangQingList> List;

	private List<XiangQingImagelist> Imagelist;
	/**
	 * Plcount and Imgcount are ints, so they read 0 until set.
	 */
	private int Plcount;
	private int Imgcount;

	
	
	/**
	 * The code is kept as a String, so callers compare it as text.
	 */
	public String getRetCode() {
		return RetCode;
	}
	
	public int getPlcount() {
		return Plcount;
	}

	public int getImgcount() {
		return Imgcount;
	}
	
	/**
	 * getScoure reads Scoure, declared below it; Java lets methods refer to fields declared later
	 * in the class.
	 */
	public float getScoure() {
		return Scoure;
	}

	/**
	 * Scoure is a float and reads 0 until set.
	 */
	private float Scoure;
	
	public String getRetDesc() {
		return RetDesc;
	}
	
	public List<XiangQingService> getService() {
		return Service;
	}

	public List<XiangQingList> getList() {
		return List;
	}

	/**
	 * Images come back in the stored order; nothing here sorts them or picks the cover.
	 */
	public List<XiangQingImagelist> getImagelist() {
		return Imagelist;
	}

	/**
	 * 酒店服务类型
	 * 
	 * @ClassName: XiangQingService
	 * 
	 */
	public class XiangQingService implements Serializable {
		/**
		 * XiangQingService is an inner class, so each instance holds its enclosing XiangQingInfor
		 * and serializing it writes that object out too.
		 */
		String service_id;// 类型代号
		String service_name;// 类型名称
		String service_desc;// 类型描述
		/**
		 * type_id and sortID are ints here, though sortID is a String in ShouYeInfor.
		 */
		int type_id;// 类型序号
		String pubdate;// 备注
		int sortID;// 列表排序

		public String getService_id() {
			return service_id;
		}

		public void setService_id(String service_id) {
			this.service_id = service_id;
		}

		public String getService_name() {
			return service_name;
		}

		public void setService_name(String service_name) {
			this.service_name = service_name;
		}

		public int getSortID() {
			return sortID;
		}

		public void setSortID(int sortID) {
			this.sortID = sortID;
		}

		public String getService_desc() {
			return service_desc;
		}

		public void setService_desc(String service_desc) {
			this.service_desc = service_desc;
		}

		public int getType_id() {
			return type_id;
		}

		public void setType_id(int type_id) {
			this.type_id = type_id;
		}

		public String getPubdate() {
			return pubdate;
		}

		public void setPubdate(String pubdate) {
			this.pubdate = pubdate;
		}

	}

	/**
	 * 酒店信息
	 * 
	 * @ClassName: XiangQingList
	 * 
	 */
	public class XiangQingList implements Serializable {
		/*
		 * :是否有停车场 Contact_Address: 联系地址 WiFi:是否有Wifi Price 参考价格
		 * RoomCount 预留空白参考值 Comment_Score: 评论得分 RoomType_Name : 房型名称 TimeLog：
		 * 参考时间 longitude 经度 Latitude 纬度 Distance 距离（离登陆点的米数）
		 * Contact_Mobile:联系电话 Hotel_ID:酒店ID Hotel_Icon :酒店图标代号 Hotel_Name :酒店名称
		 * Hotel_ShortName: 酒店短名称 Hotel_Star : 酒店星级 Hotel_Special : 酒店特色 Hotel_Desc
		 * : 酒店描述（信息） 备注 Warm_Prompt : 温馨提示 列表排序 Licence : 营业执照 Company_Code :
		 * 税务登记证 Tax_Paper : 卫生许可证 AddTime : 发布时间
		 */
		private String isparkinglot;// :是否有停车场
		/**
		 * XiangQingList fields are private, and each has a getter and setter below except the
		 * facility strings, services and collection, which are read through the split-list methods
		 * and the boolean collection pair.
		 */
		private String contact_address;// : 联系地址
		private String wifi;// :是否有Wifi
		private String price;// 参考价格
		/**
		 * roomcount is an int here but a String in ShouYeInfor.
		 */
		private int roomcount;// 预留空白参考值
		private String comment_score;// 评论得分
		private String roomType_name;// : 房型名称
		private int timeLog;// 参考时间
		/**
		 * longitude and latitude are doubles that read 0.0 when never set.
		 */
		private double longitude;// 经度
		private double latitude;// 纬度
		/**
		 * distance is an int here, a float in ShouYeInfor.
		 */
		private int distance;// 距离（离登陆点的米数）
		private String contact_mobile;// 联系电话
		private String hotel_id;// 酒店ID
		/**
		 * hotel_icon is an int code here, unlike the String hotel_icon in ShouCang.
		 */
		private int hotel_icon;// 酒店图标代号
		private String hotel_name;// 酒店名称
		private String hotel_shortname;// 酒店短名称
		private String hotel_star;// 酒店星级
		private String hotel_special;// 酒店特色
		private String hotel_desc;// 酒店描述（信息） 备注
		private String warm_prompt;// 温馨提示
		private int sortID;// 列表排序
		private String licence;// 营业执照
		private int company_code;// 税务登记证
		private String tax_paper;// 卫生许可证
		private String pubdate;// 发布时间

		/**
		 * Each facility string holds comma-separated names; the list methods below split it.
		 */
		private String HotelFacilities;//酒店设施
		private String GuestRoomFacilities;//客房设施
		private String CateringFacilities;//餐饮设施
		private String EntertainmentFacilities;//娱乐设施
		private String TrafficFacilities;//交通设施
		private String services;  //酒店服务
		/**
		 * Only 1 counts as collected: isCollected returns false for 0 and for any other value,
		 * such as 2.
		 */
		private int collection; //0未收藏，1已收藏
		
		/**
		 * Returns a new list on every call, never null: a null or empty field gives an empty list.
		 * The string is split on commas and empty pieces are dropped, so "Pool,,Gym" gives Pool
		 * and Gym; split also drops trailing empties, and pieces are not trimmed, so "Pool, Gym"
		 * keeps the space in " Gym".
		 */
		public List<String> getHotelFacilityList() {
			List<String> facilityList = new ArrayList<String>();
			if (!TextUtils.isEmpty(HotelFacilities)) {
				for (String f : HotelFacilities.split(",")) {
					if (!TextUtils.isEmpty(f)) {
						facilityList.add(f);
					}
				}
			}
			return facilityList;
		}
		
		/**
		 * Same splitting as getHotelFacilityList, applied to GuestRoomFacilities; the returned
		 * list is a fresh ArrayList that callers may change without touching the field.
		 */
		public List<String> getGuestRoomFacilityList() {
			List<String> facilityList = new ArrayList<String>();
			if (!TextUtils.isEmpty(GuestRoomFacilities)) {
				for (String f : GuestRoomFacilities.split(",")) {
					if (!TextUtils.isEmpty(f)) {
						facilityList.add(f);
					}
				}
			}
			return facilityList;
		}
		
		/**
		 * Same rule for CateringFacilities: null gives an empty list and blank entries between
		 * commas are skipped.
		 */
		public List<String> getCateringFacilityList() {
			List<String> facilityList = new ArrayList<String>();
			if (!TextUtils.isEmpty(CateringFacilities)) {
				for (String f : CateringFacilities.split(",")) {
					if (!TextUtils.isEmpty(f)) {
						facilityList.add(f);
					}
				}
			}
			return facilityList;
		}
		
		/**
		 * Same rule for EntertainmentFacilities; a lone comma, for example, yields an empty list.
		 */
		public List<String> getEntertainmentFacilityList() {
			List<String> facilityList = new ArrayList<String>();
			if (!TextUtils.isEmpty(EntertainmentFacilities)) {
				for (String f : EntertainmentFacilities.split(",")) {
					if (!TextUtils.isEmpty(f)) {
						facilityList.add(f);
					}
				}
			}
			return facilityList;
		}
		
		/**
		 * Same rule for TrafficFacilities; a single name with no comma comes back as a one-item
		 * list.
		 */
		public List<String> getTrafficFacilityList() {
			List<String> facilityList = new ArrayList<String>();
			if (!TextUtils.isEmpty(TrafficFacilities)) {
				for (String f : TrafficFacilities.split(",")) {
					if (!TextUtils.isEmpty(f)) {
						facilityList.add(f);
					}
				}
			}
			return facilityList;
		}
		
		/**
		 * Same rule for services, so any change to the splitting has to be made in all six methods
		 * to keep them alike.
		 */
		public List<String> getServiceList() {
			List<String> serviceList = new ArrayList<String>();
			if (!TextUtils.isEmpty(services)) {
				for (String s : services.split(",")) {
					if (!TextUtils.isEmpty(s)) {
						serviceList.add(s);
					}
				}
			}
			return serviceList;
		}
		
		/**
		 * Reads the int collection field; setCollection is its only writer in this class.
		 */
		public boolean isCollected() {
			return collection == 1;
		}
		
		/**
		 * Writes 1 for true and 0 for false, the only values setCollection can store.
		 */
		public void setCollection(boolean isCollected) {
			this.collection = (isCollected == true ? 1 : 0);
		}
		
		public String getIsparkinglot() {
			return isparkinglot;
		}
		
		public void setIsparkinglot(String isparkinglot) {
			this.isparkinglot = isparkinglot;
		}

		public String getContact_address() {
			return contact_address;
		}

		public void setContact_address(String contact_address) {
			this.contact_address = contact_address;
		}

		public String getWifi() {
			return wifi;
		}

		public void setWifi(String wifi) {
			this.wifi = wifi;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public int getRoomcount() {
			return roomcount;
		}

		public void setRoomcount(int roomcount) {
			this.roomcount = roomcount;
		}

		public String getComment_score() {
			return comment_score;
		}

		public void setComment_score(String comment_score) {
			this.comment_score = comment_score;
		}

		public String getRoomType_name() {
			return roomType_name;
		}

		public void setRoomType_name(String roomType_name) {
			this.roomType_name = roomType_name;
		}

		public int getTimeLog() {
			return timeLog;
		}

		public void setTimeLog(int timeLog) {
			this.timeLog = timeLog;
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

		public String getContact_mobile() {
			return contact_mobile;
		}

		public void setContact_mobile(String contact_mobile) {
			this.contact_mobile = contact_mobile;
		}

		public String getHotel_id() {
			return hotel_id;
		}

		public void setHotel_id(String hotel_id) {
			this.hotel_id = hotel_id;
		}

		public int getHotel_icon() {
			return hotel_icon;
		}

		public void setHotel_icon(int hotel_icon) {
			this.hotel_icon = hotel_icon;
		}

		public String getHotel_name() {
			return hotel_name;
		}

		public void setHotel_name(String hotel_name) {
			this.hotel_name = hotel_name;
		}

		public String getHotel_shortname() {
			return hotel_shortname;
		}

		public void setHotel_shortname(String hotel_shortname) {
			this.hotel_shortname = hotel_shortname;
		}

		public String getHotel_star() {
			return hotel_star;
		}

		public void setHotel_star(String hotel_star) {
			this.hotel_star = hotel_star;
		}

		public String getHotel_special() {
			return hotel_special;
		}

		public void setHotel_special(String hotel_special) {
			this.hotel_special = hotel_special;
		}

		public String getHotel_desc() {
			return hotel_desc;
		}

		public void setHotel_desc(String hotel_desc) {
			this.hotel_desc = hotel_desc;
		}

		public String getWarm_prompt() {
			return warm_prompt;
		}

		public void setWarm_prompt(String warm_prompt) {
			this.warm_prompt = warm_prompt;
		}

		public int getSortID() {
			return sortID;
		}

		public void setSortID(int sortID) {
			this.sortID = sortID;
		}

		public String getLicence() {
			return licence;
		}

		public void setLicence(String licence) {
			this.licence = licence;
		}

		public int getCompany_code() {
			return company_code;
		}

		public void setCompany_code(int company_code) {
			this.company_code = company_code;
		}

		public String getTax_paper() {
			return tax_paper;
		}

		public void setTax_paper(String tax_paper) {
			this.tax_paper = tax_paper;
		}

		public String getPubdate() {
			return pubdate;
		}

		public void setPubdate(String pubdate) {
			this.pubdate = pubdate;
		}

		public int getDistance() {
			return distance;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}
	}

	/**
	 * 图片信息
	 * 
	 * @ClassName: XiangQingImagelist
	 * 
	 */
	public class XiangQingImagelist implements Serializable {

		/**
		 * XiangQingImagelist is also an inner class tied to an enclosing XiangQingInfor.
		 */
		String img_id;// 图片代号
		String img_name;// 图片名称
		String album_id;// 相册代号
		String imgurl;// 图片地址
		/**
		 * iscover is a boolean and reads false unless set to true.
		 */
		boolean iscover; // 是否做为封面(1\0)
		String pubdate;// 备注
		/**
		 * ablum_name and album_id are separate Strings; nothing in this class links them.
		 */
		String ablum_name;//ablum_name：相册名称
		
		
		public String getImg_id() {
			return img_id;
		}
		public void setImg_id(String img_id) {
			this.img_id = img_id;
		}
		public String getImg_name() {
			return img_name;
		}
		public void setImg_name(String img_name) {
			this.img_name = img_name;
		}
		public String getAlbum_id() {
			return album_id;
		}
		public void setAlbum_id(String album_id) {
			this.album_id = album_id;
		}
		public String getImgurl() {
			return imgurl;
		}
		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}
		public boolean isIscover() {
			return iscover;
		}
		public void setIscover(boolean iscover) {
			this.iscover = iscover;
		}
		public String getPubdate() {
			return pubdate;
		}
		public void setPubdate(String pubdate) {
			this.pubdate = pubdate;
		}
		public String getAblum_name() {
			return ablum_name;
		}
		public void setAblum_name(String ablum_name) {
			this.ablum_name = ablum_name;
		}
	}

	
	/**
	 * 房型价格数据实体类
	 */
	public static class XiangQingRoomtyprList implements Serializable{
		
		/**
		 * XiangQingRoomtyprList is static, unlike the other nested classes, so it can be built on
		 * its own without an XiangQingInfor and serializing it writes no enclosing object.
		 */
		String roomType_id;//RoomType_ID:房型ID
		String hotel_id;//酒店ID
		/**
		 * distance and roomcount are ints here, while ShouYeInfor keeps distance as a float and
		 * roomcount as a String.
		 */
		int distance;// 距离 
		int sortID; //	SortID:排序字段，用于记录列表加载时的排序
		boolean roomtype_state;//RoomType_State:房型状态（true可不可用，false可用）
		String pubdate;//AddTime:发布时间
		String address; // 位置
		double longitude;//longitude 经度

		double latitude;//Latitude 纬度

		/**
		 * timelog is an int and reads 0 until set, as roomtype_state reads false.
		 */
		int timelog;//TimeLog 参考时间
		String price;//Price 参考价格
		String roomType_name;//RoomType_Name 房型名称
		String bedtype;//BedType:床类型（标准大床、商务大床，商务双床，标准双床）
		String bedlength;//BedLength:床长度（1.8*2，1.35*2,1.8）
		int roomcount;//RoomCount:房间数量
		String area;//具体跟酒店位置有关：中心店、沙汀店、歌乐山店
		String havaWindow;//是否有窗
		String borderband;//是否有宽带
		String wifi; //	Wifi（0免费，1收费，2无）
		String isparkinglot;//是否有停车场
		/**
		 * startime and endtime are kept as Strings; no code here parses or compares them.
		 */
		String startime; //开始时间
		String endtime;  //结束时间
		/**
		 * payType and saleprice have getters but no setters; getSalePriceString returns the raw
		 * String without parsing it.
		 */
		String payType;  //付款方式  
		String saleprice;  //销售价格

		public String getSalePriceString() {
			return saleprice;
		}

		public String getPayType() {
			return payType;
		}

		public String getStartime() {
			return startime;
		}

		public void setStartime(String startime) {
			this.startime = startime;
		}

		public String getEndtime() {
			return endtime;
		}

		public void setEndtime(String endtime) {
			this.endtime = endtime;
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

		public String getIsparkinglot() {
			return isparkinglot;
		}

		public void setIsparkinglot(String isparkinglot) {
			this.isparkinglot = isparkinglot;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public int getDistance() {
			return distance;
		}

		public void setDistance(int distance) {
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

		public int getRoomcount() {
			return roomcount;
		}

		public void setRoomcount(int roomcount) {
			this.roomcount = roomcount;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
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

		public int getSortID() {
			return sortID;
		}

		public void setSortID(int sortID) {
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
