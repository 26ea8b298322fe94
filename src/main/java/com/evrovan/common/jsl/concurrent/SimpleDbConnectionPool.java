/*
 * Keeps a fixed set of JDBC connections, all opened up front, and hands them out to threads,
 * blocking when none are idle. create builds a Setting and a Factory, then init opens capacity
 * connections into a HashMap that serves as a set of idle connections (the Boolean value is always
 * true). fetch removes a connection from the map and release puts one back, both under the map's
 * monitor, with wait and notify linking a waiting fetch to the next release. Fetched connections
 * are not tracked, so size and destroy see only idle ones, and no connection is opened after init.
 */
package com.evrovan.common.jsl.concurrent;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 简单的数据库连接池，该连接池不会自动增长
 * 
 */
public class SimpleDbConnectionPool {
    /** 默认创建连接时的重试次数 */
    public static final int DEFAULT_MAX_RETRY = 3;
    /** 默认的连接池容量 */
    public static final int DEFAULT_CAPACITY = 10;
    /** 默认的并发级别（不允许通过配置改变） */
    public static final int DEFAULT_CONCURRENCY_LEVEL = 16;

    /**
     * 创建简单连接池
     * 
     * @param driver
     *            数据库驱动类的完全限定名，例如，oracle的连接驱动类为：oracle.jdbc.driver.OracleDriver
     * @param url
     *            数据库连接URL，例如，对于Oracle，该参数的形式为：jdbc:oracle:thin:@host:1521:SID
     * @param user
     *            数据库连接用户
     * @param password
     *            数据库连接口令
     * @param capacity
     *            连接池最大容量
     * @return 简单连接池实例
     * @throws IOException
     */
    public static SimpleDbConnectionPool create(String driver, String url,
            String user, String password, int capacity) throws IOException {
        // Uses DEFAULT_MAX_RETRY, so each connection gets up to four attempts; see Factory.create.
        Setting setting = new Setting(driver, url, user, password,
                DEFAULT_MAX_RETRY, capacity);
        Factory factory = new Factory(setting);
        return SimpleDbConnectionPool.create(setting, factory);
    }

    /**
     * 基于配置和可用的连接工厂创建连接池
     * 
     * @param setting
     *            配置对象
     * @param factory
     *            连接工厂
     * @return 简单连接池实例
     * @throws IOException
     */
    public static SimpleDbConnectionPool create(Setting setting,
            Factory factory) throws IOException {
        SimpleDbConnectionPool pool = new SimpleDbConnectionPool(setting,
                factory);
        // Connections are opened here, so a database failure surfaces from create as IOException
        // rather than on first fetch. The connections opened before it are closed.
        try {
            pool.init();
        } catch (IOException e) {
            pool.destroy();
            throw e;
        }
        return pool;
    }

    /**
     * 连接池配置对象
     * 
     */
    public static class Setting {
        public Setting() {
            this("", "", "", "", DEFAULT_MAX_RETRY, DEFAULT_CAPACITY);
        }

        public Setting(String driver, String url, String user, String password,
                int maxRetry, int capacity) {
            this.driver = driver;
            this.url = url;
            this.user = user;
            this.password = password;
            this.maxRetry = maxRetry;
            this.capacity = capacity;
        }

        /**
         * These public mutable fields are read by Factory.create on every attempt, so changing
         * them after construction affects later connections. maxRetry counts retries after the
         * first attempt, and capacity is the number of connections init opens.
         */
        public String driver = "";
        public String url = "";
        public String user = "";
        public String password = "";
        public int maxRetry = DEFAULT_MAX_RETRY;
        public int capacity = DEFAULT_CAPACITY;
    }

    /**
     * 数据库连接工厂类
     * 
     */
    public static class Factory {
        public Factory(Setting setting) {
            this.setting = setting;
        }

        // //////////////////////////////////////////////////////////////////
        // hooks

        /**
         * 校验连接实例有效性
         * 
         * <p>
         * 该方法封装了对连接生存状态的检测。当前实现判断连接是否可用的唯一条件就是检测它是否被关闭。扩展者可以通过覆盖该方法，增加额外的校验条件。
         * 
         * @param conn
         *            要检测的连接实例
         * @return 状态可用返回true，反之返回false
         */
        public boolean isValid(Connection conn) {
            // A null connection, a closed one, or one whose isClosed call fails counts as
            // unusable. Both create and release rely on this method, so an override changes what
            // they accept.
            try {
                if (conn == null || conn.isClosed()) {
                    return false;
                }
            } catch (SQLException e) {
                return false;
            }
            return true;
        }

        /**
         * 创建数据库连接
         * 
         * @return 数据库连接实例
         * @throws IOException
         *             网络等IO异常。
         */
        public Connection create() throws IOException {
            // Trace with maxRetry 3: an SQLException on each of the first three attempts raises
            // retried from 0 to 3 and loops again. The fourth failure finds retried >= maxRetry
            // and throws IOException, so there are at most maxRetry + 1 attempts, with no pause
            // between them. A missing driver class is not retried.
            Connection conn = null;
            int retried = 0;
            while (true) {
                boolean failed = false;
                try {
                    Class.forName(setting.driver);
                    conn = DriverManager.getConnection(setting.url,
                            setting.user, setting.password);
                    // A connection that the driver returns but isValid rejects is handled as a
                    // failed attempt and retried.
                    if (!isValid(conn)) {
                        throw new SQLException(
                                "failed to create connection, "
                                        + "maybe refused by remote database server");
                    }
                    break;
                } catch (SQLException e) {
                    if (retried >= setting.maxRetry)
                        throw new IOException("failed to create connection", e);
                    failed = true;
                } catch (ClassNotFoundException e) {
                    throw new IOException(
                            "failed to create connection, class NOT found for "
                                    + setting.driver, e);
                }
                if (!failed || retried++ < setting.maxRetry)
                    continue;
                if (conn == null) {
                    throw new IOException(
                            "failed to create connection after retired "
                                    + setting.maxRetry + " times");
                }
                break;
            }

            return conn;
        }

        /**
         * 销毁连接实例
         * 
         * @param conn
         *            要销毁的连接实例
         * @throws IOException
         *             网络等IO异常。
         */
        public void destroy(Connection conn) throws IOException {
            try {
                conn.close();
            } catch (SQLException e) {
                throw new IOException("failed to destroy connection:" + conn, e);
            }
        }

        // ///////////////////////////////////////////////////////
        // 字段

        /** 数据库连接配置 */
        protected Setting setting;
    }

    protected SimpleDbConnectionPool(Setting setting, Factory factory) {
        this.setting = setting;
        this.factory = factory;
        this.container = new HashMap<Connection, Boolean>(this.setting.capacity,
                0.75F);
    }

    /**
     * 初始化连接池
     * 
     * <p>
     * 该过程使用创建时设定的最大容量创建连接，并将连接实例填充到内部容器中。
     * 
     * @throws IOException
     *             网络等IO异常
     */
    protected void init() throws IOException {
        // Opens connections one at a time, and each create may retry, so startup can take up to
        // capacity times (maxRetry + 1) connection attempts. If one create throws, the loop stops;
        // the connections already added stay in the map, and create(Setting, Factory) then closes
        // them.
        synchronized (this.container) {
            for (int i = 0; i < this.setting.capacity; ++i) {
                Connection conn = this.factory.create();
                if (this.factory.isValid(conn)) {
                    this.container.put(conn, true);
                }
            }
        }
    }

    /**
     * 销毁整个连接池
     * 
     * <p>
     * 关闭连接池过程中，会同时关闭池中的各个连接实例。这个过程会全程加锁!
     * 
     * @param ignoreException
     *            忽略连接销毁过程中的异常（这可能引起连接池不能全部销魂，但至少内部的容器总会被清空）
     * @throws IOException
     *             网络等IO异常
     */
    public void destroy(boolean ignoreException) throws IOException {
        // The whole loop runs under the monitor, so fetch and release block until it finishes.
        // With ignoreException false, the first close failure propagates and the map is not
        // cleared, so the remaining connections stay in it. With true, every connection is tried
        // and the map is always emptied. Connections that were fetched and not released are not in
        // the map and are not closed here.
        synchronized (this.container) {
            for (Map.Entry<Connection, Boolean> entry : this.container
                    .entrySet()) {
                try {
                    this.factory.destroy(entry.getKey());
                } catch (IOException e) {
                    if (ignoreException) {
                        /* IGNORE */
                    } else {
                        throw e;
                    }
                }
            }
            this.container.clear();
        }
    }

    /**
     * 尽量销毁所有连接
     * 
     * <p>
     * 销毁全部连接过程中不会抛出任何异常。
     * 
     * @return 销毁成功返回true，出现异常返回false。
     * @see #destroy(boolean)
     */
    public boolean destroy() {
        try {
            this.destroy(true);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 从连接池中获取可用的数据库连接实例
     * 
     * <p>
     * 如果连接池中当前存在可用连接实例，则马上返回。反之阻塞等待直到有可用连接实例被释放回连接池中。
     * 
     * @return 数据库连接实例
     * @throws InterruptedException
     *             当前线程被中断导致连接获取失败。
     */
    public Connection fetch() throws InterruptedException {
        return this.fetch(0, TimeUnit.MILLISECONDS);
    }

    /**
     * 从连接池中获取可用的数据库连接实例
     * 
     * <p>
     * 如果连接池中当前存在可用连接实例，则马上返回。反之阻塞等待直到有可用连接实例被释放回连接池中或等待时间超时。
     * 
     * @param timeout
     *            连接实例获取超时
     * @param unit
     *            超时单位
     * @return 数据库连接实例
     * @throws InterruptedException
     *             当前线程被中断导致连接获取失败。
     */
    public Connection fetch(long timeout, TimeUnit unit)
            throws InterruptedException {
        Connection conn = null;
        // A timeout of zero or less means waiting with no limit; this is how fetch() gets its
        // blocking behaviour.
        if (timeout <= 0) {
            synchronized (this.container) {
                // The loop checks again after each wake-up because wait can return spuriously, and
                // another thread may already have taken the released connection.
                while (this.container.isEmpty()) {
                    this.container.wait();
                }
                if (!this.container.isEmpty()) {
                    conn = this.container.entrySet().iterator().next().getKey();
                    this.container.remove(conn);
                }
            }
        } else {
            synchronized (this.container) {
                // The deadline uses wall-clock milliseconds, and remain is recomputed after each
                // wait. Example: with a 500 ms timeout and a wake-up at 200 ms that finds the map
                // empty again, remain becomes 300 and the thread waits again; once remain reaches
                // 0 or less, the method returns null if nothing is idle. A sub-millisecond timeout
                // such as 500 microseconds converts to 0 ms, so the loop is skipped and the call
                // never waits.
                long future = System.currentTimeMillis()
                        + unit.toMillis(timeout);
                long remain = unit.toMillis(timeout);
                while (this.container.isEmpty() && remain > 0) {
                    this.container.wait(remain);
                    remain = future - System.currentTimeMillis();
                }
                if (!this.container.isEmpty()) {
                    conn = this.container.entrySet().iterator().next().getKey();
                    this.container.remove(conn);
                }
            }
        }
        return conn;
    }

    /**
     * 释放连接，放回连接池中
     * 
     * @param conn
     *            需要放回的连接实例
     * @return 如果连接可用则放回内部容器，返回true，反之则不放回并返回false
     */
    public boolean release(Connection conn) {
        // An unusable connection is not put back, so the pool shrinks by one and no waiter is
        // woken.
        if (!this.factory.isValid(conn)) {
            return false;
        }

        boolean succ = false;
        synchronized (this.container) {
            // put returns null only when the connection was not already in the map, so releasing
            // the same connection twice returns false the second time. notify wakes a single
            // waiter because one release adds at most one connection.
            succ = this.container.put(conn, true) == null;
            this.container.notify();
        }

        return succ;
    }

    /**
     * 取得当前连接池中的连接数
     * 
     * @return 当前连接池中的连接数
     */
    public int size() {
        synchronized (this.container) {
            return this.container.size();
        }
    }

    // ///////////////////////////////////////////////////////////////////
    // 字段定义

    /** 当前连接池配置 */
    protected final Setting setting;
    /** 当前连接池使用的连接工厂实例 */
    protected final Factory factory;
    /** 连接池内部属性 */
    protected final Map<Connection, Boolean> container;
}
