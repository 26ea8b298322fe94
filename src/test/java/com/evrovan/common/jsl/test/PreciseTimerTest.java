/*
 * Runs five threads at once, and each times a one-second, one-millisecond, one-microsecond and
 * one-nanosecond pause with its own PreciseTimer, checking the reading in every unit. Assertion
 * errors raised in those threads reach a shared list through an uncaught-exception handler. The
 * test thread joins all the threads before requiring that list to be empty.
 */
package com.evrovan.common.jsl.test;

import static org.junit.Assert.*;

import com.evrovan.common.jsl.sys.SafeThread;
import com.evrovan.common.jsl.time.PreciseTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PreciseTimerTest {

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

	/**
	 * The elapsed time is at least sleptNano, and every unit tells the same time.
	 */
	private void print(PreciseTimer timer, long sleptNano) {
		System.out.println(timer.toString());
		assertTrue(timer.elapsed_nano() >= sleptNano);
		// With a delta of 1, each coarser unit, once scaled, must match the nanosecond reading
		// within one nanosecond, so those units must keep their fraction rather than truncate.
		assertEquals(timer.elapsed_nano(), timer.elapsed_usec() * 1e3, 1);
		assertEquals(timer.elapsed_nano(), timer.elapsed_msec() * 1e6, 1);
		assertEquals(timer.elapsed_nano(), timer.elapsed_sec() * 1e9, 1);
	}
	
	private void sleep_sec(Runnable thread, long tm) {
		try {
			TimeUnit.SECONDS.sleep(tm);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}
	
	private void sleep_msec(Runnable thread, long tm) {
		try {
			TimeUnit.MILLISECONDS.sleep(tm);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}
	
	private void sleep_usec(Runnable thread, long tm) {
		// parkNanos may return before the time is up, so the microsecond and nanosecond steps
		// expect only a non-negative reading.
		LockSupport.parkNanos(tm * 1000);
	}
	
	private void sleep_nano(Runnable thread, long tm) {
		LockSupport.parkNanos(tm);
	}
	
	@Test
	public void test() {
		List<SafeThread> threads = new ArrayList<SafeThread>();
		// An assertion in a timer thread ends up here, where the test thread checks it.
		final List<Throwable> errors = new CopyOnWriteArrayList<Throwable>();
		
		int count = 5;
		
		for (int i = 0; i < count; ++i) {
			threads.add(new SafeThread(new Runnable() {
				@Override
				public void run() {
					PreciseTimer timer = new PreciseTimer();
					timer.start();
					sleep_sec(this, 1);
					timer.check();			
					print(timer, 1000000000L);
					
					sleep_sec(this, 1);
					// Reset after the one-second gap so that the next reading covers only the
					// short sleep.
					timer.reset();
					sleep_msec(this, 1);
					timer.check();
					print(timer, 1000000L);
					
					sleep_sec(this, 1);
					timer.reset();
					sleep_usec(this, 1);
					timer.check();
					print(timer, 0);			
					
					sleep_sec(this, 1);
					timer.reset();
					sleep_nano(this, 1);
					timer.check();
					print(timer, 0);
				}
			}, new Thread.UncaughtExceptionHandler() {	
				@Override
				public void uncaughtException(Thread th, Throwable e) {
					errors.add(e);
					e.printStackTrace();
				}
			}));
		}
		
		for (SafeThread safeThread : threads) {
			safeThread.start();
		}
		
		for (SafeThread safeThread : threads) {
			try {
				safeThread.join();
			} catch (InterruptedException e) {
				fail(e.getMessage());
				e.printStackTrace();
			}
		}
		// An empty list prints as "[]", so this asserts that no thread raised an error, and it
		// shows any that did in the failure message.
		assertEquals("[]", errors.toString());
	}

}
