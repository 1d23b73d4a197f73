package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

/**
 *
 * Generic response class for pagination based responses
 *
 * @property next String?
 * @property previous String?
 * @property count Int?
 * @property results List<T>?
 */
data class PaginationListResponse<T>(
    @SerializedName("next") val next: String? = null,
    @SerializedName("previous") val previous: String? = null,
    @SerializedName("count") val count: Int? = null,
    @SerializedName("results") val results: List<T>? = null
)
