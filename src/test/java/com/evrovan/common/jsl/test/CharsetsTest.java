/*
 * Checks the Charsets helper. GBK must be present, and the default charset must match the entry
 * stored under its name in the available-charset map. A multi-line Chinese/ASCII text must also
 * round-trip through UTF-8 bytes and through GBK bytes. Both decoded strings must equal the
 * original.
 */
package com.evrovan.common.jsl.test;

import com.evrovan.common.jsl.base.Charsets;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.SortedMap;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CharsetsTest {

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
		Assert.assertNotNull(Charsets.GBK);
		SortedMap<String, Charset> all = Charsets.availables();
		Charset def = Charsets.defaultCharset();
		// The lookup key is the charset's canonical name, which is how the map is indexed.
		Charset def2 = all.get(def.name());
		// Holds whatever the JVM's default charset is.
		Assert.assertEquals(def, def2);

		//convert the string from unicode to gbk/utf8 and back to unicode again.
		String test = "我的IDE里设置的源码文件是GBK编码[格式]，所以这个字符串在文件里是GBK的编码<格式>！！！\n"
				+ "然而java运行时String在内存中是unicode编码（注意没有格式二字）;\n下面将其转换成utf8 bytes，再转回String，结果看代码吧;\r\n"
				+ "String对象在内存里统一以unicode编码保存数据，所以神马编码[格式]都没有;\r\n都一样！！！";
		// The UTF-8 and GBK round trips run independently from the same source string.
		try {
			//to/from utf8
			byte[] utf8bytes = Charsets.toUTF8(test);
			String test2 = Charsets.fromUTF8(utf8bytes);
			
			//to/from gbk
			byte[] gbkbytes = Charsets.toGBK(test);
			String test3 = Charsets.fromGBK(gbkbytes);
			
			System.out.println("重要的事情打印3遍：");
			System.out.println(test);
			System.out.println(test3);
			System.out.println(test2);
			Assert.assertEquals(test, test2);
			// With test equal to test2 asserted just before, this proves the GBK round trip is
			// lossless too.
			Assert.assertEquals(test2, test3);
		} catch (UnsupportedEncodingException e) {
			Assert.fail(e.getMessage());
			e.printStackTrace();
		}
	}
	
	

}
