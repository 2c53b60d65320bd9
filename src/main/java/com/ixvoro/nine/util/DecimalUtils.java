/*
 * Formats a number with a fixed count of decimal places.
 */
package com.ixvoro.nine.util;

import java.text.DecimalFormat;

/**
 * 功能描述	按指定的小数位数格式化
 *
 */
public class DecimalUtils {
	public static String format(double src,int accurateCount)
	{
		if(accurateCount<0)
			return "Error";
		// For accurateCount 2 the pattern is "######0.00", so 3.14159 becomes "3.14" and 0.5
		// becomes "0.50". A count of 0 gives an integer with no decimal point.
		String formatString="######0";
		if(accurateCount>0)
		{
			formatString+=".";
			for(int i=0;i<accurateCount;i++)
			{
				formatString+="0";
			}
		}
		DecimalFormat df=new DecimalFormat(formatString);
		return df.format(src);
	}
}
