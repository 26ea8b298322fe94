/*
 * Checks DateTimeFormats conversions. A fixed DateTime becomes integer date, time and datetime
 * flags. A string then goes to epoch seconds, back to a DateTime, out to text and is parsed again,
 * and each step must give back the value of the step before.
 */
package com.evrovan.common.jsl.test;

import static org.junit.Assert.*;

import com.evrovan.common.jsl.time.DateTimeFormats;

import java.text.ParseException;

import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DateTimeFormatsTest {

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
		DateTime dt = new DateTime(2015, 11, 17, 12, 22, 33);
		System.out.println("diff in millis:" + (DateTime.now().getMillis() - dt.getMillis()));
		System.out.println("seconds between:" + Seconds.secondsBetween(dt, DateTime.now()).getSeconds());
        System.out.println("seconds between2:" + Seconds.secondsBetween(DateTime.now(), dt).getSeconds());
		
		// The flags pack fields as decimal digits. 2015-11-17 12:22:33 gives yyyyMMdd 20151117,
		// HHmm 1222 with the seconds dropped, and yyyyMMddHHmm 201511171222, which is above the
		// int range and so needs a long.
		int dateFlag = DateTimeFormats.toDateFlagInt(dt);
		int timeFlag = DateTimeFormats.toTimeFlagInt(dt);
		long datetimeFlag = DateTimeFormats.toDateTimeFlagLong(dt);
		
		assertEquals(20151117, dateFlag);
		assertEquals(1222, timeFlag);
		assertEquals(201511171222L, datetimeFlag);
		
		try {
			DateTime dt2 = DateTimeFormats.fromString("20151124 19:53:24", "yyyyMMdd HH:mm:ss");
			long ts2 = DateTimeFormats.toTimestamp(dt2);
			
			// 1448366004 is 28800 seconds (eight hours) below 1448394804, the UTC reading of that
			// wall time, so this holds only where the string is read at an offset of +08:00.
			assertEquals(1448366004L, ts2);
			
			DateTime dt3 = DateTimeFormats.fromTimestamp(ts2);
			assertEquals(dt2, dt3);
			
			String str = DateTimeFormats.FULL_DATETIME_WITH_MS.print(dt3);
			String str2 = DateTimeFormats.toString(dt3, "yyyy-MM-dd HH:mm:ss.SSS");
			assertEquals(str, str2);
			
			System.out.println(str);
			
			DateTime dt4 = DateTimeFormats.tryParse(str, "yyyy-MM-dd HH:mm:ss.SSS");
			assertEquals(dt3, dt4);
			
			// An empty input yields null rather than a ParseException.
			DateTime dt5 = DateTimeFormats.tryParse("", "yyyy-MM-dd HH:mm:ss.SSS");
			assertEquals(null, dt5);
		} catch (ParseException e) {
			fail(e.getMessage());
			e.printStackTrace();
		}
	}
}
