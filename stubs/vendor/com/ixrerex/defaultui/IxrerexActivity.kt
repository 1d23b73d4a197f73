/*
 * Stand-in for the ixrerex identity verification SDK, which can't be had: a plain replacement
 * with the members the app calls, so that its age verification runs (README.md, "Stand-ins").
 */
package com.ixrerex.defaultui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ixrerex.sdk.credentials.IxrerexCredentialInfo
import com.ixrerex.sdk.error.IxrerexError
import com.ixrerex.sdk.result.IxrerexIDResult
import com.ixrerex.sdk.result.IxrerexResult

/**
 * The SDK's verification screen. There is no camera to scan a document with here: it answers at
 * once with the document that documentDateOfBirth describes, or, when none is set, with a
 * retryable "no document" error.
 */
class IxrerexActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val token = intent.getStringExtra(EXTRA_TOKEN)
        val dateOfBirth = documentDateOfBirth
        val result = if (token.isNullOrEmpty() || dateOfBirth == null) {
            IxrerexResult(null, null, false, IxrerexError("NO_DOCUMENT", "No document was read", true))
        } else {
            val credential = IxrerexCredentialInfo("ID", "ID")
            IxrerexResult(token, token.hashCode().toString(), true, null,
                mapOf(credential to IxrerexIDResult(dateOfBirth)))
        }
        setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT, result))
        finish()
    }

    companion object {
        const val EXTRA_TOKEN = "com.ixrerex.defaultui.IxrerexActivity.EXTRA_TOKEN"
        const val EXTRA_DATACENTER = "com.ixrerex.defaultui.IxrerexActivity.EXTRA_DATACENTER"
        const val EXTRA_RESULT = "com.ixrerex.defaultui.IxrerexActivity.EXTRA_RESULT"

        /** The date of birth on the document the next verification reads (yyyy-MM-dd), or null. */
        @JvmStatic
        var documentDateOfBirth: String? = null
    }
}
