/*
 * Holds one ticket record in which every property is nullable and defaults to null, so an instance
 * can be built with any subset of fields, or none.
 */
package com.weltatia.superreservations.response

data class TicketsItem(

	val ticketStatus: String? = null,

	val componentId: String? = null,

	val notes: String?  = null,

	val timeStarted: String?  = null,

	val critical: Boolean?  = null,

	val timeCompleted: String?  = null,

	val serviceVehicleId: String?  = null,

	val createdAt: String?  = null,

	val rebalanceLocation: String?  = null,

	val body: String?  = null,

	val createdBy: Int?  = null,

	val updatedAt: String?  = null,

	val sop: String?  = null,

	val managerId: String?  = null,

	val serviceComponent: String?  = null,

	val tagList: List<Any?>?  = null,

	val name: String?  = null,

	val id: Int?  = null,

	val category: String?  = null,

	val vehicleId: String?  = null,

	val replaceableComponent: String?  = null,

	val currentLocation: String?  = null
)
