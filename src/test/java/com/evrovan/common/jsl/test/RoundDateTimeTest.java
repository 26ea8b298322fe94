/*
 * Prints two rounded time series side by side for inspection, then asserts the rounding of one
 * fixed instant. Each series pairs two RoundDateTime objects built from the same offset, step and
 * unit: one without a Model argument and one with Model.LATER. The printed series are not checked.
 * Only the roundByHours assertions can fail the test, and any exception is turned into a failure
 * carrying its message.
 */
package com.evrovan.common.jsl.test;

import com.evrovan.common.jsl.time.DateTimeFormats;
import com.evrovan.common.jsl.time.RoundDateTime;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RoundDateTimeTest {

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void test() {
		try {
			{
				final int headOffsetHour = -1;
				final int roundHour = 1;
				System.out.println(new StringBuilder("time serial head:").append(headOffsetHour).append(",round by ")
						.append(roundHour).append(" hour:").toString());
				// This instance is built without a Model argument. Each printed pair compares it
				// against the LATER instance made from the same offset and step.
				final RoundDateTime earlierRoundOneHour = new RoundDateTime(headOffsetHour, roundHour, TimeUnit.HOURS);
				final RoundDateTime laterRounOneHour = new RoundDateTime(headOffsetHour, roundHour, TimeUnit.HOURS,
						RoundDateTime.Model.LATER);
				// 24 calls at a one-hour step cover one day of values.
				for (int i = 0; i < 24; i++) {
					// next() advances each series. DateTimeFormats turns the result into a long so
					// each pair prints as two numbers.
					long dtFlagEarlier = DateTimeFormats.toDateTimeFlagLong(earlierRoundOneHour.next());
					long dtFlagLater = DateTimeFormats.toDateTimeFlagLong(laterRounOneHour.next());
					System.out.println(new StringBuilder().append(dtFlagEarlier)
							.append(" v.s. ").append(dtFlagLater).toString());
				}
			}
			{
				final int headOffsetMin = -20;
				final int roundMin = 5;
				System.out.println(new StringBuilder("\ntime serial head:").append(headOffsetMin).append(", round by ")
						.append(roundMin).append(" minutes:").toString());
				final RoundDateTime earlierRoundMin = new RoundDateTime(headOffsetMin, roundMin, TimeUnit.MINUTES);
				final RoundDateTime laterRoundMin = new RoundDateTime(headOffsetMin, roundMin, TimeUnit.MINUTES,
						RoundDateTime.Model.LATER);
				// 24 * 12 = 288 calls at a five-minute step likewise cover 24 hours.
				for (int i = 0; i < 24 * 12; i++) {
					long dtFlagEarlier = DateTimeFormats.toDateTimeFlagLong(earlierRoundMin.next());
					long dtFlagLater = DateTimeFormats.toDateTimeFlagLong(laterRoundMin.next());
					System.out.println(new StringBuilder().append(dtFlagEarlier)
							.append(" v.s. ").append(dtFlagLater).toString());
				}
			}
			// Three-hour slots start at 0, 3, 6, 9... o'clock.
			DateTime t = new DateTime(2026, 1, 1, 10, 30);
			// 10:30 falls in the slot that starts at 9:00. EARLIER yields that slot's start, while
			// LATER yields the next boundary, 12:00.
			Assert.assertEquals(new DateTime(2026, 1, 1, 9, 0), RoundDateTime.roundByHours(t, 3, RoundDateTime.Model.EARLIER));
			Assert.assertEquals(new DateTime(2026, 1, 1, 12, 0), RoundDateTime.roundByHours(t, 3, RoundDateTime.Model.LATER));
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

}
