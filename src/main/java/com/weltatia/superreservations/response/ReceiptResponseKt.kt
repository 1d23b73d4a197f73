/*
 * Sums main and bonus balances into wallet totals, counting a missing part as zero.
 */
@file:JvmName("ReceiptResponseKt")

package com.weltatia.superreservations.response

val ReceiptResponse.prevWalletBalance: Int get() = (beforeBalance ?: 0) + (beforeBonusBalance ?: 0)
val ReceiptResponse.newWalletBalance: Int get() = (afterBalance ?: 0) + (afterBonusBalance ?: 0)
