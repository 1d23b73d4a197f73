/*
 * Holds a snapshot of one vehicle's state as a flat set of read-only values, with nested details
 * (position, motion data, tickets, statuses, events, shortcodes) carried by other item types and
 * several fields typed as Any? so they accept values of any shape.
 */
package com.weltatia.superreservations.response

/**
 * Every property is nullable and defaults to null, so an instance can be built from any subset of
 * named values; list fields may themselves be null or contain null elements. As a data class,
 * equality, hashCode and copy use all the constructor properties.
 */
data class VehicleResponse(

	val tickets: List<TicketsItem?>? = null,

	val previousVehicleStatus: String? = null,

	val recentStatuses: List<RecentStatusesItem?>? = null,

	val currentSpeedLimit: Double? = null,

	val latchedHazards: List<Any?>? = null,

	val fleets: List<String?>? = null,

	val type: String? = null,

	val hardwareVersion: String? = null,

	val proposedStatus: String? = null,

	val latchedFaults: List<Any?>? = null,

	val throttlePos: Double? = null,

	val maxSpeedLimit: Double? = null,

	val powerMode: String? = null,

	val modified: String? = null,

	val vehicleStatus: String? = null,

	val hex: String? = null,

	val id: String? = null,

	val modelNumber: String? = null,

	val lastIngest: String? = null,

	val cellStrength: Int? = null,

	val cellBars: Int? = null,

	val lastPosition: LastPosition? = null,

	val previousVehicleStatusChange: String? = null,

	val shortcodes: List<Shortcode?>? = null,

	val created: String? = null,

	val charging: Boolean? = null,

	val deploymentStatus: String? = null,

	val health: Double? = null,

	val serialNumber: String? = null,

	val lifecycleHours: Double? = null,

	val imuData: ImuData? = null,

	val lastServiced: Any? = null,

	val url: String? = null,

	val lifecycleKm: Double? = null,

	val tags: List<Any?>? = null,

	val upTime: Int? = null,

	val currentFirmwarePackage: Any? = null,

	val recentEvents: List<RecentEventsItem?>? = null
)
