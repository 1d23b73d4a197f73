/*
 * Mutable trip record whose fields all have defaults, so an empty item can be built and filled in
 * later.
 */
package com.weltatia.sp_reservations.models

import java.util.ArrayList
import java.util.Date

class TripItem (var scooterID: String? = null ,
                var cardLast4: String? = null,
                var date: Date? = null,
                var tripCostDetails: ArrayList<TripItemCostParameter> = ArrayList())
