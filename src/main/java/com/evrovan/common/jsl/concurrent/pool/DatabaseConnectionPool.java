/*
 * Specialises BoundedPool for JDBC connections. By default, connections come from DefaultFactory,
 * which loads the driver class and opens a connection through DriverManager with retries. They are
 * checked by DefaultValidator, which accepts only a non-null connection that reports itself open.
 * The shorter create methods fill in a concurrency level of 16 and allow the pool to close while
 * connections are in use. No connection is opened at construction; BoundedPool opens them one at a
 * time on checkout until capacity is reached.
 */
package com.evrovan.common.jsl.concurrent.pool;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * 数据库连接池
 * 
 */
public class DatabaseConnectionPool extends BoundedPool<Connection> {
    /** 默认创建连接时的重试次数 */
    public static final int DEFAULT_MAX_RETRY = 3;

    public static class ConnectionSetting {
        public ConnectionSetting() {
            this("", "", "", "", DEFAULT_MAX_RETRY);
        }

        public ConnectionSetting(String driver, String url, String user,
                String password, int maxRetry) {
            this.driver = driver;
            this.url = url;
            this.user = user;
            this.password = password;
            this.maxRetry = maxRetry;
        }

        /**
         * These public mutable fields are read on every connection attempt; maxRetry counts
         * retries after the first attempt.
         */
        public String driver = "";
        public String url = "";
        public String user = "";
        public String password = "";
        public int maxRetry = DEFAULT_MAX_RETRY;
    }

    public static class DefaultFactory implements Factory<Connection> {
        public DefaultFactory(ConnectionSetting setting) {
            this.setting = setting;
        }

        @Override
        public Connection create() throws IOException {
            // With maxRetry 3, an SQLException on each of attempts one to three raises retried
            // from 0 to 3 and loops again; the fourth failure throws IOException, giving maxRetry
            // + 1 attempts in all, with no pause between them. A missing driver class throws at
            // once without retrying.
            Connection conn = null;
            int retried = 0;
            while (true) {
                boolean failed = false;
                try {
                    Class.forName(setting.driver);
                    conn = DriverManager.getConnection(setting.url,
                            setting.user, setting.password);
                    // A connection that is already closed when returned counts as a failed attempt
                    // and is retried.
                    if (conn.isClosed()) {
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

        @Override
        public void destroy(Connection conn) throws IOException {
            try {
                // Close failures are wrapped in IOException, so the pool sees only one exception
                // type.
                conn.close();
            } catch (SQLException e) {
                throw new IOException("failed to destroy connection:" + conn, e);
            }
        }

        protected ConnectionSetting setting;
    }

    public static class DefaultValidator implements Validator<Connection> {
        @Override
        public boolean validate(Connection conn) {
            if (conn == null) {
                return false;
            }
            try {
                // An SQLException from isClosed is treated as a closed connection, so validation
                // never throws.
                if (!conn.isClosed()) {
                    return true;
                }
            } catch (SQLException e) {
                /* IGNORE */
            }

            return false;
        }
    }

    public static final int DEFAULT_CONCURRENCY_LEVEL = 16;

    public static DatabaseConnectionPool create(int capacity, String driver,
            String url, String user, String password) {
        // Passing false for canNotDestroyInUsingObject means close destroys connections even while
        // callers still hold them.
        return create(capacity, DEFAULT_CONCURRENCY_LEVEL, false, driver, url,
                user, password, DEFAULT_MAX_RETRY);
    }

    /**
     * concurrencyLevel is passed to Guava MapMaker as the expected number of threads updating the
     * map at the same time.
     */
    public static DatabaseConnectionPool create(int capacity,
            int concurrencyLevel, boolean canNotDestroyInUsingObject,
            String driver, String url, String user, String password,
            int maxRetry) {
        return new DatabaseConnectionPool(capacity, concurrencyLevel,
                canNotDestroyInUsingObject, new ConnectionSetting(driver, url,
                        user, password, maxRetry));
    }

    public static DatabaseConnectionPool create(int capacity,
            Factory<Connection> factory, Validator<Connection> validator) {
        return create(capacity, DEFAULT_CONCURRENCY_LEVEL, false, factory,
                validator);
    }

    public static DatabaseConnectionPool create(int capacity,
            int concurrencyLevel, boolean canNotDestroyInUsingObject,
            Factory<Connection> factory, Validator<Connection> validator) {
        return new DatabaseConnectionPool(capacity, concurrencyLevel,
                canNotDestroyInUsingObject, factory, validator);
    }

    /** 基于连接配置创建连接池 */
    protected DatabaseConnectionPool(int capacity, int concurrencyLevel,
            boolean canNotDestroyInUsingObject, ConnectionSetting setting) {
        // Each pool built this way gets its own factory and validator, bound to the given setting.
        this(capacity, concurrencyLevel, canNotDestroyInUsingObject,
                new DefaultFactory(setting), new DefaultValidator());
    }

    protected DatabaseConnectionPool(int capacity, int concurrencyLevel,
            boolean canNotDestroyInUsingObject, Factory<Connection> factory,
            Validator<Connection> validator) {
        super(capacity, concurrencyLevel, canNotDestroyInUsingObject, factory,
                validator);
    }
}
