package kr.co.callalin.mdev.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates as text. */
public class NXDateUtil {
	/** Today in format, e.g. "yyyy.MM.dd". */
	public static String getTodayDateString(String format) {
		return getCurrentTimeFormat(format);
	}

	/** Now in pattern. */
	public static String getCurrentTimeFormat(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/** date (in pattern) moved by hours, in pattern; date itself when it does not parse. */
	public static String changeHour(String date, String pattern, int hours) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(date));
			calendar.add(Calendar.HOUR_OF_DAY, hours);
			return format.format(calendar.getTime());
		} catch (ParseException e) {
			return date;
		}
	}

	/** date read in fromPattern and written in toPattern; date itself when it does not parse. */
	public static String formattedDate(String date, String fromPattern, String toPattern) {
		try {
			return new SimpleDateFormat(toPattern, Locale.US).format(new SimpleDateFormat(fromPattern, Locale.US).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}
}
