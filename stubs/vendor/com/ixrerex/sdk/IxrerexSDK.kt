/*
 * Stand-in for the ixrerex identity verification SDK, which can't be had: a plain replacement
 * with the members the app calls, so that its age verification runs (README.md, "Stand-ins").
 */
package com.ixrerex.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ixrerex.sdk.enums.IxrerexDataCenter
import com.ixrerex.sdk.interfaces.IxrerexControllerInterface

/**
 * Holds the account token and data center; start reports it ready with no credentials to
 * prepare, since the stand-in's IxrerexActivity reads the document itself.
 */
class IxrerexSDK(private val context: Context) {

    var token: String = ""
    var dataCenter: IxrerexDataCenter = IxrerexDataCenter.US

    fun start(context: Context, controller: IxrerexControllerInterface) {
        Handler(Looper.getMainLooper()).post { controller.onInitialized(emptyList(), null) }
    }

    companion object {
        /** The stand-in needs no runtime permission. */
        @JvmStatic
        fun hasAllRequiredPermissions(context: Context): Boolean = getMissingPermissions(context).isEmpty()

        @JvmStatic
        fun getMissingPermissions(context: Context): Array<String?> = emptyArray()
    }
}
