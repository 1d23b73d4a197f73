/*
 * Sends debug messages to android.util.Log.d, with the tag taken either from the caller's class
 * name or from an explicit string. A null message is dropped without logging, and the throwable
 * forms log the throwable's own message. The logError overloads are deprecated aliases that still
 * log at debug level.
 */
package com.weltatia.superreservations.log

import android.util.Log

fun Any.logDebug(message: String?) {
    message?.let {
        logDebug(javaClass.simpleName ?: javaClass.name, it)
    }
}

/**
 * The same as source.logDebug(message), for callers that name the source first.
 */
@JvmName("logDebugFrom")
fun logDebug(source: Any, message: String?) = source.logDebug(message)

@JvmName("logDebugFrom")
fun logDebug(source: Any, tr: Throwable) = source.logDebug(tr)

fun logDebug(tag: String, message: String?) {
    message?.let {
        Log.d(
            tag,
            it
        )
    }
}


fun Any.logDebug(message: String?, tr: Throwable) {
    logDebug(javaClass.simpleName ?: javaClass.name ?: "", message, tr)
}

fun logDebug(tag: String, message: String?, tr: Throwable) {
    message?.let {
        Log.d(
            tag,
            it,
            tr
        )
    }
}

/**
 * A throwable whose message is null logs nothing here, because the message-based call skips null.
 * The tag form below substitutes an empty string and still logs the stack trace.
 */
fun Any.logDebug(tr: Throwable) = logDebug(tr.message, tr)

fun logDebug(tag: String, tr: Throwable) = logDebug(tag, tr.message ?: "", tr)

@Deprecated(message = "Use logDebug", replaceWith = ReplaceWith("logDebug(message)"))
fun Any.logError(message: String?) = logDebug(message)

@Deprecated(message = "Use logDebug", replaceWith = ReplaceWith("logDebug(source, message)"))
@JvmName("logErrorFrom")
fun logError(source: Any, message: String?) = logDebug(source, message)

@Deprecated(message = "Use logDebug", replaceWith = ReplaceWith("logDebug(tag, message)"))
fun logError(tag: String, message: String?) = logDebug(tag, message)
