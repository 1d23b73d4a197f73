package com.weltatia.superreservations.exceptions

/** Thrown when the token is missing */
class MissingTokenException(message: String) : SPException(message)
