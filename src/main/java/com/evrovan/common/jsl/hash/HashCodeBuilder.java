package com.evrovan.common.jsl.hash;

import java.util.Arrays;

/**
 * <pre>
 * Description:hashCode 构建工具
 * ThreadSafe:No（不是线程安全的）
 * 
 * Usage:
 *   HashCodeBuilder.defaultSetting()
 *       .append(name)
 *       .append(age)
 *       .append(isSmoker)
 *       .toHashCode();
 * </pre>
 */
public class HashCodeBuilder {

    /**
     * An initial value for hashCode, to <em>your</em> liking. This can be any non-zero value.
     */
    protected int hashCode;

    /**
     * An odd number to multiply all other non-zero hash codes by. This needs to be an odd number: the advantage of using an even number, especially a multiple of two, is that information is likely to
     * be lost if overflow occurs. This is because multiplying by an even number is equivalent to shifting left, and any bit shifted off to the left is lost.
     */
    protected int multiplier = 37;

    /**
     * <p>
     * Constructor for HashCodeBuilder. This constructor accepts a non-zero, odd number used as an initial value
     * </p>
     * 
     * @param basis
     *            - a non-zero, odd number used as a hashcode start value
     */
    protected HashCodeBuilder(final int basis) {
        this.hashCode = basis;
    }
    
    public static HashCodeBuilder defaultSetting() {
        return base(17).factor(37);
    }

    public static HashCodeBuilder base(final int basis) {
        return new HashCodeBuilder(basis);
    }

    /**
     * The new multiplier applies only to appends made after this call, so set it before appending.
     */
    public HashCodeBuilder factor(final int multiplier) {
        this.multiplier = multiplier;
        return this;
    }

    public int toHashCode() {
        return hashCode;
    }

    public HashCodeBuilder append(final byte value) {
        return append((int) value);
    }
    public HashCodeBuilder append(final short value) {
        return append((int) value);
    }
    public HashCodeBuilder append(final char value) {
        return append((int) value);
    }
    public HashCodeBuilder append(final long value) {
        // This folds the high and low 32 bits together, the same way Long.hashCode does.
        return append((int) (value ^ (value >>> 32)));
    }
    public HashCodeBuilder append(final float value) {
        return append(Float.floatToIntBits(value));
    }
    public HashCodeBuilder append(final double value) {
        return append(Double.doubleToLongBits(value));
    }
    public HashCodeBuilder append(final boolean value) {
        return append(value ? 1 : 0);
    }
    /**
     * Several arguments fold into one deepHashCode and one step, not one step each. append(a, b)
     * therefore differs from append(a).append(b).
     */
    public HashCodeBuilder append(final Object... array) {
        return append(Arrays.deepHashCode(array));
    }
    public HashCodeBuilder append(final int value) {
        // Each step is hash = hash * multiplier + value, with int overflow wrapping. Example with
        // the defaults: append(true) gives 17*37+1 = 630, then append(2) gives 630*37+2 = 23312.
        hashCode = hashCode * multiplier + value;
        return this;
    }

}
