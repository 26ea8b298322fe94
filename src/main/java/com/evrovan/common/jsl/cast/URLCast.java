/*
 * Wraps a java.net.URL and parses its query string into a key/value map once, in the constructor,
 * decoding keys and values with URLDecoder when asked. The factory methods build the URL from a
 * string or take one directly, defaulting to UTF-8 and decoding. Accessors return "" in place of
 * null URL parts. Equality and hashing depend on the wrapped URL alone, and equals also accepts a
 * bare URL.
 */
package com.evrovan.common.jsl.cast;

import com.evrovan.common.jsl.hash.HashCodeBuilder;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class URLCast {
	
	public static enum URLProtocol{
		OTHER , HTTP , HTTPS , FTP , MAILTO , JAR , FILE ,
	}
	
	protected URL url ;
	protected String charsetName = "UTF-8" ;
	protected Map<String, String> queryMap ;
	/**
	 * Field initializers run before the constructor body, so these separators and the key regex
	 * are set when the query is split.
	 */
	protected String queryMapEntrySeparator = "&" ;
	protected String queryMapKeyValueSeparator = "=" ;
	protected String queryMapKeyRegex = "[a-zA-Z0-9_-]+" ;
	
	/**
	 * URLDecoder throws IllegalArgumentException on a malformed % escape. The query is split with
	 * safeSplitMap: a repeated key keeps its last value, and an entry without "=" whose name
	 * matches queryMapKeyRegex, such as "a" in "a&b=1", maps to "". Keys and values are decoded
	 * after the split, so an escaped "&" or "=" stays inside its value.
	 */
	protected URLCast(URL url , String charsetName , boolean autoDecode) throws IllegalArgumentException, UnsupportedEncodingException{
		this.url = url;
		this.charsetName = charsetName ;
		String query = getQuery() ;
		if(!query.isEmpty()){
			queryMap = StringCast.safeSplitMap(query, queryMapEntrySeparator	, queryMapKeyValueSeparator, queryMapKeyRegex);
		}else{
			queryMap = new HashMap<String , String>() ;
		}
		// URLDecoder also turns "+" into a space, so with autoDecode, "q=a%26b+c" gives q -> "a&b
		// c".
		if(autoDecode){
			Map<String, String> decoded = new HashMap<String , String>() ;
			for(Map.Entry<String, String> entry : queryMap.entrySet()){
				decoded.put(URLDecoder.decode(entry.getKey(), charsetName), URLDecoder.decode(entry.getValue(), charsetName));
			}
			queryMap = decoded ;
		}
	}
	
	public static URLCast create(String str) throws MalformedURLException, IllegalArgumentException, UnsupportedEncodingException{
		return create(str, "UTF-8" , true );
	}

    public static URLCast create(String str , String charsetName , boolean autoDecode) throws MalformedURLException, IllegalArgumentException, UnsupportedEncodingException{
		// new URL throws MalformedURLException for an unknown protocol or a string with no
		// protocol.
		URL anUrl = new URL(str) ;
		return new URLCast(anUrl , charsetName , autoDecode);
	}
	
	public static URLCast create(URL url) throws IllegalArgumentException, UnsupportedEncodingException{
		return create(url, "UTF-8" , true );
	}
	
	public static URLCast create(URL url , String charsetName , boolean autoDecode) throws IllegalArgumentException, UnsupportedEncodingException{
		return new URLCast(url , charsetName , autoDecode);
	}
	
	public int getDefaultPort(){
		return url.getDefaultPort() ;
	}
	
	public String getProtocol(){
		return StringCast.neverNull(url.getProtocol());
	}
	
	/** 
	 * 协议不在URLProtocol中时抛出IllegalArgumentException
	 */
	public URLProtocol getProtocolEnum(){
		return URLProtocol.valueOf(getProtocol().toUpperCase());
	}
	
	public String getHost(){
		return StringCast.neverNull(url.getHost());
	}
	
	public int getPort(){
		int port = url.getPort();
		if(port < 0){
			port = getDefaultPort() ;
		}
		return port ;
	}
	
	public String getPath(){
		return StringCast.neverNull(url.getPath());
	}
	
	public String getQuery(){
		return StringCast.neverNull(url.getQuery());
	}
	
	/**
	 * Callers get the instance held by this object, so changes made through it show up in later
	 * calls; with no query, it is an empty HashMap.
	 */
	public final Map<String , String> getQueryMap(){
		return queryMap ;
	}
	
	public String getMark(){
		return StringCast.neverNull(url.getRef());
	}
	
	/** 复写这一方法 */
	@Override
	public String toString(){
		return StringCast.neverNull( url.toString() );
    }
	
	public URL raw(){
		return url ;
	}
	
	public boolean sameAs(URL otherURL){
		return this.equals(otherURL);
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj == null ){
			return false ;
		}
		if(this == obj){
			return true ;
		}
		// URL.equals compares resolved host addresses, so it may perform a name lookup.
		if(obj instanceof URL ){
			return url.equals(obj) ;
		}
		else if (obj instanceof URLCast ){
			URLCast other = (URLCast)obj ;
			return url.equals(other.raw());
		}
		return false ;
	}
	
	@Override
	public int hashCode(){
		// Built from url alone, the field that equals compares between URLCast objects.
		return HashCodeBuilder.defaultSetting().append(url).toHashCode() ;
	}
	
}
