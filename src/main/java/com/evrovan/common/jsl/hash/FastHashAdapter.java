/*
 * Exposes two shared IHash instances that hash an object's toString text with FastHash, one
 * through absHashString and one through absHashUUID. Subclasses only supply hash.
 */
package com.evrovan.common.jsl.hash;

import com.evrovan.common.jsl.algorithm.FastHash;

public abstract class FastHashAdapter implements IHash{
	
    // --字符串 hash
    public static final FastHashAdapter STR_ABS_HASH = new FastHashAdapter(){

		@Override
        public long hash(Object t) {
			return FastHash.absHashString(t.toString());
		}
    	
    };
    
    // --UUID hash
    public static final FastHashAdapter UUID_ABS_HASH = new FastHashAdapter(){

		@Override
        public long hash(Object t) {
			return FastHash.absHashUUID(t.toString());
		}
    	
    };

    @Override
    public abstract long hash(Object t);

}
