/*
 * Submits an email address together with the user's marketing-email consent flag; both fields are
 * required.
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName

data class SubmitEmailRequest(
        @SerializedName("email") val email: String,
        @SerializedName("has_accepted_marketing_emails") val hasAcceptedMarketingEmails: Boolean
)
