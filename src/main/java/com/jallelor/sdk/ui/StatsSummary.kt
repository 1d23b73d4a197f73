/*
 * Serializes the average, min and max under the keys avg, min and max. JSONObject.put throws
 * JSONException for NaN or infinite values.
 */
package com.jallelor.sdk.ui

import org.json.JSONException
import org.json.JSONObject

class StatsSummary(val average: Double, private val min: Double, private val max: Double, sampleCount: Int) {
    @Throws(JSONException::class)
    fun toJson() = JSONObject().apply {
        put("avg", average)
        put("min", min)
        put("max", max)
    }
}
