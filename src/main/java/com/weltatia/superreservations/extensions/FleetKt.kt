/*
 * Derives a fleet's id from its url and checks it against fixed id lists to flag regional and
 * fines-education fleets.
 */
package com.weltatia.superreservations.extensions

import com.weltatia.superreservations.response.Fleet

private val emeaFleetsIds = mutableListOf(
    "85551a94-e506-482c-9b4e-4cf95da5c213",
    "540fafaa-3350-4257-9303-3b1ec41bd57b",
    "4de2ac4e-eda7-478c-a34c-aa399c8cf210",
    "0eb76886-1fc2-4598-9549-d5a38b4e2506",
    "cc323d17-0cf0-44c2-a156-e3a23166d0c3",
    "64c3d881-a5a8-4ffd-bef4-1d335ae6e6ef",
    "7d2ee5ca-5083-4cd6-a902-5f03cb450a3f",
    "4bf56530-351f-4685-b46f-90bbb857dfd9",
    "9c731106-ef3c-4be7-9476-1d5348c31678",
    "1d0dfa45-d053-4e4c-b5ab-1749a090ddec",
    "96701b2b-6e2c-4a87-b2de-6f792691dd99",
    "cf0ba24f-6495-4d06-9eef-e42f1ba96b92",
    "0279bf76-d349-4dcf-a357-37b4fc749a14",
    "01ae00d2-62f6-4227-a4ea-f88124856a53"
)

/**
 * Public and mutable, unlike the other list; one id also appears in emeaFleetsIds, so a fleet can
 * pass both checks.
 */
val avoidFinesEducationFleetsIds = mutableListOf(
    "1d0dfa45-d053-4e4c-b5ab-1749a090ddec",
    "4755b6f4-5692-459a-b63f-32e473f8e239",
    "a85d7beb-8f8a-4d4d-8e92-22ada73c3ccc"
)

/**
 * Returns the part of the fleet url after "vehicle-api/fleets/".
 * */
fun Fleet.fleetId(): String {
    // Example: a url ending in vehicle-api/fleets/abc gives abc; if the marker is absent, the
    // whole url is returned.
    return url.substringAfter("vehicle-api/fleets/")
}

private fun Fleet.isFleetInList(fleetsList: MutableList<String>): Boolean {
    // Matching is exact, case-sensitive string equality.
    return fleetsList.any { it == fleetId() }
}

fun Fleet.isEmeaFleet(): Boolean {
    return isFleetInList(emeaFleetsIds)
}

fun Fleet.isAvoidFinesEducationFleet(): Boolean {
    return isFleetInList(avoidFinesEducationFleetsIds)
}
