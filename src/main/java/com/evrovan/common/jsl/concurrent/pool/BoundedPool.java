/*
 * Lends out objects up to a fixed capacity, creating them lazily through the factory and reusing
 * them once they are returned. The pool map links each object to a StatInfo reference count: above
 * zero means checked out, and zero means free. A checkout takes the lock and waits on hasFreeCond
 * while the pool is full and every object is in use; getFreeObj then either creates a new object
 * or reuses a free one, and validates it. A check-in lowers the count and signals one waiter when
 * the object becomes free, and close destroys every object and wakes all waiters.
 */
package com.evrovan.common.jsl.concurrent.pool;

import com.google.common.collect.MapMaker;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 有界固定大小的对象池
 * 
 * <p>
 * 有界固定大小的对象池的特点如下：
 * <ul>
 * <li>容量受限，任何时候都不超过初始指定的容量。</li>
 * <li>池中的对象可以被检出，使用后检入。如果池中没有可用的检出对象，则检出操作会阻塞，直到有可用对象。检入操作总是不会被阻塞，因为池中容量是有限的。</li>
 * <li>如果池的最大容量没被用光，则在没有可用的对象检出时，可以通过对象创建工厂产生新的实例。</li>
 * </ul>
 * 由于上面的特点，在用这个类作为连接池实现时，你一定要牢记：不要在连接使用完毕后忘记将连接检入池中，同时要留有足够的连接数量。反之将可能会导致线程死锁。
 * 
 * <p>
 * 该类是线程安全的。
 * 
 */
public class BoundedPool<T> extends AbstractPool<T> {
    /** 检出对象的引用计数统计结构 */
    protected static class StatInfo {
        /** 引用计数 */
        protected final AtomicInteger refcnt = new AtomicInteger(0);

        public StatInfo() {

        }

        /** 是否处于活动状态，即检出并未释放的状态。 */
        public boolean isInUsing() {
            if (this.refcnt.get() > 0) {
                return true;
            }
            return false;
        }

        /** 是否处于空闲状态，即检出后并已经释放的状态。 */
        public boolean isFree() {
            return !this.isInUsing();
        }

        /** 引用计数+1，返回修改前的计数 */
        public int increaseRef() {
            return this.refcnt.getAndIncrement();
        }

        /** 引用计数-1，返回修改前的计数 */
        public int decreaseRef() {
            // decreaseRef never goes below zero: at zero it returns 0 and changes nothing, so a
            // second check-in of the same object leaves it free rather than negative.
            if (this.isInUsing()) {
                return this.refcnt.getAndDecrement();
            }
            return this.refcnt.get();
        }
    }

    /** 构造对象池 */
    protected BoundedPool(int capacity, int concurrencyLevel,
            boolean canNotDestroyInUsingObject, Factory<T> factory,
            Validator<T> validator) {
        super(factory, validator);
        this.capacity = capacity;
        this.canNotDestroyInUsingObject = canNotDestroyInUsingObject;
        this.pool = new MapMaker().initialCapacity(capacity)
                .concurrencyLevel(concurrencyLevel).makeMap();
    }

    /** 返回对象池的容量 */
    public int capacity() {
        return this.capacity;
    }

    /** 返回对象池中的对象数量 */
    public int size() {
        return this.pool.size();
    }

    // /////////////////////////////////////////
    // 实现

    /** 是否能够再增加池中的对象 */
    private boolean notReachCapacity() {
        if (this.pool.size() < this.capacity) {
            return true;
        }
        return false;
    }

    /** 池中是否没有空余对象 */
    private boolean hasNoFreeObj() {
        // True only when the pool is full and every entry has a positive count; while the pool is
        // below capacity, a caller can always create a new object. Callers hold the lock, so no
        // other checkout changes the counts during the scan.
        if (this.notReachCapacity()) {
            return false;
        }
        for (Map.Entry<T, StatInfo> e : this.pool.entrySet()) {
            if (e.getValue().isFree()) {
                return false;
            }
        }
        return true;
    }

    /** 取出一个空余的对象 */
    private T getFreeObj() throws IOException {
        T obj = null;
        // factory.create runs while the checkout lock is held, so a slow create delays every other
        // checkout.
        if (this.notReachCapacity()) {
            obj = this.factory.create();
            // 新建的对象已被检出，引用计数从1开始
            StatInfo si = new StatInfo();
            si.increaseRef();
            // 锁内，没人校验是否能加入成功，这里不校验是否成功
            this.pool.putIfAbsent(obj, si);
        } else {
            for (Map.Entry<T, StatInfo> e : this.pool.entrySet()) {
                if (e.getValue().isFree()) {
                    e.getValue().increaseRef();
                    obj = e.getKey();
                    break;
                }
            }

        }

        // Applies to both a new object and a reused one. A rejected object is removed from the
        // map, which gives its capacity slot back, and the caller gets IOException.
        if (!this.validator.validate(obj)) {
            // 清除无效的对象
            if (obj != null)
                this.pool.remove(obj);
            throw new IOException(
                    "checked out an invalid object:" + obj);
        }

        return obj;
    }

    @Override
    protected void doClose() throws InterruptedException, IOException {
        for (Map.Entry<T, StatInfo> e : this.pool.entrySet()) {
            if (this.canNotDestroyInUsingObject && e.getValue().isInUsing()) {
                throw new IOException(
                        "failed to close pool as some objects are still in using");
            }
            this.factory.destroy(e.getKey());
            // A failed close leaves the pool open, so destroyed objects must not stay in it.
            this.pool.remove(e.getKey());
        }
        // Reached only when every entry was destroyed without an exception. Waiting checkouts
        // wake up and see the pool closed.
        this.pool.clear();
        this.lock.lock();
        try {
            this.hasFreeCond.signalAll();
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    protected T doCheckOut() throws InterruptedException, IOException {
        this.lock.lockInterruptibly();
        try {
            while (this.hasNoFreeObj()) {
                this.hasFreeCond.await();
            }
            // After close the map is empty, so hasNoFreeObj turns false and waiters leave the
            // loop; this check stops them from creating a fresh object in a closed pool.
            if (this.closed.get()) {
                throw new IOException(POOL_CLOSED_ERR_MSG);
            }
            return this.getFreeObj();
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    protected T doTryCheckOut(int timeout, TimeUnit unit) {
        T obj = null;
        // awaitNanos returns the time left, so the loop keeps one overall deadline. Example: a
        // timeout of 2 SECONDS is 2e9 ns; if the thread wakes after 0.5 s with nothing free, 1.5e9
        // ns remain and it waits again. A timeout of 0 still returns a free object if one is
        // available without waiting.
        long nanoTimeout = unit.toNanos(timeout);
        try {
            this.lock.lockInterruptibly();
            try {
                while (this.hasNoFreeObj()) {
                    if (nanoTimeout <= 0)
                        return null;
                    nanoTimeout = this.hasFreeCond.awaitNanos(nanoTimeout);
                }
                if (this.closed.get())
                    return null;
                obj = this.getFreeObj();
            } finally {
                this.lock.unlock();
            }
        } catch (InterruptedException e) {
            // The flag is set again, so the caller can still see the interrupt.
            Thread.currentThread().interrupt();
            obj = null;
        } catch (IOException e) {
            obj = null;
        }

        return obj;
    }

    @Override
    protected void doCheckIn(T obj) throws InterruptedException, IOException {
        // An invalid object is rejected and dropped from the pool without being destroyed, which
        // frees its capacity slot for a later create.
        if (!this.validator.validate(obj)) {
            if (obj != null && this.pool.remove(obj) != null) {
                this.lock.lockInterruptibly();
                try {
                    this.hasFreeCond.signal();
                } finally {
                    this.lock.unlock();
                }
            }
            throw new IOException("can NOT check in an invalid object:" + obj);
        }
        StatInfo si = this.pool.putIfAbsent(obj, new StatInfo());
        // For an object already in the pool, putIfAbsent returns its existing StatInfo. The count
        // drops by one, and a single waiter is signalled only when the count reaches zero.
        si.decreaseRef();
        if (si.isFree()) {
            this.lock.lockInterruptibly();
            try {
                this.hasFreeCond.signal();
            } finally {
                this.lock.unlock();
            }
        }
    }

    // //////////////////////////////////////
    // fields

    /** 最大容量 */
    protected final int capacity;
    /** 是否正在使用中的对象不可以被销毁 */
    protected final boolean canNotDestroyInUsingObject;
    /** 保护对象池读写的锁 */
    protected final ReentrantLock lock = new ReentrantLock(false);
    /** 检出池中的对象条件 */
    protected final Condition hasFreeCond = this.lock.newCondition();
    /** 内部的对象缓存池 */
    protected volatile ConcurrentMap<T, StatInfo> pool;
}
