package callback

/**
 * Answer of the net tool's IP lookup (IpUtil): the address found, or that none could be found.
 */
interface IpCallback {
    fun onGetIp(ip: String?)

    fun onGetIpFailure()
}
