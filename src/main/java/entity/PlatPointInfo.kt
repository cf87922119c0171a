package entity

import shop.ShopCallback

/**
 * Answer of the platform-point query (pout/info/getPointPre): the goods price and the player's
 * point balance, both as the server sent them.
 */
class PlatPointInfo(
    private val price: String = "",
    private val point: String = ""
) : ShopCallback {

    fun getPrice(): String = price

    override val remainPoint: String
        get() = point
}
