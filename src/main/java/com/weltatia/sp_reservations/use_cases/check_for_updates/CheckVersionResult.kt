/*
 * Update verdict in which each result sets one flag and leaves the other null.
 */
package com.weltatia.sp_reservations.use_cases.check_for_updates

data class CheckVersionResult(
    val askForUpdate: Boolean? = null,
    val forceUpdate: Boolean? = null
)
