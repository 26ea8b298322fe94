/*
 * Checks IntegerCast's byte conversions and hex-digit test: eight bytes pack into a long and
 * unpack in the same order, and isHexChar accepts digits and both letter cases.
 */
package com.evrovan.common.jsl.test;

import static org.junit.Assert.*;

import com.evrovan.common.jsl.cast.IntegerCast;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class IntegerCastTest {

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
	public void testIntegerToBytes() {
        byte[] bytes = new byte[] { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08 };
		long ip = IntegerCast.bytesToLong(bytes);
		// Byte order is little-endian: bytes[0] (0x01) becomes the lowest byte of the long and
		// bytes[7] (0x08) the highest.
		assertEquals(0x0807060504030201L, ip);
		
		byte[] bytes2 = IntegerCast.longToBytes(ip);
		
		
		// longToBytes reverses the packing, so each byte comes back at its original index.
		assertEquals(0x01, bytes2[0]);
		assertEquals(0x02, bytes2[1]);
		assertEquals(0x03, bytes2[2]);
		assertEquals(0x04, bytes2[3]);
		assertEquals(0x05, bytes2[4]);
		assertEquals(0x06, bytes2[5]);
		assertEquals(0x07, bytes2[6]);
		assertEquals(0x08, bytes2[7]);	
	}
	
	@Test
	public void testIsHexChar() {
		assertTrue(IntegerCast.isHexChar('0'));
		assertTrue(IntegerCast.isHexChar('9'));
		assertTrue(IntegerCast.isHexChar('a'));
		assertTrue(IntegerCast.isHexChar('F'));
		
		// 'G' lies just past the hex letters and a space is not a digit, so both are rejected.
		assertFalse(IntegerCast.isHexChar('G'));
		assertFalse(IntegerCast.isHexChar(' '));
	}

}
