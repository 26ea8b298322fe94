/*
 * Checks Numeric's random range, tolerant equality of doubles, and divide, which rejects a zero
 * divisor.
 */
package com.evrovan.common.jsl.test;

import static org.junit.Assert.*;

import com.evrovan.common.jsl.cast.Numeric;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class NumericTest {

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
		for (int i = 0; i < 100; i++) {
			int r = Numeric.random(100, 30000);
			// The assertion allows both bounds, so 100 and 30000 are valid draws.
			assertTrue(r >= 100 && r <= 30000);
		}
		// A gap of 1e-9 counts as equal, while one of about 0.01 does not.
		assertTrue(Numeric.areEqual(1.000000001, 1.000000002));
		assertFalse(Numeric.areEqual(1.010000001, 1.000000002));
	}

	@Test
	public void testDivide() {
		System.out.println(Numeric.divide(6.2d, 3.0d));
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void testDivideByZero() {
		try {
			System.out.println(Numeric.divide(6.2d, 0d));
		} catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			// Rethrown after printing so that the expected IllegalArgumentException, not infinity,
			// still reaches JUnit.
			throw e;
		}
	}

	
}
