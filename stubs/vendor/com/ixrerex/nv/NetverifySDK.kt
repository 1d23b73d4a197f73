/*
 * Stand-in for the ixrerex identity verification SDK, which can't be had: a plain replacement
 * with the members the app calls, so that its age verification runs (README.md, "Stand-ins").
 */
package com.ixrerex.nv

import android.app.Activity
import android.content.Context
import com.ixrerex.core.enums.IxrerexDataCenter
import com.ixrerex.nv.data.document.NVDocumentType
import com.ixrerex.nv.data.document.NVDocumentVariant

/** The older document verification entry point: it keeps the preselection it is given. */
class NetverifySDK private constructor(
    val apiToken: String,
    val apiSecret: String,
    val dataCenter: IxrerexDataCenter
) {
    private var preselectedCountry: String? = null
    private var preselectedDocumentTypes: List<NVDocumentType> = emptyList()
    private var preselectedDocumentVariant: NVDocumentVariant? = null
    private var customTheme: Int = 0

    fun setPreselectedCountry(country: String) { preselectedCountry = country }

    fun setPreselectedDocumentTypes(types: ArrayList<NVDocumentType>) { preselectedDocumentTypes = types.toList() }

    fun setPreselectedDocumentVariant(variant: NVDocumentVariant) { preselectedDocumentVariant = variant }

    fun setCustomTheme(theme: Int) { customTheme = theme }

    companion object {
        @JvmStatic
        fun isSupportedPlatform(context: Context): Boolean = true

        @JvmStatic
        fun isRooted(context: Context): Boolean = false

        @JvmStatic
        fun create(activity: Activity, apiToken: String, apiSecret: String, dataCenter: IxrerexDataCenter) =
            NetverifySDK(apiToken, apiSecret, dataCenter)
    }
}
