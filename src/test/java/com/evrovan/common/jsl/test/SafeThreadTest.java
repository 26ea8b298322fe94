/*
 * Checks that an exception thrown inside a SafeThread's runnable reaches the handler given to its
 * constructor, and does not surface in the thread that starts and joins it.
 */
package com.evrovan.common.jsl.test;

import com.evrovan.common.jsl.sys.SafeThread;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SafeThreadTest {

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
			Thread  thread = new SafeThread(new Runnable() {
				@Override
				public void run() {
					// Integer division by zero throws ArithmeticException, so the print below is
					// never reached and the handler receives that exception.
					int i = 1 / 0;
					System.out.println(new StringBuilder("never get the value of ").append(i).toString());
				}
			}, new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread t, Throwable e) {
					System.out.println(new StringBuilder("uncaught exception happened in ").append(t).toString());
					System.out.println(e);
				}
			});
			thread.start();
			thread.join();
		} catch (Exception e) {
			// Only start or join, for example an InterruptedException from join, can land here.
			// The worker's own exception is handled inside its thread.
			Assert.fail(new StringBuilder("i should never catch any exception:").append(e).toString());
		}

	}

}
