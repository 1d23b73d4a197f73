/*
 * Holds optional error details, an optional request string, and a lambda returning Any.
 */
package com.weltatia.sp_reservations.models

data class RetryData(
	val errorCode: Int? = null,
	val errorMessage: String?,
	val method:() -> Any,
	val request: String? = null)
