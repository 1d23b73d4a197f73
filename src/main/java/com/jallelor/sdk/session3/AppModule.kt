/*
 * Supplies the app-wide Context and, on every call to buildSessionConfig, a newly built
 * DeviceSigner as the session's ConfigSource.
 */
package com.jallelor.sdk.session3

import android.content.Context
import com.jallelor.sdk.contract.ConfigSource
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.di.AppComponent
import com.jallelor.sdk.session2.DeviceSigner

class AppModule(override val context: Context) : AppComponent {

    @Throws(UnexpectedErrorException::class)
    override fun buildSessionConfig(): ConfigSource {
        return DeviceSigner(context)
    }
}
