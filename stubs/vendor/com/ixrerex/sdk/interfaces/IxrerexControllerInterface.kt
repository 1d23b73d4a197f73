/*
 * Stand-in for the ixrerex identity verification SDK, which can't be had: a plain replacement
 * with the members the app calls, so that its age verification runs (README.md, "Stand-ins").
 */
package com.ixrerex.sdk.interfaces

import com.ixrerex.sdk.credentials.IxrerexCredentialInfo
import com.ixrerex.sdk.error.IxrerexError
import com.ixrerex.sdk.result.IxrerexResult

interface IxrerexControllerInterface {
    fun onInitialized(credentials: List<IxrerexCredentialInfo>, policyUrl: String?)
    fun onError(error: IxrerexError)
    fun onFinished(result: IxrerexResult)
}
