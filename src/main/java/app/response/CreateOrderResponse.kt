/*
 * Holds the result of creating an order; fields default to code -1000 and empty strings, and two
 * read-only aliases return code and tradeNo.
 */
package app.response

data class CreateOrderResponse(
    var code:Int = -1000,
    var tradeNo:String = "",
    var channelTradeNo:String = "",
    var extInfo:String? = "",
){
    // The names the pay screens read.
    val codeValue: Int get() = code
    val tradeNoValue: String get() = tradeNo

    companion object{
        const val DEFAULT_VALUE = "0"
    }
}
