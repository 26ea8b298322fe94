/*
 * Exercises the rate limiter two ways: one thread taking two permits per call, and a hundred
 * threads each taking single permits. In both tests a separate statistics thread wakes once a
 * second, reads and resets a counter that the acquiring code increments after every acquire, and
 * prints that per-second count. The main thread then checks that the total elapsed time is at
 * least what the configured rate allows, and joins the statistics thread before printing that it
 * is done.
 */
package com.evrovan.common.jsl.test;

import com.google.common.util.concurrent.Uninterruptibles;
import com.evrovan.common.jsl.concurrent.QPSLimiter;
import com.evrovan.common.jsl.sys.SafeThread;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class QPSLimiterTest {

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
	public void testWithCurrentThread() {
		int count = 1000;
		double qps = 100;
		// totalSec only sets how many one-second reports the statistics thread prints. It does not
		// bound the acquire loop, which the final assertion requires to take at least 2 * 999 /
		// 100 = 19.98 s.
		int totalSec = 11;
		// begin is taken before the limiter is created, so the elapsed time in the assertion
		// covers the limiter's whole life.
		long begin = System.nanoTime();
		final QPSLimiter limiter = QPSLimiter.create(qps);
		// The acquiring code and the statistics thread share this counter. getAndSet(0) in the
		// reporter makes each printed value the number of acquires since the previous report.
		final AtomicLong actualQPS = new AtomicLong(0);
		// statistic thread
		SafeThread statistic = new SafeThread(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < totalSec; i++) {
						Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS);
						long actual = actualQPS.getAndSet(0);
						System.out.println(DateTime.now() + " qps=" + actual);
					}
				} catch (Exception e) {
					Assert.fail(e.getMessage());
					e.printStackTrace();
				}
			}
		}, new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				System.err.println(t + " abort because of: " + e);
			}
		});
		statistic.start();
		
		int sleepCount = 1000;
		for (int i = 0; i < count; i++) {
			limiter.acquire(2);
			actualQPS.incrementAndGet();
			// sleepCount equals count, so i % sleepCount is 0 only at i = 0, and the loop pauses
			// once, for one second, right after the first acquire.
			if(i % sleepCount == 0) {
				Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS);
			}
		}
		// Each acquire waits for the permits taken before it: 2 * (count - 1) at qps.
		Assert.assertTrue((System.nanoTime() - begin) / 1e9 >= 2 * (count - 1) / qps);
		try {
			// Joining here keeps the reporter's per-second lines from appearing after the done
			// message.
			statistic.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
		System.out.println(DateTime.now() + " qps testWithCurrentThread done");
	}
	
	
	@Test
	public void test() {
		try {
			int count = 100;
			// totalSec does double duty in this test: it is both the number of reports and the
			// number of acquires per query thread, so 100 threads x 5 = 500 single permits.
			int totalSec = 5;
			double qps = 100;
			long begin = System.nanoTime();
			final QPSLimiter limiter = QPSLimiter.create(qps);
			final AtomicLong actualQPS = new AtomicLong(0);
			// statistic thread
			SafeThread statistic = new SafeThread(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < totalSec; i++) {
							Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS);
							long actual = actualQPS.getAndSet(0);
							System.out.println(DateTime.now() + " qps=" + actual);
						}
					} catch (Exception e) {
						Assert.fail(e.getMessage());
						e.printStackTrace();
					}
				}
			}, new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread t, Throwable e) {
					System.err.println(t + " abort because of: " + e);
				}
			});
			statistic.start();
			
			// All query threads are built first, then started together, then all joined, so the
			// elapsed check that follows covers every acquire.
			List<SafeThread> queryThreads = new LinkedList<SafeThread>();
			for (int i = 0; i < count; i++) {
				SafeThread st = new SafeThread(new Runnable() {
					@Override
					public void run() {
						for(int j = 0; j < totalSec; j++) {
							// Every query thread competes for the same limiter, so the shared
							// counter totals the permits granted across all threads.
							limiter.acquire(1);
							actualQPS.incrementAndGet();
						}
					}
				}, new Thread.UncaughtExceptionHandler() {
					@Override
					public void uncaughtException(Thread t, Throwable e) {
						System.err.println(t + " abort because of: " + e);
					}
				});
				queryThreads.add(st);
			}
			for(SafeThread st : queryThreads) st.start();
			for(SafeThread st : queryThreads) st.join();
			// Permits accrue at qps from creation on, so the 500 permits take at least 499 / qps
			// seconds; a busy machine only makes it slower.
			Assert.assertTrue((System.nanoTime() - begin) / 1e9 >= (count * totalSec - 1) / qps);
			statistic.join();
			
			System.out.println(DateTime.now() + " qps test done");
			
		} catch (Exception e) {
			Assert.fail(e.getMessage());
			e.printStackTrace();
		}
	}

}
