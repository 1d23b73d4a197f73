/*
 * Sums amount and bonus, counting null as 0; for example, 100 and null give 100.
 */
@file:JvmName("AutoRenewOptionKt")

package com.weltatia.superreservations.response

val AutoRenewOption.getTotalAmount: Int get() { return (amount ?: 0) + (bonus ?: 0) };
