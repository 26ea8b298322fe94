/*
 * Keeps configuration as a string-to-string map that a subclass's load fills through one of the
 * two parse methods, and offers typed getters over it. Each getter converts the stored text with
 * the standard parse methods. It returns the caller's default only when the key is absent, so a
 * present but malformed number throws NumberFormatException. The separators and the
 * key-lowercasing flag are fields that take effect during parsing, and equals and hashCode cover
 * them together with the map.
 */
package com.evrovan.common.jsl.config;

import com.google.common.base.Strings;
import com.evrovan.common.jsl.hash.HashCodeBuilder;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * <pre>
 * Description:配置基类，支持两种来源：
 *   1、Properties；
 *   2、字符串数组，每项为 k=v（keyValueSeparator 默认 "="）
 *   列表值以 listValueSpearator（默认 ";"）分隔
 * ThreadSafe:No
 * </pre>
 */
public abstract class ConfBase implements Serializable {

	private static final long serialVersionUID = 230945232104712157L;

	protected Map<String, String> confMap = new HashMap<String, String>();

	// === Value Format show
	protected String keyValueSeparator = "="; // key与value的分割标志
	/**
	 * Applied only while parsing, because getters look keys up exactly as given, so with this on
	 * callers must pass lowercase keys.
	 */
	protected boolean keyTolowerCase = false; // key是否统一转为小写
	/**
	 * Passed to String.split, which reads it as a regular expression, so a character such as "|"
	 * or "." would need escaping.
	 */
	protected String listValueSpearator = ";";  // 获取数组提供间隔符

	protected ConfBase() {
	}

	/** load conf */
	protected abstract void load() throws IOException;

	public int size() {
		return confMap.size();
	}

	public boolean isEmpty() {
		return confMap.isEmpty();
	}

	public String get(String key) {
		return get(key, "");
	}

	/**
	 * A key stored with an empty value returns "", not the default, because containsKey separates
	 * an absent key from an empty one.
	 */
	public String get(String key, String defaultVal) {
		if (confMap.containsKey(key)) {
			return confMap.get(key);
		}
		return defaultVal;
	}

	public boolean getBool(String key) {
		return getBool(key, false);
	}

	public boolean getBool(String key, boolean defaultVal) {
		if (confMap.containsKey(key)) {
			// Boolean.parseBoolean gives true only for "true" in any case, so a stored "yes" or
			// "1" yields false rather than the default.
			return Boolean.parseBoolean(confMap.get(key));
		}
		return defaultVal;
	}

	public short getShort(String key) {
		return getShort(key, (short) 0);
	}

	public short getShort(String key, short defaultVal) {
		if (confMap.containsKey(key)) {
			return Short.parseShort(confMap.get(key));
		}
		return defaultVal;
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defaultVal) {
		if (confMap.containsKey(key)) {
			return Integer.parseInt(confMap.get(key));
		}
		return defaultVal;
	}

	public long getLong(String key) {
		return getLong(key, 0);
	}

	public long getLong(String key, long defaultVal) {
		if (confMap.containsKey(key)) {
			return Long.parseLong(confMap.get(key));
		}
		return defaultVal;
	}

	public double getDouble(String key) {
		return getDouble(key, 0);
	}

	public double getDouble(String key, double defaultVal) {
		if (confMap.containsKey(key)) {
			return Double.parseDouble(confMap.get(key));
		}
		return defaultVal;
	}
	
	public List<String> getList(String key){
		return getList(key, true);
	}

	public List<String> getList(String key, boolean ignoreWhiteSpace) {
		List<String> value = new ArrayList<String>();
		if (confMap.containsKey(key)) {
			// split drops trailing empty strings. For example "a; ;b;" with ignoreWhiteSpace
			// becomes "a","","b" after trimming and returns [a, b], while without trimming it
			// returns [a, " ", b].
			String[] valArray = confMap.get(key).split(listValueSpearator);
			if (valArray == null || valArray.length <= 0) {
				return value;
			}
			for (int i = 0; i < valArray.length; i++) {
				if (ignoreWhiteSpace) {
					valArray[i] = valArray[i].trim();
					if (Strings.isNullOrEmpty(valArray[i])) {
						continue;
					}
				}
				value.add(valArray[i]);
			}
		}
		return value;
	}

	// === util.properties -> map
	protected void parse(Properties cfg) {
		// Keys and values are both trimmed, so "  port " = " 8080 " is stored as port=8080. Keys
		// that become equal after trimming or lowercasing overwrite each other in the Properties'
		// iteration order.
		for (Map.Entry<Object, Object> entry : cfg.entrySet()) {
			String key = entry.getKey().toString().trim();
			if (keyTolowerCase) {
				key = key.toLowerCase();
			}
			String value = entry.getValue().toString().trim();
			// 1、key 空过滤
			if (Strings.isNullOrEmpty(key)) {
				continue;
			}
			// 2、put
			confMap.put(key, value);
		}
	}
	
	// === 字符串数组 -> map
	protected void parse(String[] args) {
		for (String arg : args) {
			// A limit of 2 splits only at the first separator, so "url=a=b" gives key "url" and
			// value "a=b". An entry without the separator yields one element and is skipped. The
			// separator is also read as a regular expression.
			String[] kv = arg.split(keyValueSeparator, 2);
			if (kv.length != 2) {
				continue;
			}
			String key = kv[0].trim();
			// 1、key 空过滤
			if (Strings.isNullOrEmpty(key)) {
				continue;
			}
			if (keyTolowerCase) {
				key = key.toLowerCase();
			}
			// A later entry with the same key overwrites an earlier one, so ["a=1","a=2"] leaves
			// a=2.
			String value = kv[1].trim();
			// 2、put
			confMap.put(key, value);
		}
	}
	
	/** 配置输出：k=v */
	public List<String> dump() {
		// Lines follow HashMap iteration order, not input order, and each key is joined to its
		// value with keyValueSeparator.
		List<String> dumpTo = new LinkedList<String>();
		for (Map.Entry<String, String> entry : confMap.entrySet()) {
			String a_conf = new StringBuilder(String.valueOf(entry.getKey())).append(
					keyValueSeparator).append(entry.getValue()).toString();
			dumpTo.add(a_conf);
		}
		return dumpTo;
	}
	
	// === Object Method
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
            return true;
        }
		
		if (obj instanceof ConfBase) {
        	ConfBase other = (ConfBase) obj;
        	if (keyTolowerCase != other.keyTolowerCase) {
        		return false;
        	}
        	if (!keyValueSeparator.equals(other.keyValueSeparator)) {
        		return false;
        	}
        	if (!listValueSpearator.equals(other.listValueSpearator)) {
        		return false;
        	}
        	// Equal sizes plus the per-key containment check below together mean the two key sets
        	// are identical.
        	if (confMap.size() != other.confMap.size()) {
        		return false;
        	}
        	for (Map.Entry<String, String> entry : confMap.entrySet()) {
        		if (!other.confMap.containsKey(entry.getKey())) {
        			return false;
        		}
				String v = entry.getValue();
        		String ov = other.confMap.get(entry.getKey());
        		// A null value and an empty one count as the same, so only non-empty values are
        		// compared by content.
        		if (Strings.isNullOrEmpty(v) != Strings.isNullOrEmpty(ov)) {
        			return false;
        		}
        		if (!Strings.isNullOrEmpty(v)) {
        			if (!v.equals(ov)) {
        				return false;
        			}
        		}
        	}
        	return true;
        }
		
		return false;
	}
	
	@Override
	public int hashCode() {
		// The map's own hashCode goes in through Arrays.deepHashCode. A HashMap entry hashes a
		// null value and "" both to 0, which keeps this consistent with equals treating them
		// alike.
		return HashCodeBuilder.defaultSetting()
			.append(keyTolowerCase)
			.append(keyValueSeparator,listValueSpearator,confMap)
			.toHashCode();
	}

}
