/*
 * Holds the details of one purchasable product: descriptive and price strings, three Long amount
 * fields and an Int cycle count. All are mutable, with empty-string or zero defaults. Nothing here
 * parses or computes, so callers fill the fields one by one, and toString is the only behaviour.
 */
package com.calvero.client.api.entity

/**
 * 商品详情信息
 */
class SkuDetailsInfo {
    var productDescription : String? = "" // [string] 产品描述
    var freeTrialPeriod : String? = "" // [string] 免费试用期
    var productIconUrl : String? = "" // [string] 产品图标Url
    var introductoryPrice : String? = "" // [string] 介绍价格
    var introductoryPriceAmountMicros : Long = 0 // [long] 引入价格Amount 微观
    var introductoryPriceCycles : Int = 0 // [int] 引入价格Cycles
    var introductoryPricePeriod : String? = "" // [string] 引入价格期
    var originalJson : String? = "" // [string] 原始json
    var originalPrice : String? = "" // [string] 原价
    var originalPriceAmountMicros : Long = 0 // [long] 原价Amount微观
    var price : String? = "" // [string] 价格
    var priceAmountMicros : Long = 0 // [long] 价格Amount微观
    var currencyCode : String? = "" // [string] 货币编码
    var productId : String? = "" // [string] 产品ID
    var subscriptionPeriod : String? = "" // [string] 订阅期
    var productName : String? = "" // [string] 产品名称
    var skuType : String? = "" // [string] sku类型

    /**
     * String fields are wrapped in single quotes while the Long and Int fields are not, so price
     * "0.99" prints as price='0.99' and a null string prints as 'null'. Each '\''.toString() is a
     * one-character string holding the closing quote. The label reads SkuDetails, not the class
     * name.
     */
    override fun toString(): String {
        return "SkuDetails{" +
                "productDescription='" + productDescription + '\''.toString() +
                ", freeTrialPeriod='" + freeTrialPeriod + '\''.toString() +
                ", productIconUrl='" + productIconUrl + '\''.toString() +
                ", introductoryPrice='" + introductoryPrice + '\''.toString() +
                ", introductoryPriceAmountMicros=" + introductoryPriceAmountMicros +
                ", introductoryPriceCycles=" + introductoryPriceCycles +
                ", introductoryPricePeriod='" + introductoryPricePeriod + '\''.toString() +
                ", originalJson='" + originalJson + '\''.toString() +
                ", originalPrice='" + originalPrice + '\''.toString() +
                ", originalPriceAmountMicros=" + originalPriceAmountMicros +
                ", price='" + price + '\''.toString() +
                ", priceAmountMicros=" + priceAmountMicros +
                ", currencyCode='" + currencyCode + '\''.toString() +
                ", productId='" + productId + '\''.toString() +
                ", subscriptionPeriod='" + subscriptionPeriod + '\''.toString() +
                ", productName='" + productName + '\''.toString() +
                ", skuType='" + skuType + '\''.toString() +
                '}'
    }
}
