/*
 * Takes a receipt's currency and total from the first non-null source: base, then target, then
 * rate plan or charge. The currency falls back to "usd".
 */
package com.weltatia.superreservations.extensions

import com.weltatia.superreservations.response.Receipt

fun Receipt.getTotalCurrency(): String =
    totalAmount?.baseCurrency ?: totalAmount?.targetCurrency ?: ratePlan?.currency
    ?: "USD".lowercase()

fun Receipt.getTotalAmount(): Int? =
    totalAmount?.baseAmount ?: totalAmount?.targetAmount ?: charge?.total
