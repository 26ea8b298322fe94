/*
 * Tests RedisCacheManager against live Redis servers named in the dev properties file. The first
 * test builds the manager through ConstructRedisCacheMgrDemo and runs put, get, exists, rpush,
 * lpop and remove. The second puts a client whose port has nothing listening ahead of a live one
 * and expects every call to go through.
 */
package com.evrovan.common.jsl.redis.test;

import com.evrovan.common.jsl.config.PropertiesConf;
import com.evrovan.common.jsl.redis.ConstructRedisCacheMgrDemo;
import com.evrovan.common.jsl.redis.RedisCacheManager;
import com.evrovan.common.jsl.redis.RedisClient;
import com.evrovan.common.jsl.redis.config.RedisHAClientConfig;
import com.evrovan.common.jsl.time.DateTimeFormats;

import java.net.ServerSocket;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.DateTime;
import org.junit.Assert;
import org.junit.Test;

public class RedisHAClientTest {

    /**
     * The hash-marked key names make clashes with real data on a shared server unlikely.
     */
    private static final String TEST_STR_KEY = "##TEST_KEY##";

    private static final String TEST_LIST_KEY = "##TEST_LIST_KEY##";

    /**
     * Needs the two Redis servers of the dev properties file; without them the test fails.
     */
    @Test
    public void testRedisCacheManager () {
        RedisCacheManager redisCacheManager;
        try {
            redisCacheManager = ConstructRedisCacheMgrDemo.constructRedisMgrByProperties();
        } catch (Exception e) {
            // Wrapping in AssertionError makes a setup failure fail the test instead of letting it
            // pass.
            throw new AssertionError(e);
        }

        String timestampStr;
        try {
            timestampStr = DateTimeFormats.toString(new DateTime(), "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
            // A formatting failure ends the test early without any failure.
            return;
        }
        // Putting the current time in the value means a get that returns an old value from a
        // previous run fails the equality check.
        String testValue = "This is a test string! Current time is: " + timestampStr;
        String putResult = redisCacheManager.put(TEST_STR_KEY, testValue);
        String getResult = (String) redisCacheManager.get(TEST_STR_KEY);
        System.out.println("Redis key: " + TEST_STR_KEY +
                ", putResult: " + putResult + ", getResult: " + getResult);
        Assert.assertEquals(testValue, getResult);
        Assert.assertTrue(redisCacheManager.existsKey(TEST_STR_KEY));

        List<String> groupList = Arrays.asList("group1-1", "group1-2", "group1-3");
        redisCacheManager.rpush(TEST_LIST_KEY, groupList);
        groupList = Arrays.asList("group2-1", "group2-2", "group2-3");
        redisCacheManager.rpush(TEST_LIST_KEY, groupList);

        // Two lists were pushed, so each of the two pops, requested as List, is expected to yield
        // a non-empty result.
        List<String> popedList = redisCacheManager.lpop(TEST_LIST_KEY, List.class);
        System.out.println("Redis key: " + TEST_LIST_KEY +
                ", poped result list: " + popedList);
        Assert.assertTrue(CollectionUtils.isNotEmpty(popedList));

        popedList = redisCacheManager.lpop(TEST_LIST_KEY, List.class);
        System.out.println("Redis key: " + TEST_LIST_KEY +
                ", poped result list: " + popedList);
        Assert.assertTrue(CollectionUtils.isNotEmpty(popedList));

        // Only the list key is cleaned up; the string key stays on the server.
        redisCacheManager.remove(TEST_LIST_KEY);
    }

    /** A client where nothing listens is passed over: changes and reads go through the live one. */
    @Test
    public void testDeadClientIsSkipped () throws Exception {
        RedisHAClientConfig dead = new RedisHAClientConfig();
        // Binding to port 0 gets a free ephemeral port, and closing the socket right away leaves
        // that port with no listener.
        ServerSocket socket = new ServerSocket(0);
        dead.setRedisServerPort(socket.getLocalPort());
        socket.close();
        RedisHAClientConfig live = new RedisHAClientConfig();
        // getInt has no default here, so the test depends on the client1 port key being present in
        // the dev file.
        live.setRedisServerPort(PropertiesConf.create("conf/redis-conf_dev.properties").getInt("redis.group1.client1.port"));
        RedisCacheManager manager = new RedisCacheManager();
        // The dead client is placed first, so put, get, rpush and lpop can only succeed if the
        // manager skips it.
        manager.setClientList(Arrays.asList(new RedisClient(dead), new RedisClient(live)));
        Assert.assertEquals("OK", manager.put(TEST_STR_KEY, "ha"));
        Assert.assertEquals("ha", manager.get(TEST_STR_KEY));
        manager.rpush(TEST_LIST_KEY, "ha");
        Assert.assertEquals("ha", manager.lpop(TEST_LIST_KEY, String.class));
    }

}
