package com.weltatia.superreservations.exceptions

/**
 * Base class for the app's exceptions
 */
abstract class SPException(message: String?) : Exception(message)
