/*
 * Holds a UUID as 32 upper-case hex digits without hyphens and converts between that form, the
 * hyphenated lower-case form and java.util.UUID. Each factory here ends in fromString, which
 * upper-cases and validates the text before storing it. Equality ignores case, and the hash comes
 * from FastHash over the stored text.
 */
package com.evrovan.common.jsl.cast;

import com.evrovan.common.jsl.algorithm.FastHash;

import java.text.ParseException;
import java.util.UUID;

public class UUIDCast{
	
	public static final String HYPHEN = "-" ;
	protected String uuid;
	
	protected UUIDCast(String uuid){
		this.uuid = uuid ;
	}
	
	/**
	 * Only the bare 32-digit form passes; a hyphenated 36-char string fails, and each char is
	 * checked with IntegerCast.isHexChar.
	 */
	public static boolean isValid(String uuid){
		if(StringCast.isNullOrEmpty(uuid)){
			return false ;
		}
		if(uuid.length() != 32){
			return false ;
		}
		for(int i = 0 ; i< uuid.length() ; i++){
			if(!IntegerCast.isHexChar(uuid.charAt(i) )){
				return false ;
			}
		}
		return true ;
	}
	
	/**
	 * A null str throws NullPointerException from toUpperCase, not ParseException.
	 */
	public static UUIDCast fromString(String str) throws ParseException{
		String data = str.toUpperCase() ;
		if(isValid(data)){
			return new UUIDCast(data);
		}else{
			throw new ParseException(str + " is NOT a valid UUID" , 0);
		}
	}
	
	public static UUIDCast fromHyphenString(String str) throws ParseException{
		// Removes hyphens wherever they appear, not only at the standard positions, before
		// validation.
		String data = str.toUpperCase().replaceAll(HYPHEN, "") ;
		return fromString(data);
	}
	
	public static UUIDCast fromUUID(UUID anUUID) throws ParseException{
		return fromHyphenString(anUUID.toString());
	}
	
	public static UUIDCast random() throws ParseException{
		return fromUUID(UUID.randomUUID());
	}
	
	@Override
	public String toString() {
		return uuid ;
    }
	
	public String toHyphenString(){
		// Cuts the 32 digits into 8-4-4-4-12 groups, the layout UUID.fromString parses.
		return uuid.substring(0, 8).toLowerCase()
			+ HYPHEN + uuid.substring(8, 12).toLowerCase()
			+ HYPHEN + uuid.substring(12, 16).toLowerCase()
			+ HYPHEN + uuid.substring(16, 20).toLowerCase()
			+ HYPHEN + uuid.substring(20, 32).toLowerCase();
	}
	
	public UUID toUUID(){
		return UUID.fromString(toHyphenString());
	}
	
	/** 
	 * 	由于UUID序列化后是case insensitive的 
	 **/
	@Override
	public boolean equals(Object obj){
		if(this == obj){
			return true ;
		}
		if(!(obj instanceof UUIDCast )){
			return false ;
		}
		UUIDCast other  = (UUIDCast) obj ;
		return uuid.equalsIgnoreCase(other.uuid);
	}
	
	public boolean sameAs(UUID anUUID) throws ParseException{
		return this.equals(fromUUID(anUUID));
	}
	
	@Override
	public int hashCode(){
		// The long from absHash is reduced modulo Integer.MAX_VALUE so the cast keeps its
		// low-order value. Objects made by the factories hold upper-case text, so ones that are
		// equal hash alike.
		return (int)( absHash()  % Integer.MAX_VALUE);
	}
	
	public long absHash(){
		return FastHash.absHashUUID(uuid);
	}

	
}
