/*
 * Pass states tied to string resource ids, with NONE as the fallback for ids that match no state.
 */
package com.weltatia.sp_reservations.enums

import com.weltatia.sp_reservations.R

enum class Passes(var title: Int) {
    ACTIVE(R.string.passes_active),
    NEW(R.string.passes_new),
    /**
     * NONE holds -1 rather than a resource id. getPassType(-1) therefore matches NONE directly.
     */
    NONE(-1);

    companion object {
        /**
         * Linear search over the states, returning NONE when nothing matches.
         */
        fun getPassType(title: Int): Passes {
            values().forEach {
                if (it.title == title) {
                    return it
                }
            }
            return NONE
        }
    }
}
