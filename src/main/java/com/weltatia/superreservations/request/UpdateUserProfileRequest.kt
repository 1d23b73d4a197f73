/*
 * Describes a user profile update as a JSON body, mapping each Kotlin property to a snake_case key
 * through Gson's SerializedName annotations.
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName
import com.weltatia.superreservations.response.TurkeyExtraInfo

/**
 * Every property is nullable and defaults to null, so callers set only the fields they change, and
 * Gson drops null fields unless serializeNulls is enabled; dateOfBirth is a var and can be
 * reassigned after construction.
 */
data class UpdateUserProfileRequest(
    @SerializedName("has_accepted_terms_and_conditions")
    val hasAcceptedTc: Boolean? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("has_accepted_marketing_emails")
    val isMarketingEmailAccepted: Boolean? = null,
    @SerializedName("date_of_birth")
    var dateOfBirth: String? = null,
    @SerializedName("highest_completed_ixrerex_level")
    val highestCompletedIxrerexLevel: String? = null,
    @SerializedName("last_accepted_t_and_c")
    val lastAcceptedTermsAndConditions: String? = null,
    @SerializedName("last_accepted_privacy")
    val lastAcceptedPrivacy: String? = null,
    @SerializedName("gender")
    val gender: String? = null,
    @SerializedName("turkey_extra_info")
    val turkishExtraInfo: TurkeyExtraInfo? = null,
    @SerializedName("ixrerex_account_id")
    val ixrerexAccountId: String? = null
)
