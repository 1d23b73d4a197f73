/*
 * Classifies a Message as hazard or fault by its messageType, ignoring case.
 */
package com.weltatia.superreservations.extensions

import com.weltatia.superreservations.response.Message

fun Message.isHazard(): Boolean =
    messageType.equals("HAZARD", true)

fun Message.isFault(): Boolean =
    messageType.equals("FAULT", true)
