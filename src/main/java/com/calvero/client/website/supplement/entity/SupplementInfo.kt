/*
 * Serializable container for a batch of supplement orders: lists of RefundPayInfo, maps keyed by
 * Int for infos, labels, prices and ids, a total, display text and completion state.
 */
package com.calvero.client.website.supplement.entity

import java.io.Serializable

class SupplementInfo : Serializable {
    var payInfoList: MutableList<RefundPayInfo>? = null
    var goodsIds: List<String>? = null

    var totalAmount: Double = 0.0
    var count: Int = 0

    var title: String? = null

    var names: List<String>? = null

    var ids: List<String>? = null

    var sku: String = ""
    var description: String = ""
    var currency: String = ""

    var labels: MutableMap<Int, String>? = null
    var prices: MutableMap<Int, Double>? = null

    var refundableList: MutableList<RefundPayInfo>? = null

    /**
     * Non-null and typed as a read-only Map, so callers replace it rather than add to it; its
     * values may still be null.
     */
    var payInfoMap: Map<Int, List<RefundPayInfo>?> = HashMap()

    var idMap: Map<Int, List<String>?> = HashMap()

    var historyList: MutableList<RefundPayInfo>? = null
    var finished: Boolean = false

    var status: Int = 0

    companion object {
        private const val serialVersionUID = -8708274171158482671L
    }
}
