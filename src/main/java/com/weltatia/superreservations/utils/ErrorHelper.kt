/*
 * Pulls one readable message out of a server's JSON error body. getErrorString checks a fixed list
 * of top-level keys in priority order and turns the first one present into a string. parseError
 * and parseErrorWithCode are entry points over it, and the latter also reads a numeric error_code
 * from the same body. isErrorContainingKey only tests whether a key is present. JSON parse
 * failures give null or false instead of propagating.
 */
package com.weltatia.superreservations.utils

import java.io.IOException

import kotlin.jvm.Throws

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Response

internal const val ERROR_CODE_KEY = "code"
internal const val ERROR_KEY = "error"
internal const val ERROR_DETAIL_KEY = "detail"
internal const val ERROR_NON_FIELD_KEY = "non_field_errors"
internal const val ERROR_SHORTCODE_KEY = "shortcode"
internal const val ERROR_PAYMENT_METHOD = "payment_method_id"
internal const val ERROR_RESERVATION_ID = "reservation_id"
internal const val ERROR_DURATION = "duration"
internal const val ERROR_DISTANCE = "distance"
internal const val ERRORS_KEY = "errors"
internal const val ERROR_VEHICLE = "vehicle"
internal const val ERROR_STOP_LOCATION = "stop_location"
internal const val ERROR_DOB_MISSING = "date_of_birth"
internal const val ERROR_MESSAGE = "message"
internal const val RESPONSE_CODE_KEY = "error_code"

/**
 * A null body gives null. Otherwise the result is getErrorString's, which is also null when no
 * known key is found or parsing fails.
 */
internal fun parseError(responseBody: String?): String? {
    return if (responseBody != null) {
        getErrorString(responseBody)
    } else {
        null
    }
}

internal fun isErrorContainingKey(errorBody: String?, errorKey: String): Boolean {
    return try {
        // Only top-level keys are seen. A null body, or a body that is not a JSON object, gives
        // false.
        errorBody?.let { JSONObject(it).has(errorKey) } ?: false

    } catch (e: JSONException) {
        false
    }
}

@Throws(IOException::class)
internal fun parseErrorWithCode(response: Response<*>): Pair<Int?, String>? {
    response.errorBody()?.let {
        // string() consumes the body, so it can be read only once. It is the source of the
        // declared IOException.
        val jsonString = it.string()
        jsonString?.let { responseBody ->
            val errorString = getErrorString(responseBody)
            // With no recognized message this returns null, even when error_code is present.
            errorString?.let { error ->
                return try {
                    // getString also turns a numeric code into text, so {"error_code": 1210} gives
                    // 1210, while "E12" gives a null code. A missing key throws, and the catch
                    // then pairs a null code with the message.
                    val errorCodeString = JSONObject(responseBody).getString(RESPONSE_CODE_KEY)
                    val codeInt = errorCodeString.toIntOrNull()
                    Pair(codeInt, error)
                } catch (e: JSONException) {
                    Pair(null, error)
                }
            }
        }
    }
    return null
}

private fun getErrorString(jsonString: String): String? {
    return try {
        val jsonObject = JSONObject(jsonString)
        // Order decides ties: a body with both code and detail yields the code value.
        val errorRes = when {
            jsonObject.has(ERROR_CODE_KEY) -> ERROR_CODE_KEY
            jsonObject.has(ERROR_PAYMENT_METHOD) -> ERROR_PAYMENT_METHOD
            jsonObject.has(ERROR_RESERVATION_ID) -> ERROR_RESERVATION_ID
            jsonObject.has(ERROR_DURATION) -> ERROR_DURATION
            jsonObject.has(ERROR_DISTANCE) -> ERROR_DISTANCE
            jsonObject.has(ERROR_NON_FIELD_KEY) -> ERROR_NON_FIELD_KEY
            jsonObject.has(ERROR_DETAIL_KEY) -> ERROR_DETAIL_KEY
            jsonObject.has(ERROR_SHORTCODE_KEY) -> ERROR_SHORTCODE_KEY
            jsonObject.has(ERROR_KEY) -> ERROR_KEY
            jsonObject.has(ERRORS_KEY) -> ERRORS_KEY
            jsonObject.has(ERROR_VEHICLE) -> ERROR_VEHICLE
            jsonObject.has(ERROR_DOB_MISSING) -> ERROR_DOB_MISSING
            jsonObject.has(ERROR_STOP_LOCATION) -> ERROR_STOP_LOCATION
            else -> null
        }

        errorRes?.let { res ->
            val json = jsonObject.get(res)
            var string: String? = null
            if (json is JSONArray) {
                // Only the first array element is used, so {"errors": ["Bad card", "Expired"]}
                // gives "Bad card". An empty array throws, and the catch turns that into null.
                string = json.getString(0)
            }
            if (string == null) {
                if (json is JSONObject) {
                    // For a nested object the message field is used. JSONObject.get throws when
                    // that field is absent, which ends in null.
                    string = json.get(ERROR_MESSAGE)?.toString()
                }
            }
            // Otherwise the value itself must be a string: {"detail": "Not found"} gives "Not
            // found", but {"code": 1210} fails the cast and the outer catch returns null.
            string ?: json as String
        }
    } catch (e: Exception) {
        null
    }
}
