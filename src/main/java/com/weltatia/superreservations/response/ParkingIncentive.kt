/*
 * Holds one incentive entry as an identifier, an integer amount and a currency string.
 */
package com.weltatia.superreservations.response

data class ParkingIncentive(val id:String, val amount:Int, val currency:String)
