/*
 * Rounds times to minute or hour slots and walks forward through consecutive slots. The
 * constructor validates the unit and step and shifts the base time by `headOffset`. Each `next()`
 * rounds the current base with the static helper for the unit and then advances the base by one
 * step, so repeated calls yield successive slot times. `EARLIER` picks the slot start at or before
 * the time; `LATER` picks the following one. For minutes, `LATER` moves even an exact slot start
 * ahead by one step.
 */
package com.evrovan.common.jsl.time;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class RoundDateTime {
	public enum Model {
		EARLIER, LATER,
	}

	protected DateTime baseTime = new DateTime();
	protected DateTime crntRoundTime = null;
	protected int roundBy = 5;
	protected TimeUnit timeUnit = TimeUnit.MINUTES;
	protected Model model = Model.EARLIER;

	public RoundDateTime(int headOffset, int roundBy, TimeUnit timeUnit) {
		this(new DateTime(), headOffset, roundBy, timeUnit, Model.EARLIER);
	}

	public RoundDateTime(int headOffset, int roundBy, TimeUnit timeUnit,
			Model model) {
		this(new DateTime(), headOffset, roundBy, timeUnit, model);
	}

	public RoundDateTime(DateTime base, int headOffset, int roundBy,
			TimeUnit timeUnit, Model model) {
		if (timeUnit != TimeUnit.MINUTES && timeUnit != TimeUnit.HOURS) {
			throw new IllegalArgumentException(
					"only support minutely or hourly round");
		}
		// A `roundBy` of 0 makes the modulo throw `ArithmeticException` instead of these messages.
		if (timeUnit == TimeUnit.MINUTES && (60 % roundBy != 0)) {
			throw new IllegalArgumentException("minutes must be a factor of 60");
		} else if (timeUnit == TimeUnit.HOURS && (12 % roundBy != 0)) {
			throw new IllegalArgumentException("hours must be a factor of 12");
		}

		this.timeUnit = timeUnit;
		this.roundBy = roundBy;
		this.model = model;
		
		if (timeUnit == TimeUnit.MINUTES) {
			baseTime = base.plusMinutes(headOffset);
		} else {
			baseTime = base.plusHours(headOffset);
		}
	}

	/**
	 * Rounds before advancing, so the first call returns the slot for the offset base itself.
	 */
	public DateTime next() {
		if (timeUnit == TimeUnit.MINUTES) {
			crntRoundTime = roundByMinutes(baseTime, roundBy, model);
			baseTime = baseTime.plusMinutes(roundBy);
		} else {
			crntRoundTime = roundByHours(baseTime, roundBy, model);
			baseTime = baseTime.plusHours(roundBy);
		}
		return crntRoundTime;
	}

	public static DateTime roundByMinutes(DateTime base, int minutes, Model model) {

		if(minutes >= 1 && 60 % minutes == 0){
			DateTime earlierTime = base.hourOfDay().roundFloorCopy();
			// Minutes are counted from the top of the hour, so slots restart every hour.
			long millisSinceEarlier = new Duration(earlierTime, base).getMillis();
			// The division is on longs, so it floors before `Math.round` sees it. For 10:17:30
			// with step 5: 1,050,000 / 300,000 = 3, giving 15 minutes, so 10:15 for `EARLIER` or
			// 10:20 for `LATER`.
			int roundedMinutes = Math.round(millisSinceEarlier/(60000 * minutes)) * minutes;
			
			DateTime earlierResult = earlierTime.plusMinutes(roundedMinutes); 
			if(Model.EARLIER == model){
				return earlierResult;
			}else{
				return earlierResult.plusMinutes(minutes);
			}
		}else{
			throw new IllegalArgumentException("minutes must be a factor of 60");
		}
	}

	public static DateTime roundByHours(DateTime base, int hours, Model model) {
		if(hours >= 1 && 12 % hours == 0){
			// Slots start at multiples of hours from midnight. LATER leaves an exact slot start
			// unchanged.
			DateTime earlierResult = base.hourOfDay().roundFloorCopy();
			// For 14:40 with step 3: the floor is 14:00, 14 % 3 = 2, giving 12:00; `LATER` gives
			// 15:00.
			earlierResult = earlierResult.minusHours(earlierResult.getHourOfDay() % hours);
			if (Model.EARLIER == model || earlierResult.equals(base)) {
				return earlierResult;
			} else {
				return earlierResult.plusHours(hours);
			}
		}else{
			throw new IllegalArgumentException("hours must be a factor of 12");
		}
	}
}
