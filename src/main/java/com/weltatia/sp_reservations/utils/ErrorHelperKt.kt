/*
 * Turns a Retrofit error response into one readable message, and optionally a numeric code, by
 * parsing its error body as JSON. Both public functions read the body text and hand it to
 * getErrorString. That function checks known keys in a fixed priority order, and returnError takes
 * the key's value, or the first element when the value is an array. A non-JSON body, a body with
 * no known key, or a failed lookup yields null.
 */
package com.weltatia.sp_reservations.utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

const val RESPONSE_CODE_KEY = "error_code"
const val ERROR_CODE_KEY = "code"
const val ERROR_DETAIL_KEY = "detail"
const val ERROR_NON_FIELD_KEY = "non_field_errors"
const val ERROR_SHORTCODE_KEY = "shortcode"
const val ERROR_RESERVATION_ID = "reservation_id"
const val ERROR_DURATION = "duration"
const val ERROR_DISTANCE = "distance"
const val ERROR_PAYMENT_METHOD = "payment_method_id"

/**
 * errorBody().string() consumes the body stream, so a response can be parsed only once.
 */
fun parseError(response: Response<*>): String? = response.errorBody()?.string()?.let { getErrorString(it) }

/**
 * The code comes from "error_code" and is null when that key is missing or not numeric, yet the
 * message is still returned. For example, {"error_code":"42","detail":"Not found"} gives Pair(42,
 * "Not found").
 */
fun parseErrorWithCode(response: Response<*>): Pair<Int?, String>? {
    return response.errorBody()?.string()?.let { errorBody ->
        getErrorString(errorBody)?.let { errorMessage ->
            val code = try {
                JSONObject(errorBody).getString(RESPONSE_CODE_KEY).toIntOrNull()
            } catch (e: JSONException) {
                null
            }
            Pair(code, errorMessage)
        }
    }
}

/**
 * The first matching key wins. A body holding both "detail" and "code" returns the "code" value,
 * because "code" is checked before "detail".
 */
private fun getErrorString(jsonString: String): String? {
    return try {
        JSONObject(jsonString).run {
            when {
                has(ERROR_CODE_KEY) -> {
                    returnError(this, ERROR_CODE_KEY)
                }
                has(ERROR_PAYMENT_METHOD) -> {
                    returnError(this, ERROR_PAYMENT_METHOD)
                }
                has(ERROR_RESERVATION_ID) -> {
                    returnError(this, ERROR_RESERVATION_ID)
                }
                has(ERROR_DURATION) -> {
                    returnError(this, ERROR_DURATION)
                }
                has(ERROR_DISTANCE) -> {
                    returnError(this, ERROR_DISTANCE)
                }
                has(ERROR_NON_FIELD_KEY) -> {
                    returnError(this, ERROR_NON_FIELD_KEY)
                }
                has(ERROR_DETAIL_KEY) -> {
                    returnError(this, ERROR_DETAIL_KEY)
                }
                has(ERROR_SHORTCODE_KEY) -> {
                    returnError(this, ERROR_SHORTCODE_KEY)
                }
                else -> null
            }
        }
    } catch (e: IndexOutOfBoundsException) {
        null
    } catch (e: JSONException) {
        null
    }
}

/**
 * An array value yields its first element, for example {"duration":["Too long"]} gives "Too long".
 * Any other value is cast to String.
 */
private fun returnError(json: JSONObject, key: String): String {
    var error: String
    val `object` = json.get(key)
    if (`object` is JSONArray) {
        error = `object`.getString(0)
    } else {
        error = `object` as String
    }

    return error
}
