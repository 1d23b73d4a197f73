/*
 * Plain credential holder; neither Parcelable nor annotated for Gson, unlike the others.
 */
package com.weltatia.superreservations.response

data class Credential(
		val allowedChannels: List<String>,
		val api: Api,
		val category: String,
		val id: String
)
