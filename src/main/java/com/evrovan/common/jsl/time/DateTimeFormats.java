/*
 * Converts Joda `DateTime` values to and from strings, compact numeric "flags" and epoch-second
 * timestamps. Shared formatters cover the fixed patterns. Each flag method prints with one of them
 * and parses the digits back into a number. `fromString` and `toString` build a formatter from the
 * caller's pattern on each call and rethrow any failure as `ParseException`, which `tryParse`
 * turns into a default value.
 */
package com.evrovan.common.jsl.time;

import java.text.ParseException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeFormats {

	protected DateTimeFormats() {
	}
	
	public static final DateTimeFormatter FULL_DATETIME_WITH_MS = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS");
	public static final DateTimeFormatter FULL_DATETIME = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
	public static final DateTimeFormatter DATE_ONLY = DateTimeFormat.forPattern("yyyy-MM-dd");
	public static final DateTimeFormatter TIME_ONLY = DateTimeFormat.forPattern("HH:mm:ss");
	
	public static final DateTimeFormatter DATE_FLAG = DateTimeFormat.forPattern("yyyyMMdd");
	public static final DateTimeFormatter TIME_FLAG = DateTimeFormat.forPattern("HHmm");
	public static final DateTimeFormatter DATETIME_FLAG = DateTimeFormat.forPattern("yyyyMMddHHmm");
	
	public static String toDateFlag(DateTime dt){
		return DATE_FLAG.print(dt);
	}
	
	/**
	 * `yyyyMMdd` yields eight digits, which always fit in an `int`.
	 */
	public static int toDateFlagInt(DateTime dt){
		return Integer.parseInt(toDateFlag(dt));
	}
	
	public static String toTimeFlag(DateTime dt) {
		return TIME_FLAG.print(dt);
	}
	/**
	 * Leading zeros are lost in the number, so 09:05 becomes 905 rather than 0905.
	 */
	public static int toTimeFlagInt(DateTime dt){
		return Integer.parseInt(toTimeFlag(dt));
	}
	
	public static String toDateTimeFlag(DateTime dt) {
		return DATETIME_FLAG.print(dt);
	}
	/**
	 * Twelve digits can exceed the `int` range, hence `long`.
	 */
	public static long toDateTimeFlagLong(DateTime dt){
		return Long.parseLong(toDateTimeFlag(dt));
	}
	
	public static DateTime fromString(String dtStr,String formatStr) throws ParseException {
		try{
			return DateTimeFormat.forPattern(formatStr).parseDateTime(dtStr);
		}catch (Exception e){
			// The error offset is always 0, so callers get no position of the failure.
			throw new ParseException(e.getMessage(), 0);
		}
	}
	
	/**
	 * Returns null when the string does not match the pattern.
	 */
	public static DateTime tryParse(String str, String format) {
		return tryParse(str, format, null);
	}

	public static DateTime tryParse(String str, String format,
			DateTime defaultVal) {
		try {
			return fromString(str, format);
		} catch (ParseException e) {
			return defaultVal;
		}
	}
	
	public static String toString(DateTime dt, String formatStr) throws ParseException {
		try{
			return DateTimeFormat.forPattern(formatStr).print(dt);
		}catch (Exception e){
			throw new ParseException(e.getMessage(), 0);
		}
	}
	
	public static DateTime fromTimestamp(long timestamp){
		// Seconds are scaled to milliseconds in `long` arithmetic, as `DateTime` expects.
		return new DateTime(timestamp * 1000);
	}
	public static long toTimestamp(DateTime dt){
		if(dt == null){
			throw new IllegalArgumentException("input can NOT be null");
		}
		// Integer division drops the sub-second part, truncating toward zero.
		return dt.getMillis() / 1000;
	}
	
	public static int nowTimestamp(){
		return (int)toTimestamp(DateTime.now());
	}
}
