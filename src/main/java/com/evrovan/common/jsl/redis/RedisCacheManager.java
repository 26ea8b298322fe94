package com.evrovan.common.jsl.redis;

import com.evrovan.common.jsl.concurrent.Interruptibles;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

import redis.clients.jedis.UnifiedJedis;
import redis.clients.jedis.exceptions.JedisException;

/**
 * Keeps several Redis servers alike. A change (put, rpush, lpop, remove) goes to every live
 * client and succeeds when at least one took it, answering with the first such client's reply. A
 * read (get, existsKey) goes to the first live client that answers. Values are stored Java
 * serialized, so get and lpop give back the object that was put.
 *
 * <p>
 * A failed operation is tried again up to retryTimes; past that a JedisException with the last
 * client's error as cause reaches the caller.
 *
 * <p>
 * The evictor, a daemon thread started here, pings every client each checkPeriodSeconds. A client
 * that failed failedTimesToBeTickOut checks in a row is ticked out and operations skip it; it is
 * checked again only after delayCheckSeconds and comes back when it answers.
 */
public class RedisCacheManager {

    protected volatile List<RedisClient> clientList = Collections.emptyList();
    protected volatile int retryTimes = 1;
    protected volatile int evictorCheckPeriodSeconds = 30;
    protected volatile int evictorDelayCheckSeconds = 300;
    protected volatile int evictorFailedTimesToBeTickOut = 6;

    public RedisCacheManager() {
        Thread evictor = new Thread(new Evictor(), "RedisCacheManager-evictor");
        evictor.setDaemon(true);
        evictor.start();
    }

    public void setClientList(List<RedisClient> clientList) {
        this.clientList = clientList;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setEvictorCheckPeriodSeconds(int evictorCheckPeriodSeconds) {
        this.evictorCheckPeriodSeconds = evictorCheckPeriodSeconds;
    }

    public void setEvictorDelayCheckSeconds(int evictorDelayCheckSeconds) {
        this.evictorDelayCheckSeconds = evictorDelayCheckSeconds;
    }

    public void setEvictorFailedTimesToBeTickOut(int evictorFailedTimesToBeTickOut) {
        this.evictorFailedTimesToBeTickOut = evictorFailedTimesToBeTickOut;
    }

    /** @return the server's reply, "OK" */
    public String put(String key, Object value) {
        return (String) execute(new CallBack("put", true, (jedis, args) -> jedis.set(args[0], args[1])), key, value);
    }

    public Object get(String key) {
        return deserialize((byte[]) execute(new CallBack("get", false, (jedis, args) -> jedis.get(args[0])), key, null));
    }

    public boolean existsKey(String key) {
        return (Boolean) execute(new CallBack("existsKey", false, (jedis, args) -> jedis.exists(args[0])), key, null);
    }

    /** Pushes value as one element. @return the length of the list */
    public Long rpush(String key, Object value) {
        return (Long) execute(new CallBack("rpush", true, (jedis, args) -> jedis.rpush(args[0], args[1])), key, value);
    }

    /** @return null when the list is empty or missing */
    public <T> T lpop(String key, Class<T> clazz) {
        return clazz.cast(deserialize((byte[]) execute(new CallBack("lpop", true, (jedis, args) -> jedis.lpop(args[0])), key, null)));
    }

    /** @return the number of keys removed */
    public Long remove(String key) {
        return (Long) execute(new CallBack("remove", true, (jedis, args) -> jedis.del(args[0])), key, null);
    }

    protected Object execute(RedisCallBack callBack, String key, Object value) {
        byte[][] params = { key.getBytes(StandardCharsets.UTF_8), value == null ? null : serialize(value) };
        for (int i = 0; i <= retryTimes; i++) {
            if (callBack.doInRedis(liveClients(), false, params)) {
                return callBack.getResult();
            }
        }
        throw new JedisException("redis " + callBack.getOptionType() + " failed on every live client of "
                + clientList, callBack.getException());
    }

    protected List<RedisClient> liveClients() {
        List<RedisClient> live = new ArrayList<RedisClient>();
        for (RedisClient client : clientList) {
            if (!client.tickedOut) {
                live.add(client);
            }
        }
        return live;
    }

    protected static byte[] serialize(Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new IllegalArgumentException("can NOT serialize " + value, e);
        }
        return bytes.toByteArray();
    }

    protected static Object deserialize(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new JedisException("can NOT deserialize a cached value", e);
        }
    }

    /**
     * One operation over the live clients. A change runs on all of them, a read stops at the first
     * that answers. pipelineModel is not used: each command runs on its own.
     */
    protected static class CallBack implements RedisCallBack {
        protected final String optionType;
        protected final boolean change;
        protected final BiFunction<UnifiedJedis, byte[][], Object> operation;
        protected Object result;
        protected Exception exception;

        protected CallBack(String optionType, boolean change, BiFunction<UnifiedJedis, byte[][], Object> operation) {
            this.optionType = optionType;
            this.change = change;
            this.operation = operation;
        }

        @Override
        public boolean doInRedis(List<RedisClient> clientList, boolean pipelineModel, Object params) {
            boolean done = false;
            for (RedisClient client : clientList) {
                try {
                    Object reply = operation.apply(client.jedis, (byte[][]) params);
                    if (!done) {
                        result = reply;
                        done = true;
                    }
                    if (!change) {
                        break;
                    }
                } catch (Exception e) {
                    exception = e;
                }
            }
            return done;
        }

        @Override
        public String getOptionType() {
            return optionType;
        }

        @Override
        public Object getResult() {
            return result;
        }

        @Override
        public Exception getException() {
            return exception;
        }
    }

    protected class Evictor implements Runnable {
        @Override
        public void run() {
            while (true) {
                Interruptibles.sleep(evictorCheckPeriodSeconds, TimeUnit.SECONDS);
                long now = System.currentTimeMillis();
                for (RedisClient client : clientList) {
                    if (client.tickedOut && now - client.tickedOutAt < evictorDelayCheckSeconds * 1000L) {
                        continue;
                    }
                    if (client.ping()) {
                        client.failedTimes = 0;
                        client.tickedOut = false;
                    } else if (++client.failedTimes >= evictorFailedTimesToBeTickOut) {
                        client.tickedOutAt = now;
                        client.tickedOut = true;
                    }
                }
            }
        }
    }
}
