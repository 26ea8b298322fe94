/*
 * Checks FastHash against fixed expected values. A 32-character hex string hashes to a
 * non-negative long, and a string with a non-hex character is rejected. absHashString maps null
 * and empty to zero.
 */
package com.evrovan.common.jsl.test;

import static org.junit.Assert.*;

import com.evrovan.common.jsl.algorithm.FastHash;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FastHashTest {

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
	public void testAbsHashUUID() {
		String uuid1 = "D6707AA2EE053EB76CA446AF642E65CC";
		long hashVal1 = FastHash.absHashUUID(uuid1);
		assertTrue(hashVal1 >= 0);
		assertEquals(7623525390314035435L, hashVal1);
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void testIllegalAbsHashUUID() {
		String uuid1 = "x6707AA2EE053EB76CA446AF642E65CC";
		long hashVal1 = FastHash.absHashUUID(uuid1);
		// Not reached, since the call above throws for the leading 'x'.
		assertEquals(0, hashVal1);
	}
	
	@Test
	public void testStrAbsHash() {
		String key = null;
		long v1 = FastHash.absHashString(key);
		assertEquals(0, v1);
		
		key = "";
		long v2 = FastHash.absHashString(key);
		assertEquals(0, v2);
		
		key = "a";
		long v3 = FastHash.absHashString(key);
		// A one-character string hashes to its char code, 'a' being 97.
		assertEquals(97, v3);
		
		key = "a 一般性case";
		long v4 = FastHash.absHashString(key);
		assertEquals(1257106316L, v4);
		
		key = "a 一般性casa";
		long v5 = FastHash.absHashString(key);
		// Changing only the last char from 'e' (101) to 'a' (97) lowers the hash by exactly 4,
		// from 1257106316 to 1257106312.
		assertEquals(1257106312L, v5);
		
		key = "a一般性case";
		long v6 = FastHash.absHashString(key);
		assertEquals(20090442L, v6);
		
		key = "a一般case";
		long v7 = FastHash.absHashString(key);
		assertEquals(2300643L, v7);
	}

	
}
