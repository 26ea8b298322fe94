package com.evrovan.common.jsl.redis;

import java.util.List;

/**
 * A Redis operation run against a list of clients. Result and exception are exposed separately
 * from the boolean returned by doInRedis.
 */
public interface RedisCallBack {

    /**
     * doInRedis: The interface for redis operate.
     * @param clientList: The list of redis client.
     * @param pipelineModel: True denote the pipeline model is used.
     * @param params: The Params of target operation.
     * @return boolean:  True denote the expected operation.
     */
    public boolean doInRedis(List<RedisClient> clientList, boolean pipelineModel, Object params);

    public String getOptionType();

    public Object getResult();

    public Exception getException();

}
