/*
 * Checks AtomicFloat in two ways. On one thread it checks the default value and that getAndSet
 * returns the previous value. For concurrency, 500 threads each add a fixed step once to one
 * shared instance. The result must equal the start value plus 500 steps.
 */
package com.evrovan.common.jsl.test;

import com.evrovan.common.jsl.concurrent.AtomicFloat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class AtomicFloatTest {

	/**
	 * One lost 0.001 update would move the total by ten times this tolerance, so the bound still
	 * catches a missed add.
	 */
	private static final float EPSILON = 0.0001F;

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
	public void testWithSingleThread() {
		AtomicFloat af0 = new AtomicFloat();
		Assert.assertEquals(0.0F, af0.get(), EPSILON);

		float target = 1.234567F;
		float target2 = -0.00001F;
		float target3 = -123456.0F;
		AtomicFloat af = new AtomicFloat(target);
		// getAndSet hands back the old value, so each assertion sees the value set one step
		// earlier.
		Assert.assertEquals(target, af.getAndSet(target2), EPSILON);
		Assert.assertEquals(target2, af.getAndSet(target3), EPSILON);
		Assert.assertFalse(af.equals(target3));
	}

	/**
	 * Carries its index only so the join log can name each thread.
	 */
	private class AtomicFloatTestThread extends Thread {

		public static final float INIT_VAL = 1.234567F;
		public static final float INCR_BY = 0.001F;
		public AtomicFloat test;
		public int index = -1;

		public AtomicFloatTestThread(int ind, AtomicFloat af) {
			this.test = af;
			this.index = ind;
		}

		@Override
		public void run() {
			// Each thread does exactly one atomic add. Any lost update shows up as a shortfall of
			// one INCR_BY.
			test.getAndAdd(INCR_BY);
		}

	}

	@Test
	public void testWithMultiThread() {

		// test GAA
		AtomicFloat af = new AtomicFloat(
				AtomicFloatTestThread.INIT_VAL);
		// Expected result is 1.234567 + 500 × 0.001 = 1.734567.
		int tthreads = 500;
		List<AtomicFloatTestThread> thds = new ArrayList<AtomicFloatTestThread>();
		{
			long startTime = System.nanoTime();
			System.out.println("begin multi threads: " + new Date().toString());
			for (int x = 0; x < tthreads; x++) {
				AtomicFloatTestThread athrd = new AtomicFloatTestThread(
						x, af);							
				
				thds.add(athrd);				
				athrd.start();
			}
			// All threads must be joined before the value is read, or some adds may still be
			// pending. An interrupt is only printed.
			for (AtomicFloatTestThread t : thds) {
				try {
					t.join();
					System.out.println("thread-" + t.index + " joined.");
				} catch (InterruptedException e) {
					 e.printStackTrace();
				}
			}
			float expect = AtomicFloatTestThread.INIT_VAL
					+ tthreads * AtomicFloatTestThread.INCR_BY;
			// The tolerance absorbs float rounding from 500 additions, which stays far below the
			// 0.001 step.
			Assert.assertEquals(expect, af.get(), EPSILON);
			long endTime = System.nanoTime();
			System.out.println("expect: " + expect + " and actual: " + af.get());
			System.out.println("end multi threads: " + "tested by " + tthreads + " threads" +  ", within " + (endTime-startTime)/1e6 + " ms");
		}

		
	}

}
