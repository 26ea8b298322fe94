package com.evrovan.common.jsl.test;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.evrovan.common.jsl.cast.StringCast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class StringCastTest {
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
	public void testIsNullOrEmpty() {
		Assert.assertTrue(StringCast.isNullOrEmpty(null));
		Assert.assertTrue(StringCast.isNullOrEmpty(""));
		Assert.assertFalse(StringCast.isNullOrEmpty(" "));
	}

	@Test
	public void testIndexOf() {
		Assert.assertEquals(-1, StringCast.nthIndexOf("012345678901234567890123456789",
														"789",  -1));
		Assert.assertEquals(-1, StringCast.nthIndexOf("012345678901234567890123456789",
				                                        "789",  0));
		Assert.assertEquals(7, StringCast.nthIndexOf("012345678901234567890123456789",
				                                        "789",  1));
		Assert.assertEquals(17, StringCast.nthIndexOf("012345678901234567890123456789",
				                                        "789",  2));
		Assert.assertEquals(27, StringCast.nthIndexOf("012345678901234567890123456789",
				                                        "789",  3));
		Assert.assertEquals(-1, StringCast.nthIndexOf("abcd",
				                                        "e",  2));
		Assert.assertEquals(-1, StringCast.nthIndexOf("ab eced",
				                                        "e",  0));
		Assert.assertEquals(3, StringCast.nthIndexOf("ab eced",
                                                       "e",  1));
		Assert.assertEquals(5, StringCast.nthIndexOf("ab eced",
                                                       "e",  2));
		Assert.assertEquals(9, StringCast.nthIndexOf("ab eeceedee",
                                                       "ee",  3));

		Assert.assertEquals(-1, StringCast.nthLastIndexOf("012345678901234567890123456789",
														"456",  -1));
		Assert.assertEquals(-1, StringCast.nthLastIndexOf("012345678901234567890123456789",
                								      "456",  0));
		Assert.assertEquals(24, StringCast.nthLastIndexOf("012345678901234567890123456789",
                								      "456",  1));
		Assert.assertEquals(14, StringCast.nthLastIndexOf("012345678901234567890123456789",
                								      "456",  2));
		Assert.assertEquals(4, StringCast.nthLastIndexOf("012345678901234567890123456789",
                								      "456",  3));
		Assert.assertEquals(-1, StringCast.nthLastIndexOf("abcd", "e",  2));
		Assert.assertEquals(-1, StringCast.nthLastIndexOf("ab eced", "e",  0));
		Assert.assertEquals(5, StringCast.nthLastIndexOf("ab eced", "e",  1));
		Assert.assertEquals(3, StringCast.nthLastIndexOf("ab eced", "e",  2));
		Assert.assertEquals(3, StringCast.nthLastIndexOf("ab eeceedee", "ee",  3));
	}

	@Test
	public void testJoin() {
		ImmutableList<String> names = ImmutableList.of(" t1", " t2 ", " Google Guava ");
		String j0 = StringCast.join(names, "#");
		Assert.assertEquals(" t1# t2 # Google Guava ", j0);
		String j01 = StringCast.join(names, "");
		Assert.assertEquals(" t1 t2  Google Guava ", j01);

		List<String> namesWithNull = Lists.newArrayList("JDriven", null, "jdoe", "Google Guava");
		String j1 = StringCast.join(namesWithNull, ", ", true);
		Assert.assertEquals("JDriven, jdoe, Google Guava", j1);

		ImmutableMap<String, String> values = ImmutableMap.of("name", " 李雷", "worksAt", " 示例科技");
		String j2 = StringCast.joinMap(values, "&", "=");
		Assert.assertEquals("name= 李雷&worksAt= 示例科技", j2);
		String j3 = StringCast.joinMap(values, ",", "=");
		Assert.assertEquals("name= 李雷,worksAt= 示例科技", j3);
		String j4 = StringCast.joinMap(values, "", "");
		Assert.assertEquals("name 李雷worksAt 示例科技", j4);
	}

	@Test
	public void testSplit() {
		String[] a0 = StringCast.splitToArray("", ",", true);
		Assert.assertEquals(0, a0.length);

		List<String> s0 = StringCast.split("foo,bar,qux", ",");
		Assert.assertEquals(3, s0.size());
		Assert.assertEquals("foo", s0.get(0));
		Assert.assertEquals("bar", s0.get(1));
		Assert.assertEquals("qux", s0.get(2));

		List<String>s1 = StringCast.split(" , foo, bar,, qux , ", ",", false);
		Assert.assertEquals(6, s1.size());
		Assert.assertEquals(" ", s1.get(0));
		Assert.assertEquals(" foo", s1.get(1));
		Assert.assertEquals(" bar", s1.get(2));
		Assert.assertEquals("", s1.get(3));
		Assert.assertEquals(" qux ", s1.get(4));
		Assert.assertEquals(" ", s1.get(5));

		List<String>s2 = StringCast.split(" , foo, bar,, qux , ", ",", true);
		Assert.assertEquals(3, s2.size());
		Assert.assertEquals("foo", s2.get(0));
		Assert.assertEquals("bar", s2.get(1));
		Assert.assertEquals("qux", s2.get(2));

		List<String>s3 = StringCast.split(" ", ",", true);
		Assert.assertEquals(0, s3.size());

		List<String>s4 = StringCast.split(" x,", ",", true);
		Assert.assertEquals(1, s4.size());
		Assert.assertEquals("x", s4.get(0));

		String x = "Sogou_Observer,reqid=039F6C0C,req=js获取,jia,type=0,isretry=0,res_size=1056,ret=1,abid=24,etid=3,ifc=4,h=71026C，E0AFD8BD,8BE30D8FBDCCDCACDE,v=7.7.0.6444,ctype=1,ib=11,nh=0,ibl=-1|1,esp=js%E8%，8E%B7,%E5%8F%96,asp=,xsp=,iid=298,wpos=-1,lcode=CN1100,curl=https%3A%2F%2F,www.baidu.com,cost=4382,recv_b=21,recv_o=44,sgcb=857,sgco=858,sugg_b=871,sugg_m=881,sugg_o=3869,vr_b=0,vr_m=0,vr_o=0,reply_b=0,reply_m=4226,reply_o=4379,brand_valid=0,vr_style_type=57,vr_type=-1,classid=-1,tplid=-1,fs=16,cmt1=0,cmt2=0,parser_error=0,se=0,sg_etype=0,vr_etype=-1,killflag=0,webres=0,dog=0,stm=130928320135367115,baike_s=0,fcp=1,killed=0,top1=j，s获取,焦点,top2=js，获,取焦点事件,egg=0,egg_a=-1,ds=1,urlid=50,expr_id=0,uuid=f332ca07-dfa5-4477-ba,1b-48d7f0176b05,suggs=,px=0,py=0,il=0,iw=0,kid=,knm=,kcls=,sx=172,sy=133,sa=1366,sb=768,em=4,hitbwd=0,ud=-1,s_ud=-1,lm=0,pro=5,myip=10.136.28.24,can=加,hbv=0,candn=0,fullurl=https%3A%2F%2Fwww.baidu.,com,-ad_type=-1,Owner=OP,xreq=如图,点C是线段AB延长线上的一点,M,N分别是xiandua,xtest1==,xtest2=t=,xtest3=a=t,,xtest4=,, 中文%-,xtest5=, 中文%-=";

		Map<String, String> queryMap = StringCast.safeSplitMap(x, ",", "=");
		Assert.assertTrue(queryMap.size() > 0);
		Assert.assertEquals("857", queryMap.get("sgcb"));
		Assert.assertEquals("871", queryMap.get("sugg_b"));
		Assert.assertEquals("-1", queryMap.get("-ad_type"));
		Assert.assertEquals("", queryMap.get("Sogou_Observer"));
		Assert.assertEquals("039F6C0C", queryMap.get("reqid"));
		Assert.assertEquals("js获取jia", queryMap.get("req"));
		Assert.assertEquals("71026C，E0AFD8BD8BE30D8FBDCCDCACDE", queryMap.get("h"));
		Assert.assertEquals("7.7.0.6444", queryMap.get("v"));
		Assert.assertEquals("js%E8%，8E%B7%E5%8F%96", queryMap.get("esp"));
		Assert.assertEquals("https%3A%2F%2Fwww.baidu.com", queryMap.get("curl"));
		Assert.assertEquals("j，s获取焦点", queryMap.get("top1"));
		Assert.assertEquals("js，获取焦点事件", queryMap.get("top2"));
		Assert.assertEquals("f332ca07-dfa5-4477-ba1b-48d7f0176b05",
				queryMap.get("uuid"));
		Assert.assertEquals("https%3A%2F%2Fwww.baidu.com", queryMap.get("fullurl"));
		Assert.assertEquals("如图点C是线段AB延长线上的一点MN分别是xiandua",
				queryMap.get("xreq"));
		Assert.assertEquals("", queryMap.get("xtest1"));
		Assert.assertEquals("t", queryMap.get("xtest2"));
		Assert.assertEquals("at", queryMap.get("xtest3"));
		Assert.assertEquals("中文%-", queryMap.get("xtest4"));
		Assert.assertEquals("", queryMap.get("xtest5"));

		Map<String, String> queryMap2 = StringCast.safeSplitMap(x, ",", "=", "[a-z0-9_]+");
		Assert.assertEquals(null, queryMap2.get("Sogou_Observer"));
		Assert.assertEquals("如图点C是线段AB延长线上的一点MN分别是xiandua",
				queryMap2.get("xreq"));
		Assert.assertEquals("", queryMap2.get("xtest1"));
		Assert.assertEquals("t", queryMap2.get("xtest2"));
		Assert.assertEquals("at", queryMap2.get("xtest3"));
		Assert.assertEquals("中文%-", queryMap2.get("xtest4"));
		Assert.assertEquals("", queryMap2.get("xtest5"));
		// The default key regex takes letters, digits, '-' and '_' only, so "x^y" is no key.
		Assert.assertFalse(StringCast.safeSplitMap("x^y,a=1", ",", "=").containsKey("x^y"));
	}

	@Test
	public void testListJoin() {
		final List<String> strs = Arrays.asList("1","2","3");
		final String joinRes = StringCast.join(strs,"\t");
		Assert.assertEquals("1\t2\t3", joinRes);

		final String reverseJoinResString = StringCast.reverseJoin(strs, "\u0004");
		Assert.assertEquals("3\u00042\u00041", reverseJoinResString);

		List<String> namesWithNull = Lists.newArrayList("dl0", null, "dl1", null, " dl2 ");
		String r0 = StringCast.reverseJoin(namesWithNull, "\t", true);
		Assert.assertEquals(" dl2 \tdl1\tdl0", r0);
		String r1 = StringCast.reverseJoin(namesWithNull, "\t", false);
		Assert.assertEquals(" dl2 \t\tdl1\t\tdl0", r1);
	}

	@Test
	public void testIsMessyCode() {
		String str1 = "pure english";
		String str2 = "中文 + english";
		String str3 = "中文 + english + 符号：#@！！!!()（）……*&$￥&%……】【^~";
		String str4 = "中文 + english + 符号：#@！！!!()（）……*&$￥&%……】【^~ 萬國碼(簡)";
		String str5 = "“淘！我喜欢！”";
		Assert.assertFalse(StringCast.containChinese(str1));
		Assert.assertTrue(StringCast.containChinese(str3));
		Assert.assertTrue(StringCast.containChinese(str5));

		Assert.assertTrue(StringCast.onlyAscii(str1));
		Assert.assertTrue(StringCast.onlyAscii("#@()*&$&%^~"));
		Assert.assertFalse(StringCast.onlyAscii(str3));
		Assert.assertFalse(StringCast.onlyAscii(str5));

		char[] chs = new char[str5.length()];
		for (int i=0; i<str5.length(); i++) {
			chs[i] = '\u000e';
		}
		String str6 = new String(chs);

		String whitespace_chars = ""      // dummy empty string for homogeneous formatting below
			+ '\\' + "u0009" // CHARACTER TABULATION
			+ '\\' + "u000A" // LINE FEED (LF)
			+ '\\' + "u000B" // LINE TABULATION
			+ '\\' + "u000C" // FORM FEED (FF)
			+ '\\' + "u000D" // CARRIAGE RETURN (CR)
			+ '\\' + "u0020" // SPACE
			+ '\\' + "u0085" // NEXT LINE (NEL) 
			+ '\\' + "u00A0" // NO-BREAK SPACE
			+ '\\' + "u1680" // OGHAM SPACE MARK
			+ '\\' + "u180E" // MONGOLIAN VOWEL SEPARATOR
			+ '\\' + "u2000" // EN QUAD 
			+ '\\' + "u2001" // EM QUAD 
			+ '\\' + "u2002" // EN SPACE
			+ '\\' + "u2003" // EM SPACE
			+ '\\' + "u2004" // THREE-PER-EM SPACE
			+ '\\' + "u2005" // FOUR-PER-EM SPACE
			+ '\\' + "u2006" // SIX-PER-EM SPACE
			+ '\\' + "u2007" // FIGURE SPACE
			+ '\\' + "u2008" // PUNCTUATION SPACE
			+ '\\' + "u2009" // THIN SPACE
			+ '\\' + "u200A" // HAIR SPACE
			+ '\\' + "u2028" // LINE SEPARATOR
			+ '\\' + "u2029" // PARAGRAPH SEPARATOR
			+ '\\' + "u202F" // NARROW NO-BREAK SPACE
			+ '\\' + "u205F" // MEDIUM MATHEMATICAL SPACE
			+ '\\' + "u3000" // IDEOGRAPHIC SPACE
			;

		Assert.assertFalse(StringCast.isMessyCode(str1));
		Assert.assertFalse(StringCast.isMessyCode(str2));
		Assert.assertFalse(StringCast.isMessyCode(str3));
		Assert.assertFalse(StringCast.isMessyCode(str4));
		Assert.assertFalse(StringCast.isMessyCode(str5));

		System.out.println(str6);
		System.out.println(whitespace_chars);
	}

	@Test
	public void testTrim() {
		String org1 = "   this is a 测试            ";
		Assert.assertEquals("this is a 测试            ",
				StringCast.ltrim(org1));
		Assert.assertEquals("   this is a 测试",
				StringCast.rtrim(org1));
		
		String org2 = "aaabbaathis is a 测试测试试试";
		Assert.assertEquals("bbaathis is a 测试测试试试",
				StringCast.ltrim(org2, 'a'));
		Assert.assertEquals("aaabbaathis is a 测试测",
				StringCast.rtrim(org2, '试'));

		String org3 = "\\//./root//.//sub\\.//\\//";
		List<Character> tags3 = new ArrayList<>(Arrays.asList('/','\\'));
		Assert.assertEquals("./root//.//sub\\.//\\//", StringCast.ltrim(org3, tags3));
		Assert.assertEquals("\\//./root//.//sub\\.", StringCast.rtrim(org3, tags3));
		Assert.assertEquals("./root//.//sub\\.", StringCast.trim(org3, tags3));
	}

	public <T> void isClassOf(Class<T> t) {
		if (t == String.class) {
			System.out.println("String");
		} else if (t == Double.class) {
			System.out.println("Double");
		} else if (t == Long.class) {
			System.out.println("Long");
		}
	}

	@Test
	public void testStringMatch() {
		isClassOf("".getClass());
		isClassOf(String.class);

		Double x = 0.0;
		isClassOf(x.getClass());
		isClassOf(Long.class);

		Assert.assertTrue(StringCast.startsWith(null, null, false));
		Assert.assertFalse(StringCast.startsWith("", null, true));
		Assert.assertFalse(StringCast.startsWith(null, "", false));
		Assert.assertTrue(StringCast.startsWith("", "", false));

		Assert.assertTrue(StringCast.startsWith("   this is a 测试            ",
				"   THIS is a 测试            ", true));
		Assert.assertTrue(StringCast.startsWith("   this is a 测试            ",
				"   this is a 测试            ", false));
		Assert.assertFalse(StringCast.startsWith("   this is a 测试            ",
				"   THIS is a 测试            ", false));
		Assert.assertFalse(StringCast.startsWith("   this is a 测试            ",
				"   THIS is a 测试            -", true));
		Assert.assertTrue(StringCast.startsWith("THIS IS a test", "This is", true));
		Assert.assertFalse(StringCast.startsWith("THIS IS a test", "hi, This is", true));

		Assert.assertTrue(StringCast.endsWith(null, null, false));
		Assert.assertFalse(StringCast.endsWith("", null, true));
		Assert.assertFalse(StringCast.endsWith(null, "", false));
		Assert.assertTrue(StringCast.endsWith("", "", false));

		Assert.assertTrue(StringCast.endsWith("   this is a 测试            ",
				"   THIS is a 测试            ", true));
		Assert.assertTrue(StringCast.endsWith("   this is a 测试            ",
				"   this is a 测试            ", false));
		Assert.assertFalse(StringCast.endsWith("   this is a 测试            ",
				"   THIS is a 测试            ", false));
		Assert.assertFalse(StringCast.endsWith("   this is a 测试            ",
				"   THIS is a 测试            -", true));
		Assert.assertFalse(StringCast.endsWith("THIS IS a test", "This is", true));
		Assert.assertTrue(StringCast.endsWith("THIS IS a test", "a TEST", true));
	}
}
