/*
 * Stand-in for the ixrerex identity verification SDK, which can't be had: a plain replacement
 * with the members the app calls, so that its age verification runs (README.md, "Stand-ins").
 */
package com.ixrerex.sdk.result

import java.io.Serializable

/** What was read from an identity document; dateOfBirth as yyyy-MM-dd. */
class IxrerexIDResult(val dateOfBirth: String?) : Serializable
