/*
 * Stand-in for the ixrerex identity verification SDK, which can't be had: a plain replacement
 * with the members the app calls, so that its age verification runs (README.md, "Stand-ins").
 */
package com.ixrerex.sdk.result

import com.ixrerex.sdk.credentials.IxrerexCredentialInfo
import com.ixrerex.sdk.error.IxrerexError
import java.io.Serializable

/** The outcome of a verification: the result of each credential, or the error that ended it. */
class IxrerexResult(
    val accountId: String?,
    val workflowExecutionId: String?,
    val isSuccess: Boolean,
    val error: IxrerexError?,
    private val results: Map<IxrerexCredentialInfo, Serializable> = emptyMap()
) : Serializable {

    val credentialInfos: List<IxrerexCredentialInfo>? get() = results.keys.toList()

    fun getResult(credentialInfo: IxrerexCredentialInfo): Any? = results[credentialInfo]
}
