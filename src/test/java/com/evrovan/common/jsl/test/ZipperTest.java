/*
 * Round-trips a long GBK-encoded string through `Zipper` 100 times, using both the stream form and
 * the byte-array form of `zip` and `unzip`. Each pass asserts that compression shrinks the data
 * and that the decoded bytes and text match the input. It also asserts that both forms give the
 * same compressed length, and that empty input survives a round trip. A `PreciseTimer` times the
 * whole loop, and the result is printed.
 */
package com.evrovan.common.jsl.test;

import com.google.common.io.Closeables;
import com.evrovan.common.jsl.base.Charsets;
import com.evrovan.common.jsl.time.PreciseTimer;
import com.evrovan.common.jsl.zip.Zipper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZipperTest {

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
		// Chinese text and full-width punctuation make GBK encode multi-byte characters, not only
		// ASCII.
		String test1 = " 这是一段待压缩数据！~@#￥%……&*（）——+【】|、、？》《MNBVCXZ  这是一段待压缩数据！~@#￥%……&*（）——+【】|、、？》《MNBVCXZ  这是一段待压缩数据！~@#￥%……&*（）——+【】|、、？》《MNBVCXZ  这是一段待压缩数据！~@#￥%……&*（）——+【】|、、？》《MNBVCXZ ";
		int dupCount = 10;
		for(int i = 0; i < dupCount; ++i){
			// Doubling ten times gives 1024 copies, so the input is large and highly repetitive.
			test1 += test1;
		}
		Zipper zipper = null;
		try {
			// The first argument is the encoded input length; the same `Zipper` is reused for
			// every iteration.
			zipper = Zipper.create(Charsets.toGBK(test1).length, -1);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			// Failing here stops the test before the loop could use a null `zipper`.
			Assert.fail(e1.getMessage());
		}
		
		int testCount = 100;
		PreciseTimer timer = new PreciseTimer("zipper test");
		timer.start();
		for(int i = 0; i < testCount; ++i){
			try {
				byte[] org1 = Charsets.toGBK(test1);
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				zipper.zip(org1, baos);
				byte[] zippedBytes1 = baos.toByteArray();
				// The repeated text guarantees that any working compressor produces fewer bytes.
				Assert.assertTrue(zippedBytes1.length < org1.length);
				
				// With `true`, Guava's `Closeables.close` logs and swallows an `IOException`
				// rather than throwing it.
				Closeables.close(baos, true);
				
				ByteArrayInputStream zipStream1 = new ByteArrayInputStream(zippedBytes1);
				byte[] unzipBytes1 = zipper.unzip(zipStream1);
				Assert.assertEquals(org1.length, unzipBytes1.length);
				
				String unzip1Str = Charsets.fromGBK(unzipBytes1);
				Assert.assertEquals(test1, unzip1Str);
				
				Closeables.close(zipStream1, true);
				
				byte[] zippedBytes2 = zipper.zip(unzipBytes1);
				Assert.assertTrue(zippedBytes2.length < unzipBytes1.length);
				// Equal lengths show that the stream and byte-array forms produce matching output
				// for the same bytes.
				Assert.assertEquals(zippedBytes1.length, zippedBytes2.length);
				
				byte[] unzipBytes2 = zipper.unzip(zippedBytes2);
				Assert.assertEquals(org1.length, unzipBytes2.length);
				
				String unzip2Str = Charsets.fromGBK(unzipBytes2);
				Assert.assertEquals(test1, unzip2Str);
				// The zlib stream of no bytes is complete and unzips to no bytes.
				Assert.assertEquals(0, zipper.unzip(zipper.zip(new byte[0])).length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Assert.fail(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				Assert.fail(e.getMessage());
			} catch (DataFormatException e) {
				e.printStackTrace();
				Assert.fail(e.getMessage());
			}
		}
		// Checking once after the loop makes the reading cover all iterations, including GBK
		// encoding and the assertions.
		timer.check();
		System.out.println(timer.getName() + " elapsed:" + timer.elapsed_msec() + "(ms) for " + testCount + " loops");
	}

}
