/*
 * A single-method contract for the group-ride check; as a fun interface, it can be implemented
 * with a lambda.
 */
package com.weltatia.sp_reservations.use_cases.get_group_ride_enabled

fun interface IGetGroupRideEnabledUseCase {

    operator fun invoke(): Boolean

}
