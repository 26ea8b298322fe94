package com.evrovan.common.jsl.redis;

import com.evrovan.common.jsl.redis.config.RedisHAClientConfig;

import redis.clients.jedis.DefaultJedisClientConfig;
import redis.clients.jedis.UnifiedJedis;
import redis.clients.jedis.exceptions.JedisException;

/**
 * One Redis server at host:port. The connections come from the pool inside jedis's client, so one
 * RedisClient serves the manager's callers and its evictor at once. Nothing connects until the
 * first command.
 */
public class RedisClient {

    protected final String name;
    protected final UnifiedJedis jedis;

    /** Evictor state, kept by RedisCacheManager: a ticked-out client is skipped by operations. */
    protected volatile boolean tickedOut = false;
    protected int failedTimes = 0;
    protected long tickedOutAt = 0;

    public RedisClient(RedisHAClientConfig config) {
        this.name = config.getCacheName() + "@" + config.getRedisServerHost() + ":" + config.getRedisServerPort();
        DefaultJedisClientConfig clientConfig = DefaultJedisClientConfig.builder()
                .timeoutMillis(config.getTimeout())
                .password(config.getRedisAuthKey())
                .clientName(config.getCacheName())
                .build();
        this.jedis = redis.clients.jedis.RedisClient.builder()
                .hostAndPort(config.getRedisServerHost(), config.getRedisServerPort())
                .clientConfig(clientConfig)
                .build();
    }

    /** True when the server answers PING. */
    protected boolean ping() {
        try {
            return "PONG".equals(jedis.ping());
        } catch (JedisException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return name;
    }

}
