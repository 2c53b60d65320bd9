/*
 * Date helpers: a shared yyyy-MM-dd formatter, the length of a day in milliseconds (86,400,000),
 * and today's date with the time removed.
 */
package com.ixvoro.nine.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils 
{
	/** @brief 格式为 yyyy-MM-dd */
	public static final SimpleDateFormat FORMATER_YMD = new SimpleDateFormat("yyyy-MM-dd");
	/** @brief 一天对应的毫秒数 */
	public static long TIMEMILLS_OF_ONE_DAY = 24 * 60 * 60 * 1000;
	
	/**
	 * @brief 得到Calendar对象， 只带年、月、日信息
	 * @throws ParseException 
	 */
	public static Calendar getYMDCalendar() throws ParseException
	{
		// Formatting the current time as yyyy-MM-dd and parsing it back drops the hours, minutes
		// and seconds. The Calendar returned is midnight today in the default time zone.
		final Date nd = new Date(); 
		final String nowDateString = FORMATER_YMD.format(nd);
		Date nowDate = FORMATER_YMD.parse(nowDateString);
		Calendar nowCal = Calendar.getInstance();
		nowCal.setTime(nowDate);
		
		return nowCal;
	}
}
