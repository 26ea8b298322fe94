/*
 * Checks that PrefixedThreadFactory names its threads with the given prefix followed by a
 * "-pool-1-thread-" part; the threads are created but never started.
 */
package com.evrovan.common.jsl.test;

import static org.junit.Assert.*;

import com.evrovan.common.jsl.concurrent.PrefixedThreadFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PrefixedThreadFactoryTest {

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
		String testPrefix = "A-Very-Long-Prefix";
		PrefixedThreadFactory factory = new PrefixedThreadFactory(testPrefix);
		Thread thread1 = factory.newThread(new Runnable() {
			@Override
			public void run() {
			}
		});
		
		Thread thread2 = factory.newThread(new Runnable() {
			@Override
			public void run() {
			}
		});
		
		// Both threads come from one factory and share "pool-1". Only the part up to the thread
		// number is asserted, and the full names are printed.
		assertTrue(thread1.getName().startsWith(testPrefix + "-pool-1-thread-"));
		System.out.println(thread1.getName());
		assertTrue(thread2.getName().startsWith(testPrefix + "-pool-1-thread-"));
		System.out.println(thread2.getName());
	}
}
