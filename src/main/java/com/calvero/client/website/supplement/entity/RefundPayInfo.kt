/*
 * Serializable record of one supplement payment: amounts, order and goods ids, and user and
 * third-party credentials.
 */
package com.calvero.client.website.supplement.entity

import java.io.Serializable

class RefundPayInfo : Serializable {
    var functionId: Int = 0
    var amount: Double = 0.0
    var refundAmount: Double = 0.0

    var refundOrderId: String? = ""
    var authToken: String? = ""

    var goodsId: String? = ""

    var userId: String? = ""

    var supplementOrderId: String? = ""

    var thirdToken: String? = ""
    var thirdName: String? = ""
    var thirdUid: String? = ""
    /**
     * Starts empty; SupplementPresenter.refundPurchase writes the server's trade number here when
     * order creation returns code 0.
     */
    var orderId: String? = ""

    companion object {
        private const val serialVersionUID = 1653064407370415952L
    }
}
