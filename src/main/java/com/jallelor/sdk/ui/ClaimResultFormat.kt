/*
 * Formats a claim response and a frame send result as short one-line strings.
 */
package com.jallelor.sdk.ui

import com.jallelor.sdk.claim.ClaimResponse
import com.jallelor.sdk.result.FrameSendResult

fun ClaimResponse.formatClaim() = "Claim: type=$type assurance=$assurance"

fun FrameSendResult.formatResult() = if (success) "Success" else "Failure $reason"
