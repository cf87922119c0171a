package com.calvero.client.api

/**
 * 初始化配置
 */
interface IInitConfig {


    /**
     * 获取配置相关的值
     * @param key 配置的key
     * @return 配置的value
     */
    fun getConfigValue(key: String): String

    /**
     * 设置SDK配置属性值
     *
     * @param jsonProperties 配置的json对象
     *
     */
    fun setConfigProperties(jsonProperties: String?)

    /**
     * 设置SDK运行的环境,请根据实际业务需求选择合适的环境。
     *
     * @param envType 环境类型，参考 ENV_TYPE_* 参数定义
     */
    fun setEnv(envType: Int)

    /**
     * 获取当前渠道配置的名称
     * @return 配置的渠道名称
     */
    fun getChannelName() : String
}
