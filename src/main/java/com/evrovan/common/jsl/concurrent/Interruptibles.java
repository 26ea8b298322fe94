/*
 * Wraps blocking JDK calls (timed sleep, latch await, thread join, queue put) so that an interrupt
 * ends the wait and is reported through the return value instead of a checked
 * InterruptedException. Each method keeps a local flag that is set only in its catch block and
 * turns it into its result, so the return value is the only place the caller learns about the
 * interrupt.
 */
package com.evrovan.common.jsl.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 中断感知的通用方法包装
 * 
 */
public class Interruptibles {
    /** 工具类，私有化构造 */
    private Interruptibles() {
    }

    /**
     * 可被中断的休眠
     * 
     * @param sleepFor
     *            休眠时间量
     * @param unit
     *            休眠时间单位
     * @return 实际没有休眠剩余的时间
     */
    public static long sleep(long sleepFor, TimeUnit unit) {
        // The end time is taken before sleeping so that, on interrupt, the unslept time can be
        // worked out from the clock. Example: sleep(5, SECONDS) interrupted after 2.3 s leaves
        // 2.7e9 ns, which convert truncates to 2; an uninterrupted sleep returns 0.
        boolean interrupted = false;
        long remainingNanos = unit.toNanos(sleepFor);
        long end = System.nanoTime() + remainingNanos;
        try {
            TimeUnit.NANOSECONDS.sleep(remainingNanos);
        } catch (InterruptedException e) {
            interrupted = true;
            remainingNanos = end - System.nanoTime();
        }
        long remain = unit.convert(remainingNanos, TimeUnit.NANOSECONDS);
        return interrupted ? remain : 0;
    }

    /**
     * 可中断的等待
     * 
     * @param latch
     *            倒计时同步器
     * @return 当前线程没被中断，则表示同步器倒计数归零，反之返回false
     */
    public static boolean await(CountDownLatch latch) {
        boolean interrupted = false;
        try {
            latch.await();
        } catch (InterruptedException e) {
            interrupted = true;
        }
        return !interrupted;
    }

    /**
     * 可中断的Join方法
     * 
     * @param toJoin
     *            被Join的线程实例
     * @return 当前线程没被中断，返回true，反之返回false
     */
    public static boolean join(Thread toJoin) {
        boolean interrupted = false;
        try {
            toJoin.join();
        } catch (InterruptedException e) {
            interrupted = true;
        }
        return !interrupted;
    }

    /**
     * 可中断的阻塞队列操作
     * 
     * @param queue
     *            阻塞队列实现
     * @param element
     *            进队元素
     * @return 当前线程没被中断，返回true，反之返回false
     */
    public static <E> boolean put(BlockingQueue<E> queue, E element) {
        boolean interrupted = false;
        try {
            queue.put(element);
        } catch (InterruptedException e) {
            interrupted = true;
        }
        return !interrupted;
    }
}
