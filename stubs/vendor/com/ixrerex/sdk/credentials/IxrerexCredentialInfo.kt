/*
 * Stand-in for the ixrerex identity verification SDK, which can't be had: a plain replacement
 * with the members the app calls, so that its age verification runs (README.md, "Stand-ins").
 */
package com.ixrerex.sdk.credentials

import java.io.Serializable

/** One credential of a workflow; the stand-in knows only identity documents ("ID"). */
data class IxrerexCredentialInfo(val id: String, val category: String) : Serializable
