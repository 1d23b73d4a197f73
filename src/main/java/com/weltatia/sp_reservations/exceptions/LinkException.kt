package com.weltatia.sp_reservations.exceptions

import com.weltatia.superreservations.exceptions.SPException

/**
 * LinkException represents an exception that has occurred, and it can be used by clients
 * to get details and react accordingly based on the exception's content.
 */
class LinkException(val errorCode: Int? = null,
                    message: String? = null,
                    val segmentEvent: String? = null,
                    val request: String? = null): SPException(message)
