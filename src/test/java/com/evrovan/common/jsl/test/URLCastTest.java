/*
 * Checks that URLCast parses a URL string and a java.net.URL into the same scheme, host, port,
 * path, query map and fragment, and times the work. The one test repeats all parsing 100 times
 * between the PreciseTimer start and check calls, so the printed time includes the assertions and
 * the console output. printURLCast dumps a URLCast's getters and query pairs for cases that are
 * only inspected by eye.
 */
package com.evrovan.common.jsl.test;

import static org.junit.Assert.*;

import com.evrovan.common.jsl.cast.URLCast;
import com.evrovan.common.jsl.time.PreciseTimer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class URLCastTest {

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
	private void printUrl(URL url) throws IOException, URISyntaxException{
		System.out.println("hashCode:"+url.hashCode());
		System.out.println("Authority:"+url.getAuthority());
		System.out.println("DefaultPort:"+url.getDefaultPort());
		System.out.println("File:"+url.getFile());
		System.out.println("Host:"+url.getHost());
		System.out.println("Path:"+url.getPath());
		System.out.println("Port:"+url.getPort());
		System.out.println("Protocol:"+url.getProtocol());
		System.out.println("Query:"+url.getQuery());
		System.out.println("Ref:"+url.getRef());
		System.out.println("UserInfo:"+url.getUserInfo());
		System.out.println("toExternalForm:"+url.toExternalForm());
		System.out.println("toString:"+url.toString());
		System.out.println("toURI:"+url.toURI());
		System.out.println("getClass:"+url.getClass());
	}
	private void printURLCast(URLCast uc){
		System.out.println("hashCode:"+uc.hashCode());
		System.out.println("DefaultPort:"+uc.getDefaultPort());
		System.out.println("Host:"+uc.getHost());
		System.out.println("Path:"+uc.getPath());
		System.out.println("Port:"+uc.getPort());
		System.out.println("Protocol:"+uc.getProtocol());
		System.out.println("ProtocolEnum:"+uc.getProtocolEnum());
		System.out.println("Query:"+uc.getQuery());
		System.out.println("Mark:"+uc.getMark());
		System.out.println("toString:"+uc.toString());
		for(Map.Entry<String, String> entry: uc.getQueryMap().entrySet()){
			System.out.println(entry.getKey()+"="+entry.getValue());
		}
	}
	@Test
	public void testWithValidUrl() {
		PreciseTimer timer = new PreciseTimer();
		timer.start();
		int count = 100;
		for(int i=0;i<count;++i){
			try {
			// The query holds raw Chinese characters, including in a key, plus a fragment, so the
			// checks below cover non-ASCII keys and values that are not percent-escaped.
			String urlstr = "https://tie.test.com/testapp/test.do?TEST-1=中文1&TEST-2中文=中文-2&test_id=1&test_name=SS#tag-of-this-page";
			URL url = new URL(urlstr);
			// Both factories, from the string and from the URL parsed from it, must give distinct
			// objects that are equal, hash alike and match the URL through sameAs.
			URLCast uc = URLCast.create(urlstr);
			URLCast uc2 = URLCast.create(url);
			assertFalse(uc == uc2);
			assertTrue(uc.equals(uc2));
			assertTrue(uc.sameAs(url));
			assertTrue(uc.hashCode() == uc2.hashCode());
			assertEquals("中文1", uc2.getQueryMap().get("TEST-1"));
			assertEquals("中文-2", uc2.getQueryMap().get("TEST-2中文"));
			assertEquals("1", uc2.getQueryMap().get("test_id"));
			// A repeated key keeps its last value; a bare key maps to "".
			assertEquals("2", URLCast.create("http://shop.test/l?id=1&id=2").getQueryMap().get("id"));
			assertEquals("", URLCast.create("http://shop.test/l?debug&p=3").getQueryMap().get("debug"));
			// An escaped "&" or "=" stays inside its value.
			assertEquals("a&b=c", URLCast.create("http://shop.test/l?q=a%26b%3Dc").getQueryMap().get("q"));
			// The string names no port, so 443 must come from the https scheme's default.
			assertEquals(443L, uc2.getPort());
			assertEquals(URLCast.URLProtocol.HTTPS, uc2.getProtocolEnum());
			assertEquals("tie.test.com", uc2.getHost());
			assertEquals("/testapp/test.do", uc2.getPath());
			assertEquals("tag-of-this-page", uc2.getMark());
			printURLCast(uc);
			System.out.println("");
			// The search term here exists only in percent-escaped form, and the assertion below
			// expects it decoded with the named charset.
			URLCast uc3 = URLCast.create("https://www.baidu.com/s?ie=utf-8&f=8&rsv_bp=0&rsv_idx=1&tn=baidu&wd=%E4%B8%AD%E6%96%87%E6%B5%8B%E8%AF%95&rsv_pq=dec73bfa00006bfa&rsv_t=b743ZSOwsGIpKy+2Mq/bhB1cCegDy7+SkhelvCVKTFFoW2kC19FNvZqJFrs&rsv_enter=1&rsv_sug3=11&rsv_sug1=9", "UTF-8", true);
			printURLCast(uc3);
			assertEquals("中文测试", uc3.getQueryMap().get("wd"));
			System.out.println("");
			// No charset is passed, yet the assertion expects the escaped query value decoded, so
			// the plain factory must decode too. Other parameters here are empty or contain
			// escaped separators.
			URLCast uc4 = URLCast.create("http://www.sogou.com/web?query=%E6%B5%8B%E9%80%9F%E5%99%A8%E5%9C%A8%E7%BA%BF%E6%B5%8B%E7%BD%91%E9%80%9F&_asf=www.sogou.com&_ast=&w=01015002&p=40040100&ie=utf8&oq=ce&ri=1&sourceid=sugg&stj=1%3B0%3B0%3B0&stj2=0&stj0=1&stj1=0&hp=0&hp1=&sut=2459&sst0=1449826870850&lkt=2%2C1449826868157%2C1449826869026&prs=5&rfh=1");
			printURLCast(uc4);
			assertEquals("测速器在线测网速", uc4.getQueryMap().get("query"));
			System.out.println("");
			// A jar URL nests another URL inside it. It is only printed, with nothing asserted.
			URLCast uc5 = URLCast.create("jar:http://www.foo.com/bar/baz.jar!/COM/foo/Quux.class");
			printURLCast(uc5);
			System.out.println("");
			// URLDecoder unescapes the string before parsing. The result has no "?", so its
			// key=value text sits in the path, and only printing follows.
			String encodeData = URLDecoder.decode("https%3A%2F%2Fstackoverflow.com/questions/21545912/url-parsing-in-java/test_id=1&test_name=SS#tag1","GBK");
			URLCast uc6 = URLCast.create(encodeData);
			printURLCast(uc6);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				fail(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				fail(e.getMessage());
			}
		}
		// check marks the end point for elapsed_msec once, after all 100 rounds.
		timer.check();
		System.out.println("elapsed " + timer.elapsed_msec()+ "(ms) for " + count + " loops");
	}
}
