package com.evrovan.common.jsl.hash;

/**
 * 
 * <ul>
 * <li>Description:Hash Adapter Interface
 * </ul>
 */
public interface IHash {

	/**
	 * 对象的hash
	 * 
	 * @param data 待hash的对象
	 * @return hash值
	 */
	public long hash(Object data);
	
}
