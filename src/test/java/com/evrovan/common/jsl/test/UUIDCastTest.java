/*
 * Tests UUIDCast, which handles a UUID as 32 hex digits without hyphens. Covered are validation,
 * parsing regardless of letter case, equality and both hash functions, and conversion to and from
 * java.util.UUID and the hyphenated form. Bad input makes isValid return false and fromString
 * throw ParseException.
 */
package com.evrovan.common.jsl.test;

import static org.junit.Assert.*;

import com.evrovan.common.jsl.cast.UUIDCast;

import java.text.ParseException;
import java.util.UUID;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class UUIDCastTest {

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
	 * isValid accepts either letter case but rejects a leading blank, any non-hex character and
	 * the empty string.
	 */
	@Test
	public void testIsValidUUID() {
		String uuid1 = "D6707AA2EE053EB76CA446AF642E65CC";//valid. regular
		String uuid2 = "d6707AA2EE053EB76CA446AF642E65cc";//valid. lowercase
		String uuid3 = " d6707AA2EE053EB76CA446AF642E65cc";//invalid. has leading blank
		String uuid4 = "x6707AA2EE053EB76CA446AF642E65cc";//invalid. not hex string (x)

		assertTrue(UUIDCast.isValid(uuid1));
		assertTrue(UUIDCast.isValid(uuid2));
		assertFalse(UUIDCast.isValid(uuid3));
		assertFalse(UUIDCast.isValid(uuid4));
		
		assertFalse(UUIDCast.isValid(""));
		assertFalse(UUIDCast.isValid(""));
	}

	@Test
	public void testValidUUIDCast(){
		String uuid1 = "D6707AA2EE053EB76CA446AF642E65CC";//valid. regular
		String uuid2 = "d6707AA2EE053EB76CA446AF642E65cc";//valid. lowercase
		try {
			UUIDCast u1 = UUIDCast.fromString(uuid1);
			UUIDCast u2 = UUIDCast.fromString(uuid2);
			System.out.println(u1);
			System.out.println(u1);
			assertEquals(u1, u2);
			assertTrue(u1.equals(u2));
			// absHash returns a long alongside the int hashCode. Both must agree for strings that
			// differ only in letter case.
			int javaHashCode1 = u1.hashCode();
			long absHashCode1 = u1.absHash();
			System.out.println(uuid1 + ", javahash:" + javaHashCode1+", abshash:" + absHashCode1);
			int javaHashCode2 = u2.hashCode();
			long absHashCode2 = u2.absHash();
			System.out.println(uuid2 + ", javahash:" + javaHashCode2+", abshash:" + absHashCode2);
			assertEquals(javaHashCode1, javaHashCode2);
			assertEquals(absHashCode1, absHashCode2);
		} catch (ParseException e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	/**
	 * fromString on uuid3 throws ParseException at once, which meets the expected attribute, so
	 * uuid4 is never parsed.
	 */
	@Test(expected=java.text.ParseException.class)
	public void testInvalidUUIDCast() throws ParseException {
		String uuid3 = " d6707AA2EE053EB76CA446AF642E65cc";//invalid. has leading blank
		String uuid4 = "x6707AA2EE053EB76CA446AF642E65cc";//invalid. not hex string (x)
		UUIDCast u3 = UUIDCast.fromString(uuid3);
		UUIDCast u4 = UUIDCast.fromString(uuid4);
		System.out.println(u3);
		System.out.println(u4);
	}
	@Test
	public void testWithNativeUUID(){
		try {
			// toString gives the 32 digits in upper case without hyphens, and toHyphenString gives
			// the 8-4-4-4-12 form in lower case.
			UUIDCast u3 = UUIDCast.fromHyphenString("42ec350b-6911-4abc-88d1-b1e84d555de8");
			assertEquals("42EC350B69114ABC88D1B1E84D555DE8", u3.toString());
			assertEquals("42ec350b-6911-4abc-88d1-b1e84d555de8", u3.toHyphenString());
			System.out.println(u3.toHyphenString());
			
			// A random UUID must round-trip through fromUUID and toUUID. toHyphenString is
			// compared ignoring case, so only the digits and hyphen positions have to match.
			UUID newUUID = UUID.randomUUID();
			UUIDCast u4 = UUIDCast.fromUUID(newUUID);
			System.out.println(newUUID + " v.s. " + u4);
			assertEquals(newUUID.toString(), u4.toUUID().toString());
			System.out.println(newUUID.toString() + " v.s. " + u4.toUUID().toString());
			assertTrue(u4.toHyphenString().compareToIgnoreCase(newUUID.toString())==0);
			System.out.println(newUUID.toString() + " v.s. " + u4.toHyphenString());
		} catch (ParseException e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

}
