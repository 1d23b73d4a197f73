package com.weltatia.sp_reservations.activities.scan

import android.content.Intent
import android.os.Bundle

import com.weltatia.superreservations.extensions.getSerializableArg
import com.weltatia.superreservations.extensions.getSerializableExtraValue

/**
 * Enums are Serializable, so a value travels in intents and bundles as a Serializable under
 * EXTRA_RESERVATION_TYPE.
 */
enum class ReservationType {
    /**
     * Single user reservation in which user makes a reservation for themselves only.
     */
    SINGLE_RESERVATION,

    /**
     * A group reservation that can have several users attached to a single reservation.
     */
    GROUP_RESERVATION;

    fun putAsExtra(intent: Intent) {
        intent.putExtra(EXTRA_RESERVATION_TYPE, this)
    }

    fun putAsExtra(bundle: Bundle) {
        bundle.putSerializable(EXTRA_RESERVATION_TYPE, this)
    }

    companion object {
        /**
         * If the extra is missing or of another type, default is returned, which is
         * SINGLE_RESERVATION unless given.
         */
        fun getAsExtra(intent: Intent, default: ReservationType = SINGLE_RESERVATION): ReservationType =
            intent.getSerializableExtraValue(EXTRA_RESERVATION_TYPE, ReservationType::class.java) ?: default

        /**
         * A null bundle also gives default.
         */
        fun getAsExtra(bundle: Bundle?, default: ReservationType = SINGLE_RESERVATION): ReservationType =
            bundle?.getSerializableArg(EXTRA_RESERVATION_TYPE, ReservationType::class.java) ?: default
    }
}
