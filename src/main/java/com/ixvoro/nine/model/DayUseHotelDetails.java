/*
 * Adds a room type list to what XiangQingInfor holds. The element type DayUseRoomType subclasses
 * XiangQingRoomtyprList and declares no members of its own.
 */
package com.ixvoro.nine.model;

import java.util.List;

public class DayUseHotelDetails extends XiangQingInfor {

	private static final long serialVersionUID = -1904874195967756608L;
	private List<DayUseRoomType> RoomtyprList;

	/**
	 * An empty subclass; its instances carry exactly what XiangQingRoomtyprList carries.
	 */
	public static class DayUseRoomType extends XiangQingRoomtyprList {

	}

	public List<DayUseRoomType> getRoomtyprList() {
		return RoomtyprList;
	}

	public void setRoomtyprList(List<DayUseRoomType> roomtyprList) {
		this.RoomtyprList = roomtyprList;
	}

}
