/*
 * Holds the uniqueCode and type parsed from a scanned QR code.
 */
package com.calvero.client.website.user.qr

class QrCodeInfo {
    var uniqueCode: String = ""
    var type = 0
}
