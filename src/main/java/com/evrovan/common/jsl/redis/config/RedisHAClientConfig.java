package com.evrovan.common.jsl.redis.config;

/**
 * The settings of one Redis server for a RedisClient. The cache name is sent as the connection's
 * client name, so it may not hold spaces. A null auth key sends no AUTH.
 */
public class RedisHAClientConfig {

    private String cacheName = "default";
    private String redisAuthKey = null;
    private String redisServerHost = "localhost";
    private int redisServerPort = 6379;
    /** Connect and read timeout in milliseconds. */
    private int timeout = 2000;

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public String getRedisAuthKey() {
        return redisAuthKey;
    }

    public void setRedisAuthKey(String redisAuthKey) {
        this.redisAuthKey = redisAuthKey;
    }

    public String getRedisServerHost() {
        return redisServerHost;
    }

    public void setRedisServerHost(String redisServerHost) {
        this.redisServerHost = redisServerHost;
    }

    public int getRedisServerPort() {
        return redisServerPort;
    }

    public void setRedisServerPort(int redisServerPort) {
        this.redisServerPort = redisServerPort;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

}
