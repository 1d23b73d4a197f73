/*
 * Holds one recent vehicle status snapshot; all fields default to null, so a partial record can be
 * built from any subset of values.
 */
package com.weltatia.superreservations.response

/**
 * latchedHazards and latchedFaults are typed List<Any>, so their elements carry no declared type
 * and must be cast before use.
 */
data class RecentStatusesItem(
    val speedLimit: Double? = null,
    val charging: Boolean? = null,
    val latchedHazards: List<Any>? = null,
    val vehicleState: Int? = null,
    val bikeLocked: Boolean? = null,
    val battVoltage: Double? = null,
    val scVersion: String? = null,
    val latchedFaults: List<Any>? = null,
    val scState: Int? = null,
    val mdVersion: String? = null,
    val bmsVersion: String? = null,
    val gpsAccuracy: Double? = null,
    val throttlePos: Int? = null,
    val battSoc: Int? = null,
    val indexPoint: List<Double>? = null,
    val upTime: Int? = null,
    val location: Location? = null,
    val battLocked: Boolean? = null,
    val bmsState: Int? = null,
    val cellStrength: Int? = null,
    val vehicleId: String? = null,
    val mdState: Int? = null,
    val timestamp: String? = null
)
