/*
 * Builds a RedisCacheManager from the dev properties file, which is read from a path relative to
 * the working directory. Two clients are set up from the group1 client1 and client2 keys, then
 * handed to the manager together with its retry and evictor settings. Every setting has a default
 * except what the file supplies, and a read failure is printed and rethrown.
 */
package com.evrovan.common.jsl.redis;

import com.evrovan.common.jsl.config.PropertiesConf;
import com.evrovan.common.jsl.redis.config.RedisHAClientConfig;

import java.io.IOException;
import java.util.Arrays;

public class ConstructRedisCacheMgrDemo {

    public static RedisCacheManager constructRedisMgrByProperties() throws Exception {
        String redisConfFile = "conf/redis-conf_dev.properties";
        RedisCacheManager redisCacheManager = new RedisCacheManager();

        // Both configs are created before the file is loaded, but they are only filled after a
        // successful read.
        RedisHAClientConfig configA = new RedisHAClientConfig();
        RedisHAClientConfig configB = new RedisHAClientConfig();
        PropertiesConf propertiesConf;
        try {
            propertiesConf = PropertiesConf.create(redisConfFile);
        } catch (IOException e) {
            e.printStackTrace();
            // The error is rethrown after printing, so callers still see the failure instead of
            // getting an unconfigured manager.
            throw e;
        }

        // Set redis client configuration A.
        configA.setCacheName(propertiesConf.get("redis.group1.client1.name", "default"));
        // The default is null rather than an empty string, so a missing password key leaves the
        // auth key unset.
        configA.setRedisAuthKey(propertiesConf.get("redis.group1.client1.password", null));
        configA.setRedisServerHost(propertiesConf.get("redis.group1.client1.host", "localhost"));
        configA.setRedisServerPort(propertiesConf.getInt("redis.group1.client1.port", 6379));
        configA.setTimeout(propertiesConf.getInt("redis.group1.client1.timeout", 20000));
        RedisClient clientA = new RedisClient(configA);

        // Set redis client configuration B.
        configB.setCacheName(propertiesConf.get("redis.group1.client2.name", "default"));
        configB.setRedisAuthKey(propertiesConf.get("redis.group1.client2.password", null));
        configB.setRedisServerHost(propertiesConf.get("redis.group1.client2.host", "localhost"));
        configB.setRedisServerPort(propertiesConf.getInt("redis.group1.client2.port", 6379));
        configB.setTimeout(propertiesConf.getInt("redis.group1.client2.timeout", 20000));
        RedisClient clientB = new RedisClient(configB);

        // Construct redis cache manager.
        redisCacheManager.setClientList(Arrays.asList(clientA, clientB));
        // Defaults used when keys are absent: 1 retry, evictor check every 30 seconds, first check
        // delayed 300 seconds, and 6 failures before tick-out.
        redisCacheManager.setRetryTimes(propertiesConf.getInt("redis.group1.retry.times", 1));
        redisCacheManager.setEvictorCheckPeriodSeconds(
                propertiesConf.getInt("redis.group1.evictor.checkPeriodSeconds", 30));
        redisCacheManager.setEvictorDelayCheckSeconds(
                propertiesConf.getInt("redis.group1.evictor.delayCheckSeconds", 300));
        redisCacheManager.setEvictorFailedTimesToBeTickOut(
                propertiesConf.getInt("redis.group1.evictor.failedTimesToBeTickOut", 6));

        return redisCacheManager;
    }

}
