package com.weltatia.sp_reservations.models

/**
 * One cost line of a trip: its name and its formatted value.
 */
class TripItemCostParameter(var name: String? = null,
                            var costValue: String? = null)
