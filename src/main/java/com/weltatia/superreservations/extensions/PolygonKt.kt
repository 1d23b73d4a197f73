/*
 * Serializes a Polygon's geometry to a JSON string with a new Gson.
 */
package com.weltatia.superreservations.extensions

import com.google.gson.Gson
import com.weltatia.superreservations.response.Polygon

fun Polygon.convertGeometryToJson(): String =
    Gson().toJson(geometry)
