/*
 * Checks that AESCryptor round-trips a string mixing Chinese, ASCII and punctuation. It runs twice
 * with a one-argument cryptor and twice with one given "GBK" as a second argument. Any exception
 * fails the test, and the last decryption of each cryptor must equal the input.
 */
package com.evrovan.common.jsl.test;

import com.evrovan.common.jsl.security.AESCryptor;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class AESCryptTest {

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
		String org = "加密前的 text long long text!!!@@##~!@#$%^&*()[] 很长的很长的文字。。。";
		String enc = "";
		String dec = "";

		AESCryptor utfCryptor = new AESCryptor("placeholder_key!");

		// Running twice on the same instance checks that a cryptor stays usable after a full
		// encrypt/decrypt cycle.
		for (int i = 0; i < 2; i++) {
			try {
				enc = utfCryptor.encrypt(org);
				dec = utfCryptor.decrypt(enc);
			} catch (Exception e) {
				// Turns the checked exception into a test failure that carries its message.
				Assert.fail(e.getMessage());
			}
			System.out.println("utf8-(" + org.length() + ")org:" + org);
			System.out.println("utf8-(" + enc.length() + ")encrypted:" + enc);
			System.out.println("utf8-(" + dec.length() + ")decrypted:" + dec);
		}

		// Only the value decrypted on the final pass is compared.
		Assert.assertEquals(org, dec);

		// Uses the same key as above, so only the second argument differs between the two halves.
		AESCryptor gbkCryptor = new AESCryptor("placeholder_key!", "GBK");
		for (int i = 0; i < 2; i++) {
			try {
				enc = gbkCryptor.encrypt(org);
				dec = gbkCryptor.decrypt(enc);
			} catch (Exception e) {
				Assert.fail(e.getMessage());
			}
			System.out.println("gbk-(" + org.length() + ")org:" + org);
			System.out.println("gbk-(" + enc.length() + ")encrypted:" + enc);
			System.out.println("gbk-(" + dec.length() + ")decrypted:" + dec);
		}

		Assert.assertEquals(org, dec);
	}

}
