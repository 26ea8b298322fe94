/*
 * Holds a float that threads update without locks: the value lives as its int bits in an
 * AtomicInteger and is converted back on each read.
 */
package com.evrovan.common.jsl.concurrent;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 无锁的原子浮点数
 * 
 * <p>
 * 以 {@link Float#floatToIntBits(float)} 的位存于 AtomicInteger 中，更新用 CAS 重试。
 */
public class AtomicFloat {

    private final AtomicInteger bits;

    public AtomicFloat() {
        this(0.0F);
    }

    public AtomicFloat(float initialValue) {
        this.bits = new AtomicInteger(Float.floatToIntBits(initialValue));
    }

    public final float get() {
        return Float.intBitsToFloat(this.bits.get());
    }

    public final float getAndSet(float newValue) {
        return Float.intBitsToFloat(this.bits.getAndSet(Float.floatToIntBits(newValue)));
    }

    /**
     * @return 修改前的值
     */
    public final float getAndAdd(float delta) {
        while (true) {
            int current = this.bits.get();
            float value = Float.intBitsToFloat(current);
            // Retries when another thread changed the bits after they were read; e.g. held 1.5
            // with delta 0.25 stores 1.75 and returns 1.5.
            if (this.bits.compareAndSet(current, Float.floatToIntBits(value + delta))) {
                return value;
            }
        }
    }
}
