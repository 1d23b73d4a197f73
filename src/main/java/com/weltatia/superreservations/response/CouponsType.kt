/*
 * Maps each coupon kind to the lowercase string carried in type.
 */
package com.weltatia.superreservations.response

enum class CouponsType(val type: String) {
	DISCOUNT("discount"),
	UNLOCK("unlock"),
	BONUS("bonus")
}
