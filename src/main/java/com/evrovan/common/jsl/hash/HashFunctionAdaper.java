/*
 * Wraps a Guava HashFunction as IHash and is marked deprecated. It hashes an object's toString
 * text, in UTF-8 unless another charset is given, and returns the first eight bytes of the digest
 * as a little-endian long. HashAdapter offers the same constants and the same hash result.
 */
package com.evrovan.common.jsl.hash;

import com.google.common.base.Charsets;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.nio.charset.Charset;

@Deprecated
public class HashFunctionAdaper implements IHash {

	public static final HashFunctionAdaper MD5 = new HashFunctionAdaper(Hashing.md5());
	public static final HashFunctionAdaper SHA1 = new HashFunctionAdaper(Hashing.sha1());
	public static final HashFunctionAdaper SHA256 = new HashFunctionAdaper(Hashing.sha256());
	public static final HashFunctionAdaper SHA512 = new HashFunctionAdaper(Hashing.sha512());
	public static final HashFunctionAdaper SIPHASH24 = new HashFunctionAdaper(Hashing.sipHash24());
	
	private final Charset hashCharset;
	private final HashFunction hashFunction;
	
	public HashFunctionAdaper(HashFunction hashFunction) {
		this(hashFunction, Charsets.UTF_8);
	}
	public HashFunctionAdaper(HashFunction hashFunction, Charset hashCharset) {
		this.hashFunction = hashFunction;
		this.hashCharset = hashCharset;
	}

	@Override
	public long hash(Object t) {
		// A null argument throws NullPointerException from toString before any hashing happens.
		return hashFunction.hashString(t.toString(), hashCharset).asLong();
	}
}
