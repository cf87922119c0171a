/*
 * Holds chat connection settings: an accepts array, HTTP host and port, socket host and port, and
 * an interval. Each setter returns this, so calls chain, for example
 * ChatConfigInfo().setAccepts(1, 2).setHttpHost(h, 80). Only serverPort is a public property. The
 * other fields are reached through explicit getters.
 */
package com.calvero.client.api.entity

class ChatConfigInfo{
    /**
     * lateinit, so getAccepts throws UninitializedPropertyAccessException if setAccepts was never
     * called.
     */
    private lateinit var accepts: IntArray
    /** http服务器地址 **/
    private var httpHost: String? = null
    /** http服务器端口 **/
    private var httpPort: Int = 0
    private var interval: Int = 0
    /** 服务端socket地址 **/
    private var serverHost: String? = null
    /** Socket服务器端口 **/
    var serverPort: Int = 0

    /**
     * The vararg array is stored directly, and calling setAccepts() with no arguments stores an
     * empty array rather than leaving the field uninitialised.
     */
    fun setAccepts(vararg accepts: Int): ChatConfigInfo{
        this.accepts = accepts
        return this
    }

    fun setHttpHost(httpHost: String?, httpPort: Int): ChatConfigInfo{
        this.httpHost = httpHost
        this.httpPort = httpPort
        return this
    }

    /**
     * Writes serverPort too, which callers may also assign directly since it is public.
     */
    fun setSocketHost(serverHost: String?, serverPort: Int): ChatConfigInfo{
        this.serverHost = serverHost
        this.serverPort = serverPort
        return this
    }

    fun getAccepts(): IntArray {
        return accepts
    }

    fun getHttpHost(): String? {
        return httpHost
    }

    fun getHttpPort(): Int {
        return httpPort
    }

    fun getInterval(): Int {
        return interval
    }

    fun getServerHost(): String? {
        return serverHost
    }

    fun setHttpPort(httpPort: Int):ChatConfigInfo {
        this.httpPort = httpPort
        return this
    }

    fun setInterval(interval: Int): ChatConfigInfo{
        this.interval = interval
        return this
    }

    fun setServerHost(serverHost: String?): ChatConfigInfo{
        this.serverHost = serverHost
        return this
    }
}
