/*
 * Supplies the closed-state gate shared by pools: each public operation checks the closed flag and
 * then passes the call to an abstract do-method that a subclass implements with its own locking.
 * checkOut and checkIn throw IOException once the pool is closed, while tryCheckOut returns null
 * instead, in keeping with its no-exception contract. The flag is read before the subclass takes
 * any lock, so a subclass has to check it again under its lock if close can run while a caller is
 * waiting.
 */
package com.evrovan.common.jsl.concurrent.pool;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 对象池抽象实现
 * 
 */
public abstract class AbstractPool<T> implements Pool<T> {
    protected static final String POOL_CLOSED_ERR_MSG = "pool was closed";

    protected AbstractPool(Factory<T> factory, Validator<T> validator) {
        this.factory = factory;
        this.validator = validator;
    }

    // //////////////////////////////////
    // 模板方法

    @Override
    public T checkOut() throws InterruptedException, IOException {
        if (this.closed.get()) {
            throw new IOException(POOL_CLOSED_ERR_MSG);
        }
        return this.doCheckOut();
    }

    @Override
    public T tryCheckOut(int timeout, TimeUnit unit) {
        if (this.closed.get()) {
            return null;
        }
        return this.doTryCheckOut(timeout, unit);
    }

    @Override
    public void checkIn(T obj) throws InterruptedException, IOException {
        if (this.closed.get()) {
            throw new IOException(POOL_CLOSED_ERR_MSG);
        }
        this.doCheckIn(obj);
    }

    /**
     * Any failure, such as a closed pool or an object the subclass rejects, is discarded, so the
     * caller cannot tell whether the object went back into the pool.
     */
    public void checkInAnyway(T obj) {
        try {
            this.checkIn(obj);
        } catch (InterruptedException e) {
            /* IGNORE */
        } catch (IOException e) {
            /* IGNORE */
        }
    }

    @Override
    public void close() throws InterruptedException, IOException {
        // The flag is set before doClose, so the pool refuses checkouts and check-ins while it
        // closes. If doClose throws, the pool is open again, so objects in use can be checked in
        // and close tried again.
        this.closed.set(true);
        try {
            this.doClose();
        } catch (IOException e) {
            this.closed.set(false);
            throw e;
        }
    }

    /**
     * Swallows both exceptions; after an IOException the pool is open again, because close resets
     * the flag.
     */
    public void closeAnyway() {
        try {
            this.close();
        } catch (InterruptedException e) {
            /* IGNORE */
        } catch (IOException e) {
            /* IGNORE */
        }
    }

    protected abstract void doClose() throws InterruptedException, IOException;

    protected abstract T doCheckOut() throws InterruptedException, IOException;

    protected abstract T doTryCheckOut(int timeout, TimeUnit unit);

    protected abstract void doCheckIn(T obj) throws InterruptedException,
            IOException;

    // //////////////////////////////////////
    // fields

    protected volatile AtomicBoolean closed = new AtomicBoolean(false);
    protected volatile Factory<T> factory;
    protected volatile Validator<T> validator;
}
