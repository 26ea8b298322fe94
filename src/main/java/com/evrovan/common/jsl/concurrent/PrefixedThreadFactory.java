/*
 * Names each new thread from two counts: a per-prefix factory count shared by all instances, and a
 * thread count kept by each factory.
 */
package com.evrovan.common.jsl.concurrent;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带前缀的线程工厂
 * 
 * <p>
 * 线程名形如 prefix-pool-N-thread-M：N 为同一前缀下创建的第几个工厂，M 为本工厂创建的第几个线程，均从1开始。
 */
public class PrefixedThreadFactory implements ThreadFactory {
    /** 每个前缀已创建的工厂数 */
    protected static final ConcurrentMap<String, AtomicInteger> POOL_NUMBERS = new ConcurrentHashMap<String, AtomicInteger>();

    protected final AtomicInteger threadNumber = new AtomicInteger(1);
    protected final String namePrefix;

    public PrefixedThreadFactory(String prefix) {
        // putIfAbsent keeps the first counter when factories with one prefix are built at once, so
        // all of them increment the same counter; e.g. the second "io" factory names threads
        // io-pool-2-thread-1, io-pool-2-thread-2.
        POOL_NUMBERS.putIfAbsent(prefix, new AtomicInteger(0));
        this.namePrefix = prefix + "-pool-" + POOL_NUMBERS.get(prefix).incrementAndGet() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, namePrefix + threadNumber.getAndIncrement());
    }
}
