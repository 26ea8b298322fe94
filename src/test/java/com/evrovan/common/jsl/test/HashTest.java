package com.evrovan.common.jsl.test;

import static org.junit.Assert.assertEquals;

import com.evrovan.common.jsl.hash.HashAdapter;
import com.evrovan.common.jsl.hash.HashCodeBuilder;

import org.junit.Test;

/**
 * Test Case for HashAdapter, HashCodeBuilder.
 */
public class HashTest {

	@Test
	public void testHashDump() {
		// The MD5 digest of "abc", two hex chars a byte, in the case asked for.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", HashAdapter.MD5.hashDump("abc", false));
		assertEquals("900150983CD24FB0D6963F7D28E17F72", HashAdapter.MD5.hashDump("abc", true));
	}

	@Test
	public void testHashCodeBuilder() {
		// The example in HashCodeBuilder.append(int): 17*37+1 = 630, then 630*37+2 = 23312.
		assertEquals(23312, HashCodeBuilder.defaultSetting().append(true).append(2).toHashCode());
	}
}
