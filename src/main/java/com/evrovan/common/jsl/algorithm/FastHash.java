/*
 * Reduces a UUID or any string to a long by splitting it in two, turning each half into a number
 * and returning the absolute difference of the two.
 */
package com.evrovan.common.jsl.algorithm;

import com.google.common.base.Strings;
import com.evrovan.common.jsl.cast.IntegerCast;
import com.evrovan.common.jsl.cast.UUIDCast;

public class FastHash {
    protected FastHash() {}

    // 生成一个32-char的UUID的绝对哈希值
    public static long absHashUUID(String uuid) {
        uuid = uuid.trim();
        if (!UUIDCast.isValid(uuid)) {
            throw new IllegalArgumentException(uuid + " is NOT a valid UUID");
        }

        long uuid_high = IntegerCast.stringToUhex64(uuid.substring(0, 16));
        long uuid_low = IntegerCast.stringToUhex64(uuid.substring(16, 32));
        return Math.abs(uuid_low - uuid_high);
    }

    public static long absHashString(String str) {
        if (Strings.isNullOrEmpty(str)) {
            return 0;
        }
        // Odd lengths give the extra char to the second half, so "abc" splits into "a" and "bc".
        int mid = str.length() / 2;
        long high = str.substring(0, mid).hashCode();
        long low = str.substring(mid).hashCode();
        return Math.abs(low - high);
    }
}
