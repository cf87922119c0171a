package shop

/**
 * What the point pay and recharge screens read from the last platform-point query, kept in
 * PayManager.shopCallback: the player's remaining points.
 */
interface ShopCallback {
    /** Remaining platform points, as the server sent them. */
    val remainPoint: String

    fun getPointBalance(): String = remainPoint
}
