/*
 * Supplies an empty Koin parameter set through a singleton function object.
 */
package com.weltatia.sp_reservations.views_utils.google_map

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal object GoogleMapManagerViewModelParameters : () -> ParametersHolder {

    override fun invoke(): ParametersHolder {
        return parametersOf()
    }
}
