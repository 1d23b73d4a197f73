package com.weltatia.sp_reservations.utils.ui

/**
 * Holds a value and marks it as handled once it has been read.
 */
class SingleEvent<T : Any>(private val value: T? = null) {
    /**
     * Set by any read, even when value is null; getValue keeps returning the value, so callers
     * check this first.
     */
    var isValueWasHandled = false

    fun getValue(): T? {
        return value.also { isValueWasHandled = true }
    }
}
