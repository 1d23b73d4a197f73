/*
 * Maps a Boolean to an Int: 1 for true and 0 for false.
 */
package com.jallelor.sdk.session2

object BoolConverter {
        fun toInt(b : Boolean) = if (b) 1 else 0
}
