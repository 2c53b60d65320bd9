/*
 * Reads and writes three private SharedPreferences files: History for search keywords with times,
 * UserInfo for the login name and the MD5pwd string, and Others for stay dates and the showNew
 * flag. Each file is looked up once and then held in a static field, so only the first activity
 * passed for a file is used to open it. writeUserInfo also stores random filler strings under the
 * KEYS_CONFUSION1 and KEYS_CONFUSION2 keys next to the real entries.
 */
package com.ixvoro.nine.util;

import static com.ixvoro.nine.util.DateUtils.FORMATER_YMD;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixvoro.nine.model.History;
import com.ixvoro.nine.ui.OActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class SPManager {

	public static final String NAME_HISTORY = "History";
	public static final String NAME_USERINFO = "UserInfo";
	public static final String NAME_OTHERS = "Others";
	private static final String KEY_TIME = "Time";
	private static final String KEY_NAME = "Name";
	private static final String KEY_IN_DATE = "StartDate";
	private static final String KEY_OUT_DATE = "EndDate";
	public static final String KEY_USERNAME = "11232de";
	public static final String KEY_MD5PWD = "oow33";
	public static final String KEY_SHOWNEW = "showNew";
	public static final String[] KEYS_CONFUSION1 = { "1233exw", "332fee",
			"55ff", "44gggge" };
	public static final String[] KEYS_CONFUSION2 = { "lklwke11", "weo324",
			"oerr23", "fdsf1111" };
	private static SharedPreferences UserInfoSP;
	private static SharedPreferences OthersSP;
	private static SharedPreferences HistorySP;

	private static SharedPreferences getUserInfoSP(OActivity activity) {
		if (UserInfoSP == null) {
			UserInfoSP = activity.getSharedPreferences(NAME_USERINFO,
					Context.MODE_PRIVATE);
		}
		return UserInfoSP;
	}

	public static SharedPreferences getOthersSP(OActivity activity) {
		if (OthersSP == null) {
			OthersSP = activity.getSharedPreferences(NAME_OTHERS,
					Context.MODE_PRIVATE);
		}
		return OthersSP;

	}

	public static void writeDate(String inDate, String outDate,
			OActivity activity) {
		SharedPreferences OthersSP = getOthersSP(activity);

		Editor editor = OthersSP.edit();
		editor.putString(KEY_IN_DATE, inDate);
		editor.putString(KEY_OUT_DATE, outDate);
		editor.commit();
	}

	public static String[] getDates(OActivity activity)
			throws ParseException {
		// Formatting and then parsing today drops the time of day, so the comparison below works
		// in whole days.
		Date nd = new Date();
		String nowDateString = FORMATER_YMD.format(nd);
		nd = FORMATER_YMD.parse(nowDateString);
		Calendar nowDate = Calendar.getInstance();
		nowDate.setTime(nd);
		String inDateString = getOthersSP(activity).getString(KEY_IN_DATE, nowDateString);
		Calendar inDate = Calendar.getInstance();
		// If the stored string cannot be parsed by the formatter, this method throws
		// ParseException.
		inDate.setTime(FORMATER_YMD.parse(inDateString));
		
		String outDateString;
		// If the stored in-date has passed, both dates move to today and tomorrow; otherwise the
		// stored in-date is kept and the out-date defaults to the day after it. For example, with
		// nothing stored, in is today and out is tomorrow, because an in-date equal to today is
		// not before it.
		if(inDate.before(nowDate)){
			inDate=nowDate;
			inDateString=FORMATER_YMD.format(inDate.getTime());
			inDate.add(Calendar.DAY_OF_MONTH, 1);
			outDateString=FORMATER_YMD.format(inDate.getTime());
		}else{
			inDate.add(Calendar.DAY_OF_MONTH, 1);
			outDateString=getOthersSP(activity).getString(KEY_OUT_DATE,FORMATER_YMD.format(inDate.getTime()));
		}
		
		// The chosen pair is written back, and the returned array holds the in-date, the out-date,
		// then today.
		SharedPreferences.Editor editor= getOthersSP(activity).edit();
		editor.putString(KEY_IN_DATE, inDateString);
		editor.putString(KEY_OUT_DATE, outDateString);
		editor.commit();
		return new String[]{inDateString,outDateString,nowDateString};
	}

	public static SharedPreferences getHistorySP(OActivity activity) {
		if (HistorySP == null) {
			HistorySP = activity.getSharedPreferences(NAME_HISTORY,
					Context.MODE_PRIVATE);
		}
		return HistorySP;
	}

	/**
	 * Entries go to Time0/Name0, Time1/Name1 and so on, in list order; keys at higher indices from
	 * an earlier, longer list are not removed here.
	 */
	public static void writeHistory(List<History> historyList,
			OActivity activity) {
		HistorySP = getHistorySP(activity);
		Editor editor = HistorySP.edit();
		int i = 0;
		for (History his : historyList) {
			editor.putLong(KEY_TIME + i, his.getTime());
			editor.putString(KEY_NAME + i, his.getKeywords());
			i++;
		}
		editor.commit();
	}

	public static List<History> readHistories(OActivity activity) {
		List<History> result = new ArrayList<History>();
		HistorySP = getHistorySP(activity);
		Editor editor = HistorySP.edit();
		int i = 0;
		long current = System.currentTimeMillis();
		// Reading stops at the first index that lacks either its time or its name, so a gap hides
		// every later entry.
		while (true) {
			String key_name = KEY_NAME + i;
			String key_time = KEY_TIME + i;
			long time = HistorySP.getLong(key_time, -1);
			String name = HistorySP.getString(key_name, null);
			if (time != -1 && name != null) {
				// entries older than five days are dropped
				long delDay = 432000000L;
				if ((delDay + time) > current) {
					History history = new History(name, time);
					result.add(history);
				}

			} else {
				break;
			}
			i++;
		}
		// The whole file is cleared after reading, so callers must pass the kept list to
		// writeHistory for it to stay stored.
		editor.clear();
		editor.commit();
		return result;
	}

	public static void writeShowNew(boolean shown, OActivity activity) {
		SharedPreferences sp = getOthersSP(activity);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_SHOWNEW, shown);
		editor.commit();
	}

	public static boolean getShowNew(OActivity activity) {
		// Defaults to false when nothing has been written.
		return getOthersSP(activity).getBoolean(KEY_SHOWNEW, false);
	}

	public static void writeUserInfo(String userName, String MD5pwd,
			OActivity activity) {
		SharedPreferences sp = getUserInfoSP(activity);
		Editor editor = sp.edit();
		editor.putString(KEY_USERNAME, userName);
		editor.putString(KEY_MD5PWD, MD5pwd);
		// The filler keys are rewritten with fresh random values in the same commit as the name
		// and password.
		writeConfusion1(editor);
		writeConfusion2(editor);
		editor.commit();
	}

	private static void writeConfusion1(Editor editor) {
		for (String key : KEYS_CONFUSION1) {
			editor.putString(key, getStringRandom(11));
		}
	}

	private static void writeConfusion2(Editor editor) {
		for (String key : KEYS_CONFUSION2) {
			editor.putString(key, MD5.md5(getStringRandom(6)));
		}
	}

	/**
	 * Each character is a letter or a digit with equal chance, and each letter is upper or lower
	 * case with equal chance; a length of 0 gives an empty string.
	 */
	public static String getStringRandom(int length) {

		String val = "";
		Random random = new Random();
		for (int i = 0; i < length; i++) {
			String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
			if ("char".equalsIgnoreCase(charOrNum)) {
				int base = random.nextInt(2) % 2 == 0 ? 'A' : 'a';
				val += (char) (base + random.nextInt(26));
			} else if ("num".equalsIgnoreCase(charOrNum)) {
				val += String.valueOf(random.nextInt(10));
			}
		}
		return val;

	}

	public static void clearPwd(OActivity activity) {
		SharedPreferences sp = getUserInfoSP(activity);
		Editor editor = sp.edit();
		String userName = getUserInfoSP(activity).getString(KEY_USERNAME, null);
		// On commit, clear is applied before the puts, so only the user name and new
		// KEYS_CONFUSION1 values remain; the password and the KEYS_CONFUSION2 entries are removed.
		editor.clear();
		editor.putString(KEY_USERNAME, userName);
		writeConfusion1(editor);
		editor.commit();
	}

	public static void clearUserInfo(OActivity activity) {
		Editor editor = getUserInfoSP(activity).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Both getters return null when nothing is stored.
	 */
	public static String getUserName(OActivity activity) {
		return getUserInfoSP(activity).getString(KEY_USERNAME, null);
	}

	public static String getMD5pwd(OActivity activity) {
		return getUserInfoSP(activity).getString(KEY_MD5PWD, null);
	}
}
