/*
 * Runs the static validators of RegexCast against fixed sample strings, with cases that must pass
 * and cases that must fail, and checks its capture helper against a Matcher driven by hand. Most
 * tests repeat their whole assertion set count times inside a loop. A PreciseTimer is started
 * before that loop and checked after it, and print then reports the timer's name and elapsed
 * value. The tests share nothing mutable, since count is never changed and the lifecycle hooks do
 * nothing, so they do not depend on run order.
 */
package com.evrovan.common.jsl.test;

import com.evrovan.common.jsl.cast.RegexCast;
import com.evrovan.common.jsl.time.PreciseTimer;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RegexCastTest {

	/**
	 * The four JUnit hooks are empty, so no fixture is shared and every test builds its own inputs
	 * and timer.
	 */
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
	 * Number of rounds each timed loop repeats its assertions, so the printed time covers 100
	 * passes rather than one; every timed test uses this same value.
	 */
	private int count = 100;
	/**
	 * Writes the timer's name and elapsed value as name:value on one line; every caller invokes
	 * timer.check() first and then passes the timer here.
	 */
	private void print(PreciseTimer timer) {
		System.out.println(timer.getName()+":"+timer.elapsed_msec());
	}

	@Test
	public void testForQQ() {
		// Letters make the value fail outright; among the digit-only cases 2 and 4 digits fail
		// while 6 pass, so the accepted length starts somewhere above four.
		Assert.assertFalse(RegexCast.isQQ("38d431d547d7293f"));
		Assert.assertFalse(RegexCast.isQQ("38"));
		Assert.assertFalse(RegexCast.isQQ("3838"));
		Assert.assertTrue(RegexCast.isQQ("383838"));
	}
	
	@Test
	public void testForMobile() {
		//android id
		Assert.assertTrue(RegexCast.isAndroidId("38d431d547d7293f"));
		Assert.assertTrue(RegexCast.isAndroidId("e0b7b222e45b73f6"));
		Assert.assertTrue(RegexCast.isAndroidId("7f5bffc8fabf6dd5"));
		// A 15-character hex value and the 15-, 16- and 14-digit numeric forms all pass, so
		// isAndroidId accepts both hex and digit-only strings across lengths 14 to 16.
		Assert.assertTrue(RegexCast.isAndroidId("e0b7b222e45b73f"));
		Assert.assertTrue(RegexCast.isAndroidId("355848065357678"));
		Assert.assertTrue(RegexCast.isAndroidId("3558480653576780"));
		Assert.assertTrue(RegexCast.isAndroidId("35584806535767"));
		
		//IMEI
		Assert.assertTrue(RegexCast.isMobileIMEI("355848065357678"));
		
		// Uppercase hex values of 14 characters pass as IMEIs, as does a 14-digit number.
		Assert.assertTrue(RegexCast.isMobileIMEI("A000004FFD3D9A"));
		Assert.assertTrue(RegexCast.isMobileIMEI("A0000055091AD5"));
		Assert.assertTrue(RegexCast.isMobileIMEI("99000219473611"));
		// The same lowercase hex run passes at 15 characters and fails at 16, so length decides
		// here: 38d431d547d7293 passes, and with one more f it fails.
		Assert.assertTrue(RegexCast.isMobileIMEI("38d431d547d7293"));
		Assert.assertFalse(RegexCast.isMobileIMEI("38d431d547d7293f"));
		Assert.assertFalse(RegexCast.isMobileIMEI("f6e2d745df0d68f5"));
		Assert.assertFalse(RegexCast.isMobileIMEI("7f5bffc8fabf6dd5"));
		Assert.assertTrue(RegexCast.isMobileIMEI("e0b7b222e45b73f"));
		
		// A colon-separated MAC address is rejected.
		Assert.assertFalse(RegexCast.isMobileIMEI("0c:ed:8c:1c:cc:83"));//mac地址
		
		//手机号码
		Assert.assertTrue(RegexCast.isMobilePhone("13552186453"));
		// This 11-digit number starting with 140 fails where 135 passes, so more than the length
		// is checked.
		Assert.assertFalse(RegexCast.isMobilePhone("14052186453"));
		// Ten digits are too few.
		Assert.assertFalse(RegexCast.isMobilePhone("1355218645"));
		// A pipe inside the digits fails, and so does a hex identifier.
		Assert.assertFalse(RegexCast.isMobilePhone("15|12345678"));
		Assert.assertFalse(RegexCast.isMobilePhone("38d431d547d7293f"));
	}
	
	@Test
	public void testNumeric(){
		// The named timer brackets only the loop, so the printed time excludes building the timer.
		PreciseTimer timer = new PreciseTimer("testNumeric");
		timer.start();
		
		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isNumeric("3.14529"));
			// A leading minus is allowed on decimals.
			Assert.assertTrue(RegexCast.isNumeric("-255.34"));
			Assert.assertTrue(RegexCast.isNumeric("128"));

			// 假
			Assert.assertFalse(RegexCast.isNumeric("1.9e10"));
			// Comma grouping fails just as exponent notation does.
			Assert.assertFalse(RegexCast.isNumeric("123,340.00"));
			// A leading plus is accepted on decimal and whole values alike.
			Assert.assertTrue(RegexCast.isNumeric("+3.14529"));
			Assert.assertTrue(RegexCast.isNumeric("+12"));
			// A letter fails whether it follows the digits or the sign.
			Assert.assertFalse(RegexCast.isNumeric("1a"));
			Assert.assertFalse(RegexCast.isNumeric("-a0.12"));
			// The integer part may be omitted: .120 passes, and a minus with no fraction passes
			// too.
			Assert.assertTrue(RegexCast.isNumeric(".120"));
			Assert.assertTrue(RegexCast.isNumeric("-12"));
		}
		
		timer.check();
		print(timer);
	}
	
	@Test
	public void testInteger() {
		// Same inputs as testNumeric, so the two tests show where isInteger is stricter.
		PreciseTimer timer = new PreciseTimer("testInteger");
		timer.start();

		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isInteger("314529"));
			// A decimal point fails here even with a valid sign, although isNumeric accepts
			// -255.34.
			Assert.assertFalse(RegexCast.isInteger("-255.34"));
			Assert.assertTrue(RegexCast.isInteger("128"));

			// 假
			Assert.assertFalse(RegexCast.isInteger("1.9e10"));
			Assert.assertFalse(RegexCast.isInteger("123,340.00"));
			// +3.14529 fails while +12 passes, so the plus sign is allowed but a fraction is not.
			Assert.assertFalse(RegexCast.isInteger("+3.14529"));
			Assert.assertTrue(RegexCast.isInteger("+12"));
			Assert.assertFalse(RegexCast.isInteger("1a"));
			Assert.assertFalse(RegexCast.isInteger("-a0.12"));
			// .120 fails here although isNumeric accepts it.
			Assert.assertFalse(RegexCast.isInteger(".120"));
			Assert.assertTrue(RegexCast.isInteger("-12"));
		}

		timer.check();
		print(timer);
	}
	
	@Test
	public void testEmail(){
		PreciseTimer timer = new PreciseTimer("testEmail");
		timer.start();

		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isEmail("TESTER@corp-mail.example"));
			// Letters in any case and digit-only local parts pass.
			Assert.assertTrue(RegexCast.isEmail("Tester123@corp-mail.example"));
			Assert.assertTrue(RegexCast.isEmail("tester123@corp-mail.example"));
			Assert.assertTrue(RegexCast.isEmail("123@corp-mail.example"));
			// Digit-only labels in the domain are accepted.
			Assert.assertTrue(RegexCast.isEmail("123@163.com"));
			// A domain with several dotted labels passes.
			Assert.assertTrue(RegexCast.isEmail("weibo@sina.com.cn"));
			

			// 假
			Assert.assertFalse(RegexCast.isEmail("123@163"));
			// A domain without a dotted suffix and a # in place of @ both fail.
			Assert.assertFalse(RegexCast.isEmail("123#163.com"));
			// A space anywhere fails, whether inside the domain, before the address or before the
			// @, so input is not trimmed before matching.
			Assert.assertFalse(RegexCast.isEmail("123@163 .com"));
			Assert.assertFalse(RegexCast.isEmail(" 123@163.com"));
			Assert.assertFalse(RegexCast.isEmail("123 @163.com"));
		
		}
		
		timer.check();
		print(timer);
		
	}
	
	
	@Test
	public void testHttpPrefix(){
		// Inputs cover plain and URL-encoded http and https prefixes, a scheme word with no
		// separator, and a bare host.
		String test1 = "http%3A%2F%2Fwww.baidu.com";
		String test2 = "https%3A%2F%2Fwww.baidu.com";
		String test3 = "http://www.baidu.com";
		String test4 = "https://www.baidu.com";
		String test5 = "http%3A%2F%2Fwww.hao123.com";
		String test6 = "httpwww.baidu.com";
		String test7 = "www.baidu.com";
		
		// Each case first checks detection and then checks that trimming leaves only the host; the
		// encoded prefix is removed just like the literal one.
		Assert.assertTrue(RegexCast.isHttpPrefixed(test1));
		test1 = RegexCast.trimHttpPrefix(test1);
		Assert.assertEquals("www.baidu.com", test1);
		
		Assert.assertTrue(RegexCast.isHttpPrefixed(test2));
		test2 = RegexCast.trimHttpPrefix(test2);
		Assert.assertEquals("www.baidu.com", test2);
		
		Assert.assertTrue(RegexCast.isHttpPrefixed(test3));
		test3 = RegexCast.trimHttpPrefix(test3);
		Assert.assertEquals("www.baidu.com", test3);
		
		Assert.assertTrue(RegexCast.isHttpPrefixed(test4));
		test4 = RegexCast.trimHttpPrefix(test4);
		Assert.assertEquals("www.baidu.com", test4);
		
		Assert.assertTrue(RegexCast.isHttpPrefixed(test5));
		test5 = RegexCast.trimHttpPrefix(test5);
		Assert.assertEquals("www.hao123.com", test5);
		
		// http with no separator does not count as a prefix, so trimming returns the string
		// unchanged.
		Assert.assertFalse(RegexCast.isHttpPrefixed(test6));
		test6 = RegexCast.trimHttpPrefix(test6);
		Assert.assertEquals("httpwww.baidu.com", test6);
		
		// A bare host passes through trimHttpPrefix unchanged, so trimming already-trimmed input
		// gives the same string.
		Assert.assertFalse(RegexCast.isHttpPrefixed(test7));
		test7 = RegexCast.trimHttpPrefix(test7);
		Assert.assertEquals("www.baidu.com", test7);
	}
	
	@Test
	public void testUrl(){
		PreciseTimer timer = new PreciseTimer("testUrl");
		timer.start();

		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isUrl("https://www.evrovan.com/web?query=t"));
			// A long query with non-ASCII text, semicolons and commas still passes.
			Assert.assertTrue(RegexCast.isUrl("https://www.evrovan.com/web?query=sogou输入法&_asf=www.evrovan.com&_ast=&w=01015002&p=40040100&ie=utf8&oq=sogou&ri=0&sourceid=sugg&stj=0;0;1;0&stj2=3005&stj0=0&stj1=0&hp=24&hp1=&sut=3706&sst0=1447844303445&lkt=6,1447844299612,1447844303339"));
			Assert.assertTrue(RegexCast.isUrl("https://www.google.com/support/enterprise/static/postini/docs/admin/en/admin_ee_cu/cm_regex.html"));
			// The scheme is optional, so a URL starting at the host passes.
			Assert.assertTrue(RegexCast.isUrl("www.google.com/support/enterprise/static/postini/docs/admin/en/admin_ee_cu/cm_regex.html"));
			
			//假
			Assert.assertFalse(RegexCast.isUrl("://www.google.com/support/enterprise/static/postini/docs/admin/en/admin_ee_cu/cm_regex.html"));
			// A dangling :// or // before the host fails, so the scheme must be either whole or
			// absent.
			Assert.assertFalse(RegexCast.isUrl("//www.google.com/support/enterprise/static/postini/docs/admin/en/admin_ee_cu/cm_regex.html"));
			
		
		}
		
		timer.check();
		print(timer);
		
		
	}
	
	
	@Test
	public void testSite(){
		PreciseTimer timer = new PreciseTimer("testSite");
		timer.start();

		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isSite("http://hao123.com"));
			Assert.assertTrue(RegexCast.isSite("http://www.evrovan.com"));
			// A trailing slash is allowed with or without a scheme.
			Assert.assertTrue(RegexCast.isSite("https://www.evrovan.com/"));
			Assert.assertTrue(RegexCast.isSite("www.evrovan.com/"));
			Assert.assertTrue(RegexCast.isSite("www.sina.com.cn"));
			Assert.assertTrue(RegexCast.isSite("ftp.www.sina.com.cn"));
			Assert.assertFalse(RegexCast.isSite("ftp://www.sina.com.cn"));
			
			//假
			Assert.assertFalse(RegexCast.isSite("https://www.evrovan.com/web?query=t"));
			// Any path or query after the host fails isSite, although testUrl shows isUrl accepts
			// these same strings.
			Assert.assertFalse(RegexCast.isSite("https://www.evrovan.com/web?query=sogou输入法&_asf=www.evrovan.com&_ast=&w=01015002&p=40040100&ie=utf8&oq=sogou&ri=0&sourceid=sugg&stj=0;0;1;0&stj2=3005&stj0=0&stj1=0&hp=24&hp1=&sut=3706&sst0=1447844303445&lkt=6,1447844299612,1447844303339"));
			
		}
		timer.check();
		print(timer);
		
	}
	
	
	@Test
	public void testDomain(){
		PreciseTimer timer = new PreciseTimer("testDomain");
		timer.start();

		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isDomain("www.evrovan.com"));
			// A leading dot and a trailing slash are both tolerated.
			Assert.assertTrue(RegexCast.isDomain(".evrovan.com/"));
			Assert.assertTrue(RegexCast.isDomain("evrovan.com"));
			Assert.assertTrue(RegexCast.isDomain("www.sina.com.cn"));
			Assert.assertTrue(RegexCast.isDomain(".sina.com.cn"));
			Assert.assertTrue(RegexCast.isDomain("sina.com.cn"));
			// Digit-only labels pass, with or without a leading www or dot.
			Assert.assertTrue(RegexCast.isDomain("www.163.com"));
			Assert.assertTrue(RegexCast.isDomain(".163.com"));
			Assert.assertTrue(RegexCast.isDomain("163.com"));
			Assert.assertTrue(RegexCast.isDomain("ftp.www.evrovan.com"));
			

			// 假
			Assert.assertFalse(RegexCast.isDomain("https://www.evrovan.com"));
			// A scheme prefix, as in the case just above, or a space inside a label makes the
			// check fail.
			Assert.assertFalse(RegexCast.isDomain("sin a.com.cn"));
			// A single label with no dot fails.
			Assert.assertFalse(RegexCast.isDomain("sina"));
			// An @ fails, so an email address is not taken for a domain.
			Assert.assertFalse(RegexCast.isDomain("123@163.com"));

			
		}
		timer.check();
		print(timer);
		
	}
	
	@Test
	public void testIP(){
		PreciseTimer timer = new PreciseTimer("testIP");
		timer.start();

		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isIP("1.1.1.1"));
			// Both ends of the octet range pass: all zeros and all 255.
			Assert.assertTrue(RegexCast.isIP("0.0.0.0"));
			Assert.assertTrue(RegexCast.isIP("255.255.255.255"));
			Assert.assertTrue(RegexCast.isIP("192.168.0.1"));
			Assert.assertTrue(RegexCast.isIP("127.0.0.1"));
			
			//假
			Assert.assertFalse(RegexCast.isIP("192.168.0.400"));
			// An octet above 255 or one holding a letter fails.
			Assert.assertFalse(RegexCast.isIP("192.168.0.a0"));
			// A minus sign fails, and 256 in the first octet shows the 0–255 bound applies there
			// too.
			Assert.assertFalse(RegexCast.isIP("-1.1.1.1"));
			Assert.assertFalse(RegexCast.isIP("256.1.1.1"));
			// Email-like strings, with or without spaces, are rejected.
			Assert.assertFalse(RegexCast.isIP("123@163 .com"));
			Assert.assertFalse(RegexCast.isIP(" 123@163.com"));
			Assert.assertFalse(RegexCast.isIP("123 @163.com"));

		
		}
		timer.check();
		print(timer);
		
	}

	@Test
	public void testSogouWebSearch(){
		PreciseTimer timer = new PreciseTimer("testSogouWebSearch");
		timer.start();

		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isSogouWebSearch("https://www.sogou.com/web?query=t"));
			// Across these cases the term sits under query, sw or key, either first or after other
			// parameters, on either of two paths, and with https, http or no scheme.
			Assert.assertTrue(RegexCast.isSogouWebSearch("https://www.sogou.com/web?query=sogou输入法&_asf=www.evrovan.com&_ast=&w=01015002&p=40040100&ie=utf8&oq=sogou&ri=0&sourceid=sugg&stj=0;0;1;0&stj2=3005&stj0=0&stj1=0&hp=24&hp1=&sut=3706&sst0=1447844303445&lkt=6,1447844299612,1447844303339"));
			Assert.assertTrue(RegexCast.isSogouWebSearch("https://www.sogou.com/web?query=sogou输入法&_asf=www.evrovan.com&_ast=&w=01015002&p=40040100&ie=utf8&oq=sogou&ri=0&sourceid=sugg&stj=0;0;1;0&stj2=3005&stj0=0&stj1=0&hp=24&hp1=&sut=3706&sst0=1447844303445&lkt=6,1447844299612,1447844303339"));
			Assert.assertTrue(RegexCast.isSogouWebSearch("https://www.sogou.com/web?_asf=www.evrovan.com&sw=sogou输入法&_asf=www.evrovan.com&_ast=&w=01015002&p=40040100&ie=utf8&oq=sogou&ri=0&sourceid=sugg&stj=0;0;1;0&stj2=3005&stj0=0&stj1=0&hp=24&hp1=&sut=3706&sst0=1447844303445&lkt=6,1447844299612,1447844303339"));
			Assert.assertTrue(RegexCast.isSogouWebSearch("https://www.sogou.com/sogou?ie=utf8&query=APEC%E6%8E%A5%E5%8A%9BG20&pid=sogou-misc-bbebea45772f4ff0-2745&sourceid=sugghot&prs=5&rfh=1"));
			Assert.assertTrue(RegexCast.isSogouWebSearch("http://www.sogou.com/sogou?ie=utf8&sw=APEC%E6%8E%A5%E5%8A%9BG20&pid=sogou-misc-bbebea45772f4ff0-2745&sourceid=sugghot&prs=5&rfh=1"));
			Assert.assertTrue(RegexCast.isSogouWebSearch("http://www.sogou.com/sogou?ie=utf8&key=APEC%E6%8E%A5%E5%8A%9BG20&pid=sogou-misc-bbebea45772f4ff0-2745&sourceid=sugghot&prs=5&rfh=1"));
			Assert.assertTrue(RegexCast.isSogouWebSearch("www.sogou.com/sogou?ie=utf8&key=APEC%E6%8E%A5%E5%8A%9BG20&pid=sogou-misc-bbebea45772f4ff0-2745&sourceid=sugghot&prs=5&rfh=1"));
			Assert.assertTrue(RegexCast.isSogouWebSearch("www.sogou.com/sogou?ie=utf8&key=APEC%E6%8E%A5%E5%8A%9BG20&pid=sogou-misc-bbebea45772f4ff0-2745&sourceid=sugghot&prs=5&rfh=1"));
			Assert.assertTrue(RegexCast.isSogouWebSearch("www.sogou.com/sogou?key=APEC%E6%8E%A5%E5%8A%9BG20&pid=sogou-misc-bbebea45772f4ff0-2745&sourceid=sugghot&prs=5&rfh=1"));
			
			//假
			Assert.assertFalse(RegexCast.isSogouWebSearch("www.sogou.com/sogou?ie=utf8&akey=APEC%E6%8E%A5%E5%8A%9BG20&pid=sogou-misc-bbebea45772f4ff0-2745&sourceid=sugghot&prs=5&rfh=1"));
			// akey and a key with a space before it both fail, so a term key with extra characters
			// in front of it is not recognised.
			Assert.assertFalse(RegexCast.isSogouWebSearch("www.sogou.com/sogou? key=APEC%E6%8E%A5%E5%8A%9BG20&pid=sogou-misc-bbebea45772f4ff0-2745&sourceid=sugghot&prs=5&rfh=1"));
			// URLs on another host fail whatever their path.
			Assert.assertFalse(RegexCast.isSogouWebSearch("https://www.google.com/support/enterprise/static/postini/docs/admin/en/admin_ee_cu/cm_regex.html"));
			Assert.assertFalse(RegexCast.isSogouWebSearch("www.google.com/support/enterprise/static/postini/docs/admin/en/admin_ee_cu/cm_regex.html"));
		}
		
		timer.check();
		print(timer);
	}

	
	@Test
	public void testBaiduWebSearch(){
		PreciseTimer timer = new PreciseTimer("testBaiduWebSearch");
		timer.start();

		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isBaiduWebSearch("https://www.baidu.com/s?ie=utf-8&f=3&rsv_bp=0&rsv_idx=1&tn=baidu&wd=testin%E4%BA%91%E6%B5%8B%E8%AF%95%E5%B9%B3%E5%8F%B0&rsv_pq=d8f692fc0001935c&rsv_t=4ef76q0VMaBqpGnJ7HIMDgQQg6NibUn3o7XezseP3TtK6PQvaBKg%2FI%2BzLcM&rsv_enter=1&rsv_sug3=4&rsv_sug1=2&rsv_sug2=0&prefixsug=test&rsp=1&inputT=1909&rsv_sug4=1909"));
			// Besides wd, the accepted term keys include word, s, qw, kw, keyword and key.
			Assert.assertTrue(RegexCast.isBaiduWebSearch("https://www.baidu.com/s?ie=utf-8&f=3&rsv_bp=0&rsv_idx=1&tn=baidu&word=testin%E4%BA%91%E6%B5%8B%E8%AF%95%E5%B9%B3%E5%8F%B0&"));
			Assert.assertTrue(RegexCast.isBaiduWebSearch("https://www.baidu.com/s?ie=utf-8&f=3&rsv_bp=0&rsv_idx=1&tn=baidu&s=testin%E4%BA%91%E6%B5%8B%E8%AF%95%E5%B9%B3%E5%8F%B0&"));
			Assert.assertTrue(RegexCast.isBaiduWebSearch("https://www.baidu.com/s?ie=utf-8&f=3&rsv_bp=0&rsv_idx=1&tn=baidu&qw=testin%E4%BA%91%E6%B5%8B%E8%AF%95%E5%B9%B3%E5%8F%B0&"));
			Assert.assertTrue(RegexCast.isBaiduWebSearch("https://www.baidu.com/s?ie=utf-8&f=3&rsv_bp=0&rsv_idx=1&tn=baidu&kw=testin%E4%BA%91%E6%B5%8B%E8%AF%95%E5%B9%B3%E5%8F%B0&"));
			Assert.assertTrue(RegexCast.isBaiduWebSearch("http://www.baidu.com/s?ie=utf-8&f=3&rsv_bp=0&rsv_idx=1&tn=baidu&keyword=testin%E4%BA%91%E6%B5%8B%E8%AF%95%E5%B9%B3%E5%8F%B0&"));
			Assert.assertTrue(RegexCast.isBaiduWebSearch("www.baidu.com/s?ie=utf-8&f=3&rsv_bp=0&rsv_idx=1&tn=baidu&key=testin%E4%BA%91%E6%B5%8B%E8%AF%95%E5%B9%B3%E5%8F%B0&"));
			// The term key may also be the first parameter.
			Assert.assertTrue(RegexCast.isBaiduWebSearch("www.baidu.com/s?key=testin%E4%BA%91%E6%B5%8B%E8%AF%95%E5%B9%B3%E5%8F%B0&"));
			
			//假
			Assert.assertFalse(RegexCast.isBaiduWebSearch("www.baidu.com/s?ie=utf-8&akey=testin%E4%BA%91%E6%B5%8B%E8%AF%95%E5%B9%B3%E5%8F%B0&"));
			// akey fails whether it comes first or later in the query.
			Assert.assertFalse(RegexCast.isBaiduWebSearch("www.baidu.com/s?akey=testin%E4%BA%91%E6%B5%8B%E8%AF%95%E5%B9%B3%E5%8F%B0&"));
			// A leading // with no scheme fails, although the same URL with no scheme at all
			// passes.
			Assert.assertFalse(RegexCast.isBaiduWebSearch("//www.baidu.com/s?ie=utf-8&f=3&rsv_bp=0&rsv_idx=1&tn=baidu&key=testin%E4%BA%91%E6%B5%8B%E8%AF%95%E5%B9%B3%E5%8F%B0&"));
			Assert.assertFalse(RegexCast.isBaiduWebSearch("https://www.google.com/support/enterprise/static/postini/docs/admin/en/admin_ee_cu/cm_regex.html"));
			Assert.assertFalse(RegexCast.isBaiduWebSearch("www.google.com/support/enterprise/static/postini/docs/admin/en/admin_ee_cu/cm_regex.html"));
		}
		timer.check();
		print(timer);
	}

	@Test
	public void testHaosouWebSearch(){
		PreciseTimer timer = new PreciseTimer("testHaosouWebSearch");
		timer.start();

		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isHaosouWebSearch("http://www.haosou.com/s?ie=utf-8&q=法警方枪战恐袭案犯&src=home_hot"));
			// Both http and https pass when the term is under q.
			Assert.assertTrue(RegexCast.isHaosouWebSearch("https://www.haosou.com/s?ie=utf-8&q=法警方枪战恐袭案犯&src=home_hot"));
			
			//假
			Assert.assertFalse(RegexCast.isHaosouWebSearch("http://www.haosou.com/s?ie=utf-8&qw=法警方枪战恐袭案犯&src=home_hot"));
			// qw and qq fail, so a key that merely starts with q is not enough.
			Assert.assertFalse(RegexCast.isHaosouWebSearch("http://www.haosou.com/s?ie=utf-8&qq=法警方枪战恐袭案犯&src=home_hot"));
			// The same holds when the wrong key comes first.
			Assert.assertFalse(RegexCast.isHaosouWebSearch("http://www.haosou.com/s?qq=法警方枪战恐袭案犯&src=home_hot"));
		}
		timer.check();
		print(timer);
	}
	
	@Test
	public void testGoogleWebSearch(){
		PreciseTimer timer = new PreciseTimer("testGoogleWebSearch");
		timer.start();

		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isGoogleWebSearch("https://www.google.com.hk/?gws_rd=ssl#newwindow=1&safe=strict&q=test+汇编"));
			// The host may end in .com.hk or .com, and q may appear after a # fragment marker.
			Assert.assertTrue(RegexCast.isGoogleWebSearch("http://www.google.com.hk/?gws_rd=ssl#newwindow=1&safe=strict&q=test+汇编"));
			Assert.assertTrue(RegexCast.isGoogleWebSearch("www.google.com/?gws_rd=ssl#newwindow=1&safe=strict&q=test+汇编"));
			// A plain ?q= with nothing else is enough.
			Assert.assertTrue(RegexCast.isGoogleWebSearch("www.google.com/?q=test+汇编"));
			
			
			//假
			Assert.assertFalse(RegexCast.isGoogleWebSearch("www.google.com.hk/?qq=test+汇编"));
			// qq fails directly after ?, after ?&, and inside the fragment.
			Assert.assertFalse(RegexCast.isGoogleWebSearch("www.google.com.hk/?&qq=test+汇编"));
			Assert.assertFalse(RegexCast.isGoogleWebSearch("www.google.com.hk/?gws_rd=ssl#newwindow=1&safe=strict&qq=test+汇编"));
		}
		timer.check();
		print(timer);
	}
	
	@Test
	public void testBingWebSearch(){
		PreciseTimer timer = new PreciseTimer("testBingWebSearch");
		timer.start();

		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isBingWebSearch("http://cn.bing.com/search?q=test是什么意思&qs=AS&pq=test&sk=AS1&sc=8-4&sp=2&cvid=1628CED9A90A466EB453714E2B3420B9&FORM=QBLH"));
			Assert.assertTrue(RegexCast.isBingWebSearch("http://cn.bing.com/search?q=test是什么意思&qs=AS&pq=test&sk=AS1&sc=8-4&sp=2&cvid=1628CED9A90A466EB453714E2B3420B9&FORM=QBLH"));
			Assert.assertTrue(RegexCast.isBingWebSearch("https://cn.bing.com/search?q=test是什么意思&qs=AS&pq=test&sk=AS1&sc=8-4&sp=2&cvid=1628CED9A90A466EB453714E2B3420B9&FORM=QBLH"));
			// q need not come first, and www or cn subdomains with any scheme, or none, pass.
			Assert.assertTrue(RegexCast.isBingWebSearch("http://www.bing.com/search?qs=AS&q=test是什么意思&qs=AS&pq=test&sk=AS1&sc=8-4&sp=2&cvid=1628CED9A90A466EB453714E2B3420B9&FORM=QBLH"));
			Assert.assertTrue(RegexCast.isBingWebSearch("www.bing.com/search?qs=AS&q=test是什么意思&qs=AS&pq=test&sk=AS1&sc=8-4&sp=2&cvid=1628CED9A90A466EB453714E2B3420B9&FORM=QBLH"));
			Assert.assertTrue(RegexCast.isBingWebSearch("https://www.bing.com/search?qs=AS&q=test是什么意思&qs=AS&pq=test&sk=AS1&sc=8-4&sp=2&cvid=1628CED9A90A466EB453714E2B3420B9&FORM=QBLH"));
			
			//假
			Assert.assertFalse(RegexCast.isBingWebSearch(".http://cn.bing.com/search?q=test是什么意思&qs=AS&pq=test&sk=AS1&sc=8-4&sp=2&cvid=1628CED9A90A466EB453714E2B3420B9&FORM=QBLH"));
			// A stray dot before the scheme fails, and so does qw in place of q.
			Assert.assertFalse(RegexCast.isBingWebSearch("http://cn.bing.com/search?qw=test是什么意思&qs=AS&pq=test&sk=AS1&sc=8-4&sp=2"));
		}
		timer.check();
		print(timer);
	}

	@Test
	public void testTaobaoInnerSearch(){
		PreciseTimer timer = new PreciseTimer("testTaobaoInnerSearch");
		timer.start();

		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isTaobaoInnerSearch("http://mosaic.re.taobao.com/search?clk1=&p4pTags=&ismall=&buckid=&refpos=&refpid=430128_1007&keyword=&_input_charset=utf-8&isinner=0"));
			// The term key varies by subdomain: these two cases use keyword, empty or filled.
			Assert.assertTrue(RegexCast.isTaobaoInnerSearch("http://mosaic.re.taobao.com/search?clk1=&p4pTags=&ismall=&refpos=&refpid=430128_1007&keyword=连衣裙&_input_charset=utf-8&page=0"));
			// The remaining cases carry the term under q, words or key, and one has both key and
			// q.
			Assert.assertTrue(RegexCast.isTaobaoInnerSearch("https://s.taobao.com/search?q=%E6%8A%A4%E6%89%8B%E9%9C%9C&commend=all&ssid=s5-e&search_type=item&sourceId=tb.index&spm=a21bo.7724922.8452-taobao-item.2&ie=utf8&initiative_id=tbindexz_20151118"));
			Assert.assertTrue(RegexCast.isTaobaoInnerSearch("https://ju.taobao.com/search.htm?words=test"));
			Assert.assertTrue(RegexCast.isTaobaoInnerSearch("http://ai.taobao.com/search/index.htm?pid=mm_10011550_0_0&unid=&source_id=search&key=aape%E5%A4%96%E5%A5%97&b=sousuo_dtl&prepvid=200_10.237.10.118_494_1447850166345&spm=a231o.7712113.a3342.1"));
			Assert.assertTrue(RegexCast.isTaobaoInnerSearch("http://baoxian.taobao.com/nv/itemSearch.html?_input_charset=utf-8&&key=%E7%88%B1%E5%A5%87%E8%89%BA%E4%BC%9A%E5%91%98&q=%E7%88%B1%E5%A5%87%E8%89%BA%E4%BC%9A%E5%91%98&suggest=0_1&_input_charset=utf-8&wq=a&suggest_query=a&source=suggest"));
			
			//假
			Assert.assertFalse(RegexCast.isTaobaoInnerSearch(".http://cn.bing.com/search?q=test是什么意思&qs=AS&pq=test&sk=AS1&sc=8-4&sp=2&cvid=1628CED9A90A466EB453714E2B3420B9&FORM=QBLH"));
			// URLs of another service fail.
			Assert.assertFalse(RegexCast.isTaobaoInnerSearch("http://cn.bing.com/search?qw=test是什么意思&qs=AS&pq=test&sk=AS1&sc=8-4&sp=2"));
		}
		timer.check();
		print(timer);
	}
	
	@Test
	public void testTmallInnerSearch(){
		PreciseTimer timer = new PreciseTimer("testTmallInnerSearch");
		timer.start();

		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isTmallInnerSearch("https://list.tmall.com/search_product.htm?q=utf8words&type=p&spm=a220m.1000858.a2227oh.d100&"));
			// http and https and both host suffixes pass with the term under q.
			Assert.assertTrue(RegexCast.isTmallInnerSearch("http://list.tmall.com/search_product.htm?q=utf8words&type=p&spm=a220m.1000858.a2227oh.d100&"));
			Assert.assertTrue(RegexCast.isTmallInnerSearch("https://list.tmall.hk/search_product.htm?q=%B0%A2%B5%CF%B4%EF%CB%B9&type=p"));
			// Extra parameters after q do not matter.
			Assert.assertTrue(RegexCast.isTmallInnerSearch("http://list.tmall.com/search_product.htm?q=utf8words&type=p&spm=a1z10.1-b.a2227oh.d100&xl=a_2&from=.shop.pc_1_suggest"));
			
			//假
			Assert.assertFalse(RegexCast.isTmallInnerSearch("https://list.tmall.hk/search_product.htm?qq=%B0%A2%B5%CF%B4%EF%CB%B9&type=p"));
			// qq in place of q fails.
			Assert.assertFalse(RegexCast.isTmallInnerSearch("https://list.tmall.hk/search_product.htm?qq=%B0%A2%B5%CF%B4%EF%CB%B9&type=p"));
		}
		timer.check();
		print(timer);
	}
	
	@Test
	public void testJdInnerSearch(){
		PreciseTimer timer = new PreciseTimer("testJdInnerSearch");
		timer.start();

		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isJdInnerSearch("https://search.jd.com/Search?keyword=test&enc=utf-8"));
			// keyword may follow enc or precede it, and the scheme is optional on either host
			// suffix.
			Assert.assertTrue(RegexCast.isJdInnerSearch("http://search.jd.com/Search?enc=utf-8&keyword=test&"));
			Assert.assertTrue(RegexCast.isJdInnerSearch("https://search.jd.hk/Search?keyword=%E5%85%A8%E7%90%83%E8%B4%AD%20Apple%20iPhone%206s%20A1688%20%E6%B8%AF%E8%A1%8C%20%E7%8E%AB%E7%91%B0%E9%87%91%E8%89%B2%2064GB&enc=utf-8"));
			Assert.assertTrue(RegexCast.isJdInnerSearch("search.jd.hk/Search?enc=utf-8&keyword=%E5%85%A8%E7%90%83%E8%B4%AD%20Apple%20iPhone%206s%20A1688%20%E6%B8%AF%E8%A1%8C%20%E7%8E%AB%E7%91%B0%E9%87%91%E8%89%B2%2064GB&enc=utf-8"));
			
			//假
			Assert.assertFalse(RegexCast.isJdInnerSearch("http://search.jd.hk/Search?akeyword=%E5%85%A8%E7%90%83%E8%B4%AD%20Apple%20iPhone%206s%20A1688%20%E6%B8%AF%E8%A1%8C%20%E7%8E%AB%E7%91%B0%E9%87%91%E8%89%B2%2064GB&enc=utf-8"));
			// A keyword glued to the previous value fails, just as akeyword does.
			Assert.assertFalse(RegexCast.isJdInnerSearch("http://search.jd.hk/Search?enc=utf-8keyword=%E5%85%A8%E7%90%83%E8%B4%AD%20Apple%20iPhone%206s%20A1688%20%E6%B8%AF%E8%A1%8C%20%E7%8E%AB%E7%91%B0%E9%87%91%E8%89%B2%2064GB&enc=utf-8"));
		}
		timer.check();
		print(timer);
	}
	
	@Test
	public void testDangdangInnerSearch(){
		PreciseTimer timer = new PreciseTimer("testDangdangInnerSearch");
		timer.start();

		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isDangdangInnerSearch("http://search.dangdang.com/?key=test"));
			Assert.assertTrue(RegexCast.isDangdangInnerSearch("https://search.dangdang.com/?key=test"));
			// key may follow another parameter, and the scheme is optional.
			Assert.assertTrue(RegexCast.isDangdangInnerSearch("search.dangdang.com/?enc=utf-8&key=test"));
			
			//假
			Assert.assertFalse(RegexCast.isDangdangInnerSearch("search.dangdang.com/?ekey=test"));
			// ekey and akey both fail, whether first or later.
			Assert.assertFalse(RegexCast.isDangdangInnerSearch("search.dangdang.com/?enc=utf-8&akey=test"));
		}
		timer.check();
		print(timer);
	}
	
	@Test
	public void testAmazonInnerSearch(){
		PreciseTimer timer = new PreciseTimer("testAmazonInnerSearch");
		timer.start();

		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isAmazonInnerSearch("http://www.amazon.cn/s/ref=nb_sb_noss_1/478-7620350-0865404?__mk_zh_CN=亚马逊网站&url=search-alias=aps&field-keywords=wifi"));
			// field-keywords may be the only parameter.
			Assert.assertTrue(RegexCast.isAmazonInnerSearch("https://www.amazon.cn/s/ref=nb_sb_noss_1/478-7620350-0865404?field-keywords=wifi"));
			Assert.assertTrue(RegexCast.isAmazonInnerSearch("www.amazon.cn/s/ref=nb_sb_noss_1/478-7620350-0865404?field-keywords=wifi"));
			
			//假
			Assert.assertFalse(RegexCast.isAmazonInnerSearch("www.amazon.cn/s/ref=nb_sb_noss_1/478-7620350-0865404?afield-keywords=wifi"));
			// afield-keywords and a space after ? both fail.
			Assert.assertFalse(RegexCast.isAmazonInnerSearch("www.amazon.cn/s/ref=nb_sb_noss_1/478-7620350-0865404? field-keywords=wifi"));
		}
		timer.check();
		print(timer);
	}
	
	@Test
	public void testEbayInnerSearch(){
		PreciseTimer timer = new PreciseTimer("testEbayInnerSearch");
		timer.start();

		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isEbayInnerSearch("http://www.ebay.cn/search/index.php?q=test&catid=外贸大学&code_num=3411"));
			Assert.assertTrue(RegexCast.isEbayInnerSearch("https://www.ebay.cn/search/index.php?q=test&catid=外贸大学&code_num=3411"));
			// The scheme is optional.
			Assert.assertTrue(RegexCast.isEbayInnerSearch("www.ebay.cn/search/index.php?q=test&catid=外贸大学&code_num=3411"));
			
			//假
			Assert.assertFalse(RegexCast.isEbayInnerSearch("www.ebay.cn/search/index.php?qq=test&catid=外贸大学&code_num=3411"));
			// qq and a q with a space before it both fail.
			Assert.assertFalse(RegexCast.isEbayInnerSearch("www.ebay.cn/search/index.php? q=test&catid=外贸大学&code_num=3411"));
		}
		timer.check();
		print(timer);
	}
	
	@Test
	public void testSuningInnerSearch(){
		PreciseTimer timer = new PreciseTimer("testSuningInnerSearch");
		timer.start();

		for(int i=0;i<count;i++){
			// 真
			Assert.assertTrue(RegexCast.isSuningInnerSearch("http://search.suning.com/%E4%B8%9D%E5%A1%94%E8%8A%99/cityId=9315"));
			Assert.assertTrue(RegexCast.isSuningInnerSearch("http://search.suning.com/%E4%B8%9D%E5%A1%94%E8%8A%99/cityId=9315"));
			// The term is a path segment, and the scheme is optional.
			Assert.assertTrue(RegexCast.isSuningInnerSearch("search.suning.com/%E4%B8%9D%E5%A1%94%E8%8A%99/cityId=9315"));
			
			//假
			Assert.assertFalse(RegexCast.isSuningInnerSearch("search.suning.com/%E4%B8%9D%E5%A1%94%E8%8A%99"));
			// With no segment after the term, or with a space before it, the check fails.
			Assert.assertFalse(RegexCast.isSuningInnerSearch("search.suning.com/ %E4%B8%9D%E5%A1%94%E8%8A%99/"));
		}
		timer.check();
		print(timer);
	}
	
	@Test
	public void testGroupCapture() {
		// 搜索关键字查询WebObserver-Lingxi日志
		String line2 = "lingxi.log.1740-10.139.36.89:[INFO]  [20151124 17:46:52] [7F83007C3700] [Sogou-Observer,reqid=039F6C0C,req=js获取jia,type=0,isretry=0,res_size=1056,ret=1,abid=24,etid=3,ifc=4,h=71026CE0AFD8BD8BE30D8FBDCCDCACDE,v=7.7.0.6444,ctype=1,ib=11,nh=0,ibl=-1|1,esp=js%E8%8E%B7%E5%8F%96,asp=,xsp=,iid=298,wpos=-1,lcode=CN1100,curl=https%3A%2F%2Fwww.baidu.com,cost=4382,recv_b=21,recv_o=44,sgcb=857,sgco=858,sugg_b=871,sugg_m=881,sugg_o=3869,vr_b=0,vr_m=0,vr_o=0,reply_b=0,reply_m=4226,reply_o=4379,brand_valid=0,vr_style_type=57,vr_type=-1,classid=-1,tplid=-1,fs=16,cmt1=0,cmt2=0,parser_error=0,se=0,sg_etype=0,vr_etype=-1,killflag=0,webres=0,dog=0,stm=130928320135367115,baike_s=0,fcp=1,killed=0,top1=js获取焦点,top2=js获取焦点事件,egg=0,egg_a=-1,ds=1,urlid=50,expr_id=0,uuid=f332ca07-dfa5-4477-ba1b-48d7f0176b05,suggs=,px=0,py=0,il=0,iw=0,kid=,knm=,kcls=,sx=172,sy=133,sa=1366,sb=768,em=4,hitbwd=0,ud=-1,s_ud=-1,lm=0,pro=5,myip=10.136.28.24,can=加,hbv=0,candn=0,fullurl=https%3A%2F%2Fwww.baidu.com,ad_type=-1,Owner=OP]";
		// Four bracketed fields separated by whitespace; each group takes any run of characters
		// other than [ and ], so fields cannot nest or contain brackets.
		String lingxiRegex = "\\[([^\\[\\]]*)\\]\\s+\\[([^\\[\\]]*)\\]\\s+\\[([^\\[\\]]*)\\]\\s+\\[([^\\[\\]]*)\\]";
		// Compiled directly with java.util.regex so its groups can be compared with
		// RegexCast.capture further down.
		Pattern p2 = Pattern.compile(lingxiRegex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		Matcher m2 = p2.matcher(line2);
		// line2 holds only one run of four bracketed fields, so the loop body runs once, and any
		// other match would fail these assertions.
		while (m2.find()) {
			System.out.println("灵犀 group0:" + m2.group(0));
			System.out.println("灵犀 group1:" + m2.group(1));
			// Group 1 is the text inside the first bracket pair, with the brackets removed.
			Assert.assertEquals("INFO", m2.group(1));
			
			System.out.println("灵犀 group2:" + m2.group(2));
			Assert.assertEquals("20151124 17:46:52", m2.group(2));
			
			System.out.println("灵犀 group3:" + m2.group(3));
			Assert.assertEquals("7F83007C3700", m2.group(3));
			
			System.out.println("灵犀 group4:" + m2.group(4));
			// The fourth field keeps its commas, equals signs and the pipe, because only brackets
			// are excluded.
			Assert.assertEquals("Sogou-Observer,reqid=039F6C0C,req=js获取jia,type=0,isretry=0,res_size=1056,ret=1,abid=24,etid=3,ifc=4,h=71026CE0AFD8BD8BE30D8FBDCCDCACDE,v=7.7.0.6444,ctype=1,ib=11,nh=0,ibl=-1|1,esp=js%E8%8E%B7%E5%8F%96,asp=,xsp=,iid=298,wpos=-1,lcode=CN1100,curl=https%3A%2F%2Fwww.baidu.com,cost=4382,recv_b=21,recv_o=44,sgcb=857,sgco=858,sugg_b=871,sugg_m=881,sugg_o=3869,vr_b=0,vr_m=0,vr_o=0,reply_b=0,reply_m=4226,reply_o=4379,brand_valid=0,vr_style_type=57,vr_type=-1,classid=-1,tplid=-1,fs=16,cmt1=0,cmt2=0,parser_error=0,se=0,sg_etype=0,vr_etype=-1,killflag=0,webres=0,dog=0,stm=130928320135367115,baike_s=0,fcp=1,killed=0,top1=js获取焦点,top2=js获取焦点事件,egg=0,egg_a=-1,ds=1,urlid=50,expr_id=0,uuid=f332ca07-dfa5-4477-ba1b-48d7f0176b05,suggs=,px=0,py=0,il=0,iw=0,kid=,knm=,kcls=,sx=172,sy=133,sa=1366,sb=768,em=4,hitbwd=0,ud=-1,s_ud=-1,lm=0,pro=5,myip=10.136.28.24,can=加,hbv=0,candn=0,fullurl=https%3A%2F%2Fwww.baidu.com,ad_type=-1,Owner=OP", m2.group(4));
		}
		
		// A separate iteration count for the capture timing, independent of the count field.
		int testCount = 100;
		PreciseTimer timer = new PreciseTimer("regex test");
		
		timer.start();
		// Builds a RegexCast from the same pattern; it is reused across both timed loops below.
		RegexCast rc = RegexCast.create(lingxiRegex, true);
		// Holds the result of the last round only, which is what gets printed.
		List<String> groups = null;
		for(int i=0;i< testCount;i++){
			groups = rc.capture(line2);
		}
		timer.check();
		System.out.println("capture lingxiRegex elapsed:"+timer.elapsed_msec()+"(ms)"+ " for loop "+testCount+" times");
		// Labels are 1-based to line up with regex group numbers, while the list itself is
		// 0-based.
		for(int i = 0; i< groups.size(); i++){
			System.out.println("RegexCast灵犀 group"+(i+1)+":"+groups.get(i));
		}
		
		// Traced: at [[]] the first [ cannot reach a ] because another [ follows; from the second
		// [ the match [] closes but is followed by ] rather than whitespace, so matching starts at
		// [x], then [y], [ this is a long test ] and [ z ].
		String line3 = "   [[]]   [x]   [y]   [ this is a long test ]     [ z ] ";
		// The same timer is reset before the second timed loop.
		timer.reset();
		List<String> line3Groups = null;
		for(int i=0;i< testCount;i++){
			line3Groups = rc.capture(line3);
		}
		timer.check();
		System.out.println("capture line3Groups elapsed:"+timer.elapsed_msec()+"(ms)"+ " for loop "+testCount+" times");
		for(int i = 0; i< line3Groups.size(); i++){
			System.out.println("line3Groups"+(i+1)+":"+line3Groups.get(i));
		}
		// Index 0 holds group 1, not the whole match, and the spaces inside the brackets are kept,
		// as in " z ".
		Assert.assertEquals("x", line3Groups.get(0));
		Assert.assertEquals("y", line3Groups.get(1));
		Assert.assertEquals(" this is a long test ", line3Groups.get(2));
		Assert.assertEquals(" z ", line3Groups.get(3));
	}
	
}
