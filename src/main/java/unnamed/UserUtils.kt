/*
 * Reads server error codes from HTTP responses and Resource errors to spot banned, suspended,
 * device-limited or invalid-grant users.
 */
package unnamed

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.ErrorBody

import java.io.IOException

import okhttp3.Response

const val BANNED_USER_FLAG = "banned"
const val SUSPENDED_USER_FLAG = "suspended"
const val DEVICE_LIMIT_USER_FLAG = "device_limit"
const val INVALID_GRANT_FLAG = "invalid_grant"

@Throws(IOException::class)
fun Response.isUserBanned(): Boolean {
    // A missing body or error field gives false.
    return responseBodyToError(this)?.error?.let {
        it == BANNED_USER_FLAG
                || it == SUSPENDED_USER_FLAG
                || it == DEVICE_LIMIT_USER_FLAG
    } ?: false
}

/**
 * Unlike isUserBanned, this also matches invalid_grant, and it checks the error message and not
 * the response body.
 */
fun Resource.Error<*>.isUnauthorizedUser(): Boolean {
    return message?.let {
        it == INVALID_GRANT_FLAG
                || it == SUSPENDED_USER_FLAG
                || it == BANNED_USER_FLAG
                || it == DEVICE_LIMIT_USER_FLAG
    } ?: false
}

@Throws(IOException::class)
private fun responseBodyToError(response: Response): ErrorBody? {
    // peekBody reads at most 2048 bytes without consuming the body, so other code can still read
    // the response afterwards.
    val errorResponse = response.peekBody(2048L)
    return ErrorBody.parseFromResponseBody(errorResponse.string())
}
