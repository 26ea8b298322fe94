package com.evrovan.common.jsl.concurrent.pool;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 对象池接口定义。该接口为抽象接口，具体的实现有些不允许内部对象成长（
 * {@link com.evrovan.common.jsl.concurrent.pool.BoundedPool} ），有些则允许（需要扩充内部容器
 * ）。
 * 
 */
public interface Pool<T> {
    /**
     * 从池中获取一个免费的对象
     * 
     * <p>
     * 如果池中有空闲的对象，则{@link #checkOut()}会马上返回。反之会阻塞等待，直到有空闲对象。
     * 
     * @return 池中取出的未使用的对象实例
     * @throws IOException
     *             其他异常
     * @throws InterruptedException
     *             线程被中断
     */
    public T checkOut() throws InterruptedException, IOException;

    /**
     * 尝试取出池中的对象
     * 
     * <p>
     * 该方法尝试在指定时间内取出池中的空闲对象。如果获取超时或失败，该方法会返回null，而不会抛出任何异常。
     * 
     * @param timeout
     *            时间
     * @param unit
     *            时间单位
     * @return 池中的对象
     */
    public T tryCheckOut(int timeout, TimeUnit unit);

    /**
     * 将使用完毕的对象检入池中，让其他使用者可以重新使用。
     * 
     * @param obj
     *            需要释放的对象实例
     * @throws IOException
     *             IO网络异常
     * @throws InterruptedException
     *             线程被中断
     */
    public void checkIn(T obj) throws InterruptedException, IOException;

    /**
     * 关闭对象池，释放所有对象
     * 
     * <p>
     * 一旦对象池被关闭，那么池中的对象将不可被检出，也不能被检入。
     * 
     * @throws InterruptedException
     *             线程被中断
     * @throws IOException
     *             IO异常
     */
    public void close() throws InterruptedException, IOException;

    /**
     * 对象池管理的对象创建、销毁工厂
     * 
     */
    public interface Factory<T> {
        /**
         * 创建新的对象实例
         * 
         * @return 对象实例
         * @throws IOException
         *             IO异常
         */
        public T create() throws IOException;

        /**
         * 销毁对象实例
         * 
         * @param obj
         *            要销毁的对象实例
         * @throws IOException
         *             IO异常
         */
        public void destroy(T obj) throws IOException;
    }

    /**
     * Implementations must answer for null as well. BoundedPool validates every checkout result
     * and every object being checked in. A false result on checkout or check-in removes the object
     * and throws IOException.
     */
    public interface Validator<T> {
        /**
         * 检测对象实例的可用性。有些时候，对象实例处于过期或被污染的状态需要检测（比如数据库连接）
         * 
         * @param obj
         *            对象实例
         * @return 可用返回true，反之返回false
         */
        public boolean validate(T obj);
    }
}
