/*
 * Times one call to Interruptibles.sleep for 1000 ms with the wall clock and requires it to return
 * within 10% of that.
 */
package com.evrovan.common.jsl.test;

import static org.junit.Assert.*;

import com.evrovan.common.jsl.concurrent.Interruptibles;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class InterruptiblesTest {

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
		long begin = System.currentTimeMillis();
		long sleepFor = 1000; //milliseconds
		long elapse = System.currentTimeMillis() - begin;
		
		try {
			begin = System.currentTimeMillis();
			Interruptibles.sleep(sleepFor, TimeUnit.MILLISECONDS);
			elapse = System.currentTimeMillis() - begin;
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
				
		// The absolute difference catches both early and late returns: against 1000 ms the limit
		// is under 100 ms, so 1099 or 901 passes while 1100 or 900 fails.
		long delta = Math.abs(elapse - sleepFor);
		
		assertTrue(delta < (sleepFor / 10)); // 10% error rate
	}

}
