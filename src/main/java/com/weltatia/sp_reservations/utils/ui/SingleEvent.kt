package com.weltatia.sp_reservations.utils.ui

/**
 * Holds a value and marks it as handled once it has been read.
 */
class SingleEvent<T>(value: T? = null) {
    /**
     * Set by any read, even when value is null; value keeps returning the value, so callers
     * check this first.
     */
    var isValueWasHandled = false

    val value: T? = value
        get() {
            return field.also { isValueWasHandled = true }
        }
}
