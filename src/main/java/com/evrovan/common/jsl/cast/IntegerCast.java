package com.evrovan.common.jsl.cast;

import com.google.common.base.Preconditions;

/**
 * Static integer helpers. Byte arrays are little-endian: index 0 holds the least significant
 * byte.
 */
public class IntegerCast {
	
	/**
	 * Protected rather than private, so the class can be subclassed but not created directly.
	 */
	protected IntegerCast(){}
	
	public static boolean isHexChar(char c){
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}
	
	/**
	 * Reads up to 16 hex digits as an unsigned 64-bit value, so "FFFFFFFFFFFFFFFF" gives -1. More
	 * digits or a non-hex char throw NumberFormatException.
	 */
	public static long stringToUhex64(String hex){
		return Long.parseUnsignedLong(hex, 16);
	}
	
	/**
	 * Up to 8 bytes are read; fewer leave the high bytes 0.
	 */
	public static long bytesToLong(byte[] bytes){
		Preconditions.checkNotNull(bytes);
		long value = 0 ;
		for(int i = Math.min(bytes.length, 8) - 1 ; i >= 0 ; i--){
			value = (value << 8) | (bytes[i] & 0xff);
		}
		return value ;
	}
	
	public static byte[] longToBytes(long value){
		byte[] bytes = new byte[8];
		for(int i = 0 ; i < 8 ; i++){
			bytes[i] = (byte)(value >>> (8 * i));
		}
		return bytes ;
	}
}
