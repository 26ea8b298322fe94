/*
 * Adapts a Guava HashFunction to IHash by hashing an object's toString text in one charset, UTF-8
 * unless given. The shared instances cover MD5, SHA-1, SHA-256, SHA-512 and SipHash-2-4. hash
 * returns a long taken from the digest, and hashDump returns the whole digest as hex.
 */
package com.evrovan.common.jsl.hash;

import com.google.common.base.Charsets;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.nio.charset.Charset;

/**
 * 
 * <ul>
 * <li>Description:Guava Hash Adapter
 * </ul>
 */
public class HashAdapter implements IHash {

	public static final HashAdapter MD5 = new HashAdapter(Hashing.md5());
	public static final HashAdapter SHA1 = new HashAdapter(Hashing.sha1());
	public static final HashAdapter SHA256 = new HashAdapter(Hashing.sha256());
	public static final HashAdapter SHA512 = new HashAdapter(Hashing.sha512());
	public static final HashAdapter SIPHASH24 = new HashAdapter(
			Hashing.sipHash24());
	
	private final Charset hashCharset;
	private final HashFunction hashFunction;
	
	public HashAdapter(HashFunction hashFunction) {
		this(hashFunction, Charsets.UTF_8);
	}
	public HashAdapter(HashFunction hashFunction, Charset hashCharset) {
		this.hashFunction = hashFunction;
		this.hashCharset = hashCharset;
	}

	@Override
	public long hash(Object t) {
		// Guava's asLong takes the first eight bytes of the hash in little-endian order. That is
		// the full value for 64-bit SipHash, while longer digests lose their remaining bytes.
		return hashFunction.hashString(t.toString(), hashCharset).asLong();
	}
	
	public String hashDump(Object t, boolean upperCase) {
		// HashCode.toString already yields lowercase hex, so only the upperCase branch changes the
		// text.
		String dump = hashFunction.hashString(t.toString(), hashCharset).toString();
		if (upperCase) {
			dump = dump.toUpperCase();
		} else {
			dump = dump.toLowerCase();
		}
		return dump;
	}
}
