/*
 * Names the click_action values a push message may carry, keyed by type string.
 */
package com.weltatia.sp_reservations.push

enum class ClickActionTypes(val type: String) {
    WALLET("wallet"),
    PROMO("promo"),
    URL("url"),
    PASSES("passes"),
    SCAN("scan"),
    SETTINGS("settings")
}
