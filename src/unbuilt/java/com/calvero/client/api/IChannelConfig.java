package com.calvero.client.api;

/**
 * set channel config interface.
 */
public interface IChannelConfig {

    /**
     * get channel name
     *
     * @return channel name
     */
    String getChannelName();

    /**
     * get channel config.
     */
    String getConfigValue(String key);

    /**
     * set start environment
     */
    void setEnv(int env);

    /**
     * Set up Channel configuration information
     */
    void setConfigProperties(String jsonObject);
}
