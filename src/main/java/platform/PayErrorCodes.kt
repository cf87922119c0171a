package platform

import com.calvero.client.website.pay.iap.BasePayService

/**
 * Client-side pay error codes.
 */
object PayErrorCodes {
    /** The store knows none of the requested products. */
    @JvmStatic
    fun getProductNotFoundCode(): Int = BasePayService.ERROR_CODE_DEFAULT
}
