/*
 * Static string helpers: null-tolerant lookups and conversions, searches for the nth occurrence of
 * a token, splitting and joining of lists and maps on top of Guava's Splitter and Joiner,
 * character-class tests, and trims on whitespace or on chosen characters. safeSplitMap parses
 * loosely formed key/value text using split and join from this class, and trim chains rtrim and
 * ltrim. Many methods reject null through Preconditions, while neverNull, safeIndexOf,
 * safeToString, startsWith and endsWith accept null and map it to a fixed result.
 */
package com.evrovan.common.jsl.cast;

import com.google.common.base.CharMatcher;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.base.Verify;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;

public class StringCast {
	
	/**
	 * Every member is static; the protected constructor stops instantiation outside the package
	 * and its subclasses.
	 */
	protected StringCast(){}
	
	public static String neverNull(String me){
		if(me == null){
			return "";
		}
		return me;
	}

	public static boolean isNullOrEmpty(String s) {
		if(s == null || s.isEmpty()){
			return true;
		}
		return false;
	}
	
	/**
	 * An empty or null where gives -1 even when token is empty too, so safeIndexOf("", "") is -1
	 * although "".indexOf("") is 0; a null or empty token against non-empty text gives 0 instead
	 * of a NullPointerException.
	 */
	public static int safeIndexOf(String where , String token) {
		if(isNullOrEmpty(where)){
			return -1;
		}else if(isNullOrEmpty(token)){
			return 0;
		}else{
			return where.indexOf(token);
		}
	}

	/**
	 * Each search starts one char past the previous hit, so overlapping matches count:
	 * nthIndexOf("aaa", "aa", 2) finds 0, then searches from 1 and returns 1. nth <= 0 skips the
	 * loop and returns -1, as does running out of matches.
	 */
	public static int nthIndexOf(String where, String token, int nth) {
		Preconditions.checkNotNull(where);
		Preconditions.checkNotNull(token);
		int j = -1 ;
		for(int i = 0 ; i < nth ; i++){
			j = where.indexOf(token, j + 1 );
			if(j < 0 ) break ;
		}
		return j;
	}
	
	/**
	 * Searches backwards, each time from one char before the last hit, and returns -1 if fewer
	 * than nth matches exist. Example: nthLastIndexOf("a.b.c", ".", 2) finds 3, then searches from
	 * 2, finds 1 and returns it.
	 */
	public static int nthLastIndexOf(String where , String token , int nth){
		Preconditions.checkNotNull(where);
		Preconditions.checkNotNull(token);
		if(nth <= 0){
			return -1 ;
		}
		int j = where.length() ;
		int i = 0 ;
		Verify.verify(nth > i, "nth(%s) should larger than i(%s)", nth, i);
		while((j = where.lastIndexOf(token, j - 1)) >= 0){
			i++ ;
			if(i >= nth){
				break;
			}
		}
		return j;
	}
	
	
	public static String safeToString(Object obj){
		return safeToString(obj , "");
	}
	
	/**
	 * useForNull is returned as given, so passing null here makes the result null.
	 */
	public static String safeToString(Object obj , String useForNull){
		if(obj == null){
			return useForNull ;
		}else{
			return obj.toString();
		}
	}

	public static Map<String, String> safeSplitMap(String mapStr ,
			String entrySeparator, String keyValueSeparator) {
		// Default keys are runs of ASCII letters, digits, hyphen and underscore.
		return safeSplitMap(mapStr, entrySeparator, keyValueSeparator , "[a-zA-Z0-9\\-_]+");
	}
	
	/**
	 * Entries are trimmed and empty ones dropped. A piece without keyValueSeparator is glued to
	 * the previous key's value with nothing in between; before the first key, it becomes a key
	 * with "" if it matches keyRegex. A repeated key keeps its last value.
	 */
	public static Map<String, String> safeSplitMap(String mapStr ,
			String entrySeparator, String keyValueSeparator , String keyRegex) {
		Preconditions.checkNotNull(mapStr);
		Preconditions.checkNotNull(keyRegex);
		Preconditions.checkArgument(!isNullOrEmpty(entrySeparator), 
				"entrySeparator can NOT be null or empty");
		Preconditions.checkArgument(!isNullOrEmpty(keyValueSeparator) , 
				"keyValueSeparator can NOT be null or empty");
		// Passing true trims every entry and drops empty ones, so "a=1&&b=2" yields just two
		// entries.
		List<String> entries = split(mapStr, entrySeparator , true);
		Map<String, String> result = new HashMap<String, String>();
		String lastKey = null ;
		for(int i = 0 ; i < entries.size() ; i++){
			String entry = entries.get(i);
			// Example with "&" and "=": "q=x&y" gives q -> "xy". A key of "", made by an entry
			// like "=v", never absorbs later pieces, since isNullOrEmpty rejects it.
			if(!entry.contains(keyValueSeparator) && !Strings.isNullOrEmpty(lastKey) && result.containsKey(lastKey)){
				// 这个逻辑用于处理那种key->xxxx xxxx没有被正确转义的情况
				result.put(lastKey, result.get(lastKey) + entry);
			}else{
				// Empty pieces are kept here, so "k=" maps k to "". Pieces after the key are
				// joined with "", which drops inner separators: "a=b=c" maps a to "bc".
				List<String> kv = split(entry, keyValueSeparator  );
				if(kv.size() < 1){
					continue ;
				}else if(kv.size() == 1){
					String x = kv.get(0);
					if(x.matches(keyRegex)){
						result.put(x, "");
						lastKey = x ;
					}else{
						// A piece with no earlier key to take it is dropped: "#x" at the start of
						// the string leaves the map empty.
						if(!Strings.isNullOrEmpty(lastKey) && result.containsKey(lastKey)){
							result.put(lastKey, result.get(lastKey) + x);
						}
					}
				}else{
					String key  = kv.get(0);
					String val = join(kv.subList(1, kv.size()) , "");
					result.put(key, val);
					lastKey = key ;
				}
			}
		}
		return result ;
	}
	
	/**
	 * Unlike safeSplitMap, Guava's map splitter throws IllegalArgumentException on an entry with
	 * no separator or more than one, or on a repeated key. It does not trim entries and returns an
	 * unmodifiable map.
	 */
	public static Map<String , String> splitMap(String mapStr , String entrySeparator , String keyValueSeparator){
		Preconditions.checkNotNull(mapStr);
		Preconditions.checkArgument(!isNullOrEmpty(entrySeparator), 
				"entrySeparator can NOT be null or empty");
		Preconditions.checkArgument(!isNullOrEmpty(keyValueSeparator) , 
				"keyValueSeparator can NOT be null or empty");
		return Splitter.on(entrySeparator).withKeyValueSeparator(keyValueSeparator).split(mapStr);
	}
	
	/**
	 * Entries come out in the map's iteration order, so {a=1, b=2} in a HashMap with "&" and "="
	 * may give "a=1&b=2" or "b=2&a=1".
	 */
	public static String joinMap(Map<?, ?> map , String entrySeparator , String keyValueSeparator){
		Preconditions.checkNotNull(map);
		Preconditions.checkNotNull(entrySeparator);
		Preconditions.checkNotNull(keyValueSeparator);
		return Joiner.on(entrySeparator).withKeyValueSeparator(keyValueSeparator).join(map);
	}
	
	public static List<String> split(String src, String separator) {
		return split(src, separator , false );
	}
	
	/**
	 * The separator is matched as literal text, not a regex. On " a, ,b" with ",", true gives [a,
	 * b] and false gives [" a", " ", "b"]; Guava returns an unmodifiable list either way.
	 */
	public static List<String> split(String src , String separator , boolean ignoreEmpty){
		Preconditions.checkNotNull(src);
		Preconditions.checkArgument(!isNullOrEmpty(separator), 
				"separator can NOT be null or empty");
		if(ignoreEmpty){
			return Splitter.on(separator).trimResults().omitEmptyStrings().splitToList(src);
		}else{
			return Splitter.on(separator).splitToList(src);
		}
	}
	
	public static String[] splitToArray(String src , String separator , boolean ignoreEmpty){
		return split(src, separator, ignoreEmpty).toArray(new String[0]);
	}
	
	public static<T> String join(List<T> list , String separator){
		return join(list, separator , true);
	}

	/**
	 * With skipNulls false, no useForNull is set on the Joiner, so a null element makes it throw
	 * NullPointerException; with true, [a, null, b] and "," give "a,b".
	 */
	public static String join(List<?> list, String separator , boolean skipNulls) {
		Preconditions.checkNotNull(list);
		Preconditions.checkNotNull(separator);
		Joiner joiner = Joiner.on(separator) ;
		if(skipNulls){
			joiner = joiner.skipNulls();
		}
		return joiner.join(list);
	}
	
	public static String reverseJoin(List<?> list , String separator){
		return reverseJoin(list, separator , true);
	}
	
	/**
	 * The first loop emits the last element to keep, with no separator before it; the second loop
	 * prefixes every further element with separator. Unlike join, an element kept while null is
	 * written as "": [a, null, b] with "," gives "b,a" when skipping and "b,,a" when not.
	 */
	public static String reverseJoin(List<?> list, String separator , boolean skipNulls) {
		Preconditions.checkNotNull(list);
		Preconditions.checkNotNull(separator);
		StringBuilder sb = new StringBuilder();
		// Starting the iterator at size places it after the last element, so previous() returns
		// elements from the end.
		ListIterator<?> it = list.listIterator(list.size());
		Object obj ;
		while(it.hasPrevious()){
			obj = it.previous();
			if(obj != null || !skipNulls){
				sb.append(safeToString(obj, ""));
				break ;
			}
		}
		while(it.hasPrevious()){
			obj = it.previous();
			if(obj == null && skipNulls){
				continue ;
			}
			sb.append(separator);
			sb.append(safeToString(obj, ""));
		}
		return sb.toString() ;
	}
	
	/**
	 * Besides the CJK ideograph blocks, general punctuation, CJK symbols and half/full-width forms
	 * also count, so an en dash or a full-width letter returns true. A char cannot hold a
	 * supplementary code point, so ideographs outside the Basic Multilingual Plane arrive as
	 * surrogate halves and return false.
	 */
	public static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c) ;
		if(ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
				ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
				ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A||
				ub == Character.UnicodeBlock.GENERAL_PUNCTUATION ||
				ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
				ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ){
			return true ;
		}
		return false;
	}
	
	public static boolean containChinese(String test) {
		Preconditions.checkNotNull(test);
		for(int i = 0 ; i < test.length() ; i++){
			char c = test.charAt(i);
			if(isChinese(c)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * An empty string has no non-ASCII char and returns true; CharMatcher.ASCII accepts chars 0 to
	 * 127.
	 */
	public static boolean onlyAscii(String test){
		Preconditions.checkNotNull(test);
		for(int i = 0 ; i < test.length() ; i++){
			char c = test.charAt(i);
			if(!CharMatcher.ASCII.matches(c)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * After blanks (per RegexCast's pattern) and Unicode punctuation are removed, counts chars
	 * that are neither letters, digits nor isChinese matches; above 40% means messy. "a$$" has two
	 * symbols in three chars, 0.67, so true. When nothing remains, 0/0 is NaN, the comparison
	 * fails, and the result is false.
	 */
	public static boolean isMessyCode(String test){
		Preconditions.checkNotNull(test);
		Matcher m = RegexCast.COMMON_BLANK_SEPARATOR_COMPILED.matcher(test);
		String after = m.replaceAll(""); // 删除掉空格
		String temp = after.replaceAll("\\p{P}", ""); // 去标点
		char[] ch = temp.trim().toCharArray();
		float chLength = ch.length;
		float count = 0;
		for (int i = 0; i < ch.length; i++) {
			char c = ch[i];
			if (!Character.isLetterOrDigit(c)) {
				if (!isChinese(c)) {
					count = count + 1;
				}
			}
		}
		float result = count / chLength;
		if (result > 0.4) {
			return true;
		} else {
			return false;
		}
	}

	/** left trim */
	public static String ltrim(String org){
		// Character.isWhitespace decides what is stripped, so control chars such as '\0', which
		// String.trim removes, are kept here.
		Preconditions.checkNotNull(org);
		int i = 0;
		while (i < org.length() && Character.isWhitespace(org.charAt(i))) {
			i++;
		}
		return org.substring(i);
	}
	
	/** left trim */
	public static String ltrim(String org , char tag){
		Preconditions.checkNotNull(org);
		int i = 0;
		while (i < org.length() && tag == org.charAt(i)) {
			i++;
		}
		return org.substring(i);
	}
	
	/** left trim */
	public static String ltrim(String org , Collection<Character> tags){
		Preconditions.checkNotNull(org);
		Preconditions.checkNotNull(tags);
		int i = 0;
		while (i < org.length() && tags.contains(org.charAt(i))) {
			i++;
		}
		return org.substring(i);
	}
	
	/** right trim */
	public static String rtrim(String org){
		// i ends on the last char kept; an all-whitespace string leaves i at -1, so substring(0,
		// 0) returns "".
		Preconditions.checkNotNull(org);
		int i = org.length()-1;
		while (i >= 0 && Character.isWhitespace(org.charAt(i))) {
			i--;
		}
		return org.substring(0, i+1);
	}
	
	/** right trim */
	public static String rtrim(String org , char tag){
		Preconditions.checkNotNull(org);
		int i = org.length()-1;
		while (i >= 0 && tag == org.charAt(i)) {
			i--;
		}
		return org.substring(0, i+1);
	}
	
	/** right trim */
	public static String rtrim(String org , Collection<Character> tags){
		Preconditions.checkNotNull(org);
		Preconditions.checkNotNull(tags);
		int i = org.length()-1;
		while (i >= 0 && tags.contains(org.charAt(i))) {
			i--;
		}
		return org.substring(0, i+1);
	}
	
	/** full trim */
	public static String trim(String org ,Collection<Character> tags ){
		Preconditions.checkNotNull(org);
		Preconditions.checkNotNull(tags);
		// A string made only of tag chars becomes "" after rtrim, and ltrim then leaves it "".
		return ltrim(rtrim(org , tags), tags);
	}
	
	/**
	 * Two nulls count as a match and one null as no match; the length test keeps regionMatches
	 * from reading past str. startsWith("Hello", "he", true) is true.
	 */
	public static boolean startsWith(String str, String prefix, boolean ignoreCase) {
		if (str == null || prefix == null) {
			if ((str == null) && (prefix == null)) {
				return true;
			}
			return false;
		}

		if (prefix.length() > str.length()) {
			return false;
		}
		return str.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());

	}
	
	public static boolean endsWith(String str, String suffix, boolean ignoreCase) {
		if (str == null || suffix == null) {
			if ((str == null) && (suffix == null)) {
				return true;
			}
			return false;
		}

		if (suffix.length() > str.length()) {
			return false;
		}

		// The offset lines the suffix up with the tail of str: for "file.TXT" and ".txt", 8 - 4 =
		// 4 compares ".TXT", which matches when case is ignored.
		int strOffset = str.length() - suffix.length();

		return str.regionMatches(ignoreCase, strOffset, suffix, 0, suffix.length());
	}
	
}
