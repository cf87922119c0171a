package app.pay

/**
 * Receives the final code of one pay() call: 200 for success, any other code for failure.
 */
interface PayResultListener {
    fun onPayResult(code: Int)
}
