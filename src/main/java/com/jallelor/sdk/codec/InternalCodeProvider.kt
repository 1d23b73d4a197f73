/*
 * Declares one conversion from an SdkMessage to an optional internal code string.
 */
package com.jallelor.sdk.codec

import com.jallelor.sdk.event.SdkMessage

interface InternalCodeProvider {
    fun toInternalCode(message: SdkMessage): String?
}
