/*
 * Limits callers to a number of permits per second by passing every query and acquire call to a
 * Guava RateLimiter built once in the constructor. The model picks the kind of limiter: BURSTY
 * maps to RateLimiter.create(qps), and WARMINGUP maps to RateLimiter.create(qps, warmupPeriod,
 * unit), which ramps up to the full rate over the warm-up period. The static create methods are
 * the public entry points, and create(qps, warmupPeriod, unit) falls back to BURSTY when
 * warmupPeriod is not positive. The stored fields record the construction arguments, while the
 * live rate is held only by the inner limiter.
 */
package com.evrovan.common.jsl.concurrent;

import com.google.common.util.concurrent.RateLimiter;

import java.util.concurrent.TimeUnit;

/**
 * 基于QPS的流量控制器
 * 
 * <p>
 * 该流量控制器为{@link com.google.common.util.concurrent.RateLimiter} 的包装类。
 * 
 * 
 */
public class QPSLimiter {
    /**
     * 流量控制模型
     * 
     */
    public enum Model {
        /** 突发模式，没有预热时间 */
        BURSTY,
        /** 预热模式，有预热时间 */
        WARMINGUP,
    };

    protected QPSLimiter(double qps) {
        this(qps, Model.BURSTY, 0, TimeUnit.SECONDS);
    }

    /**
     * Guava rejects a qps that is not positive with IllegalArgumentException, and a null model
     * fails at the switch with NullPointerException.
     */
    protected QPSLimiter(double qps, Model model,
            long warmupPeriod, TimeUnit unit) {
        this.qps = qps;
        this.model = model;
        this.warmupPeriod = warmupPeriod;
        this.warmupUnit = unit;
        switch (model) {
        case WARMINGUP:
            innerLimiter = RateLimiter.create(qps, warmupPeriod, unit);
            break;
        case BURSTY:
        default:
            innerLimiter = RateLimiter.create(qps);
            break;
        }
    }

    /**
     * 以指定的QPS（每秒查询数）创建流量控制器
     * 
     * @param qps
     *            每秒多少个请求
     * @return 流量控制器实例
     */
    public static QPSLimiter create(double qps) {
        return new QPSLimiter(qps);
    }

    /**
     * 以指定的QPS创建流量控制器（如果warmupPeriod为0，则该方法退化为
     * {@link #create(double)} ）
     * 
     * @param qps
     *            每秒多少个请求
     * @param warmupPeriod
     *            预热时间
     * @param unit
     *            预热时间单位
     * @return 流量控制器实例
     */
    public static QPSLimiter create(double qps, long warmupPeriod, TimeUnit unit) {
        // Example: create(100, 0, SECONDS) and create(100, -5, SECONDS) both return a bursty
        // limiter, while create(100, 3, SECONDS) returns one that starts slower and reaches 100
        // permits per second after the 3-second warm-up.
        if (warmupPeriod > 0) {
            return new QPSLimiter(qps, Model.WARMINGUP, warmupPeriod, unit);
        }
        return create(qps);
    }

    /**
     * 以指定的模式和QPS创建流量控制器
     * 
     * @param qps
     *            QPS
     * @param model
     *            模式
     * @param warmupPeriod
     *            预热时间
     * @param unit
     *            预热时间单位
     * @return 流量控制器实例
     */
    public static QPSLimiter create(double qps, Model model,
            long warmupPeriod, TimeUnit unit) {
        return new QPSLimiter(qps, model, warmupPeriod, unit);
    }

    // /////////////////////////////////////////////////
    // 状态查询与修改

    /**
     * @see com.google.common.util.concurrent.RateLimiter#getRate()
     */
    public double getQPS() {
        // Reads the rate from the inner limiter, so it reflects setQPS; the qps field keeps the
        // value given at construction.
        return this.innerLimiter.getRate();
    }

    /**
     * @see com.google.common.util.concurrent.RateLimiter#setRate(double)
     */
    public void setQPS(double qps) {
        this.innerLimiter.setRate(qps);
    }

    // ////////////////////////////////////////////////////
    // 流量控制方法

    /**
     * @see com.google.common.util.concurrent.RateLimiter#acquire()
     */
    public double acquire() {
        // Blocks until the permit is granted and returns the seconds spent waiting, which is 0.0
        // when no wait was needed.
        return this.innerLimiter.acquire();
    }

    /**
     * @see com.google.common.util.concurrent.RateLimiter#acquire(int)
     */
    public double acquire(int permits) {
        return this.innerLimiter.acquire(permits);
    }

    /**
     * @see com.google.common.util.concurrent.RateLimiter#tryAcquire()
     */
    public boolean tryAcquire() {
        // Returns at once without blocking: true only if a permit can be granted now.
        return this.innerLimiter.tryAcquire();
    }

    /**
     * @see com.google.common.util.concurrent.RateLimiter#tryAcquire(int)
     */
    public boolean tryAcquire(int permits) {
        return this.innerLimiter.tryAcquire(permits);
    }

    /**
     * @see com.google.common.util.concurrent.RateLimiter#tryAcquire(long,
     *      java.util.concurrent.TimeUnit)
     */
    public boolean tryAcquire(long timeout, TimeUnit unit) {
        return this.innerLimiter.tryAcquire(timeout, unit);
    }

    /**
     * @see com.google.common.util.concurrent.RateLimiter#tryAcquire(int, long,
     *      java.util.concurrent.TimeUnit)
     */
    public boolean tryAcquire(int permits, long timeout, TimeUnit unit) {
        return this.innerLimiter.tryAcquire(permits, timeout, unit);
    }

    protected double qps;
    protected long warmupPeriod;
    protected TimeUnit warmupUnit;
    protected Model model;
    protected RateLimiter innerLimiter;
}
