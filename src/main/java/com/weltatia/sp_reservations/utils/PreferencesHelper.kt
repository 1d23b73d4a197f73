/*
 * Stores app-wide and per-user settings in one private SharedPreferences file, with a fixed key
 * for each setting. Per-user, per-fleet, per-message and per-reservation values append "_" and the
 * id to that key, so each id gets its own entry. The current fleet and the fleet's payment
 * providers are stored as Gson JSON strings and parsed again on every read. Every write uses
 * apply, which updates the in-memory copy at once and writes to disk asynchronously.
 * clearPreferences wipes everything except the generated UUID and the sidewalk-warning reservation
 * id.
 */
package com.weltatia.sp_reservations.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.weltatia.superreservations.analytics.SegmentHelper
import com.weltatia.superreservations.extensions.fleetId
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.response.Fleet
import com.weltatia.superreservations.response.PaymentProvider
import com.weltatia.superreservations.response.Rider

class PreferencesHelper(val context: Context) {

    /**
     * All keys share one prefix. Renaming a key leaves values already saved under the old name
     * unreadable.
     */
    companion object {
        private const val APP_PREFS = "com.weltatia.sp_reservations.APP_PREFS"
        private const val RIDER = "com.weltatia.sp_reservations.RIDER"
        private const val AGE = "com.weltatia.sp_reservations.AGE"
        private const val AGE_ENTERED = "com.weltatia.sp_reservations.AGE_ENTERED"
        private const val MINIMUM_AGE = "com.weltatia.sp_reservations.MINIMUM_AGE"
        private const val RATE_SHOWED_TIME = "com.weltatia.sp_reservations.RATE_SHOWED_TIME"
        private const val PAYMENT_ADDED = "com.weltatia.sp_reservations.PAYMENT_ADDED"
        private const val GET_VERSIONS_FOR_UPDATE_TIME =
            "com.weltatia.sp_reservations.GET_VERSIONS_FOR_UPDATE_TIME"
        private const val MINIMUM_VERSION = "com.weltatia.sp_reservations.MINIMUM_VERSION"
        private const val RECOMMENDED_VERSION =
            "com.weltatia.sp_reservations.RECOMMENDED_VERSION"
        private const val FIRST_USER = "com.weltatia.sp_reservations.FIRST_USER"
        private const val MESSAGE_HIDDEN_TIME =
            "com.weltatia.sp_reservations.MESSAGE_HIDDEN_TIME"
        private const val PUSH_TOKEN = "com.weltatia.sp_reservations.PUSH_TOKEN"
        private const val WALLET_CURRENCY =
            "com.weltatia.sp_reservations.WALLET_CURRENCY"
        private const val LOGIN_FLOW_NOT_FINISHED =
            "com.weltatia.sp_reservations.LOGIN_FLOW_NOT_FINISHED"
        private const val IXREREX_ACCOUNT_ID =
            "com.weltatia.sp_reservations.IXREREX_ACCOUNT_ID"
        private const val AGREEMENT_DOCS_TIMESTAMP =
            "com.weltatia.sp_reservations.AGREEMENT_DOCS_TIMESTAMP"
        private const val SIDEWALKS_RIDE_WARNING_KEY =
            "com.weltatia.sp_reservations.SIDEWALKS_RIDE_WARNING_KEY"
        private const val GEOFENCE_ETAG = "com.weltatia.sp_reservations.GEOFENCE_ETAG"
        private const val CURRENT_FLEET = "com.weltatia.sp_reservations.CURRENT_FLEET"
        private const val GENERATED_UUID = "com.weltatia.sp_reservations.GENERATED_UUID"
        private const val PREFERRED_PAYMENT_PROVIDER =
            "com.weltatia.sp_reservations.PREFERRED_PAYMENT_PROVIDER"
        private const val CURRENT_FLEET_PAYMENT_PROVIDERS =
            "com.weltatia.sp_reservations.CURRENT_FLEET_PAYMENT_PROVIDERS"
        private const val USER_EMAIL = "com.weltatia.sp_reservations.USER_EMAIL"
        private const val GROUP_RIDE_HOLD_MESSAGE_SHOWN = "com.weltatia.sp_reservations.GROUP_RIDE_HOLD_MESSAGE_SHOWN"
    }

    /**
     * The getter ignores the backing field and always reads storage, so the stored value is what
     * callers see.
     */
    var userEmail: String? = null
        get() = preferences.getString(USER_EMAIL, null)
        set(value) {
            field = value
            preferences.edit().putString(USER_EMAIL, field).apply()
        }

    /**
     * Before any write, the getter returns a built-in provider name, not null. Writing null
     * removes the key, so the getter falls back to that built-in name again.
     */
    var preferredPaymentProvider: String? = null
        get() = preferences.getString(PREFERRED_PAYMENT_PROVIDER, "stripe")
        set(value) {
            field = value
            preferences.edit().putString(PREFERRED_PAYMENT_PROVIDER, field).apply()
        }

    /**
     * Stored as JSON, with the TypeToken supplying the element type that erasure would otherwise
     * lose. Setting null stores the text "null", which Gson reads back as null.
     */
    var fleetPaymentProviders: ArrayList<PaymentProvider>?
        get() {
            val savedProviders =
                preferences.getString(CURRENT_FLEET_PAYMENT_PROVIDERS, null)

            if (savedProviders != null) {
                val type = PaymentProvidersTypeToken().type
                return Gson().fromJson(savedProviders, type)
            }

            return null
        }
        set(value) {
            preferences.edit().putString(CURRENT_FLEET_PAYMENT_PROVIDERS, Gson().toJson(value))
                .apply()
        }

    /**
     * Returns the provider name of the first entry flagged as default; returns null when nothing
     * is stored or no entry is flagged.
     */
    fun getDefaultPaymentProvider(): String? {
        return fleetPaymentProviders?.firstOrNull { it.default }?.provider
    }

    /**
     * Same storage pattern as userEmail; clearPreferences keeps this value.
     */
    var generatedUUID: String? = null
        get() = preferences.getString(GENERATED_UUID, null)
        set(value) {
            field = value
            preferences.edit().putString(GENERATED_UUID, field).apply()
        }


    /**
     * The property getters above use this only when they are called, so its later declaration does
     * not matter. MODE_PRIVATE limits access to this app.
     */
    private val preferences: SharedPreferences =
    context.getSharedPreferences(
        APP_PREFS,
        Context.MODE_PRIVATE
    )

    /**
     * Both kept values are read before the wipe and written back afterwards with separate edits;
     * these are applied in order, so the clear cannot erase them. If the UUID was null, writing it
     * back simply leaves the key absent.
     */
    fun clearPreferences() {
        val generatedUUID = generatedUUID
        val sidewalksRideWarningValue = preferences.getString(SIDEWALKS_RIDE_WARNING_KEY, null)
        preferences.edit().clear().apply()
        // Restored only when a reservation id was stored before the clear.
        sidewalksRideWarningValue?.let { setSidewalkRideWarningShown(it) }
        this.generatedUUID = generatedUUID
    }

    /**
     * Keyed per user; for example, user "42" is stored under RIDER + "_42".
     */
    fun setLatestRider(rider: String, userID: String) {
        preferences.edit().putString(RIDER + "_" + userID, rider).apply()
    }

    fun getLatestRider(userID: String): String? = preferences.getString(RIDER + "_" + userID, null)

    /**
     * Parses the stored rider JSON; returns null when nothing is stored or when Rider.fromJson
     * yields null.
     */
    fun getRiderID(userID: String): String? {
        val latestRider = getLatestRider(userID)
        if (latestRider != null) {
            return Rider.fromJson(latestRider)?.id
        }
        return null
    }

    /**
     * Returns 0 when nothing has been stored for this user.
     */
    fun getMinimumAge(userID: String): Int =
        preferences.getInt(MINIMUM_AGE + "_" + userID, 0)

    fun putMinimumAge(minimumAge: Int, userID: String) {
        preferences.edit().putInt(MINIMUM_AGE + "_" + userID, minimumAge).apply()
    }

    fun putAge(age: String, userID: String) {
        preferences.edit().putString(AGE + "_" + userID, age).apply()
    }

    fun putAgeEntered(ageEntered: Boolean, userID: String) {
        preferences.edit().putBoolean(AGE_ENTERED + "_" + userID, ageEntered).apply()
    }

    fun setRateShowingTime(time: Long) {
        preferences.edit().putLong(RATE_SHOWED_TIME, time).apply()
    }

    fun getRateShowingTime(): Long = preferences.getLong(RATE_SHOWED_TIME, 0L)

    fun setGettingVersionsForUpdateTime(time: Long) {
        preferences.edit().putLong(GET_VERSIONS_FOR_UPDATE_TIME, time).apply()
    }

    fun getGettingVersionsForUpdateTime(): Long =
        preferences.getLong(GET_VERSIONS_FOR_UPDATE_TIME, 0L)

    fun setMinimumVersion(version: String) {
        preferences.edit().putString(MINIMUM_VERSION, version).apply()
    }

    /**
     * Returns "0.0.0" rather than null when nothing has been stored; getRecommendedVersion below
     * works the same way.
     */
    fun getMinimumVersion(): String? = preferences.getString(MINIMUM_VERSION, "0.0.0")

    fun setRecommendedVersion(version: String) {
        preferences.edit().putString(RECOMMENDED_VERSION, version).apply()
    }

    fun getRecommendedVersion(): String? = preferences.getString(RECOMMENDED_VERSION, "0.0.0")

    fun setPaymentAdded(paymentAdded: Boolean, userID: String) {
        preferences.edit().putBoolean(PAYMENT_ADDED + "_" + userID, paymentAdded).apply()
    }

    fun isPaymentAdded(userID: String): Boolean =
        preferences.getBoolean(PAYMENT_ADDED + "_" + userID, false)

    fun setFirstUser(firstUser: Boolean) {
        preferences.edit().putBoolean(FIRST_USER, firstUser).apply()
    }

    /**
     * The key holds the message id and then the user id; for example, message "m1" and user "u1"
     * give MESSAGE_HIDDEN_TIME + "_m1_u1". The getter returns 0 when the message was never hidden.
     */
    fun setHideMessageTime(time: Long, messageID: String, userID: String) {
        preferences.edit()
            .putLong("$MESSAGE_HIDDEN_TIME" + "_" + messageID + "_" + userID, time).apply()
    }

    fun getHideMessageTime(messageID: String, userID: String): Long =
        preferences.getLong("$MESSAGE_HIDDEN_TIME" + "_" + messageID + "_" + userID, 0)

    fun saveLastSentPushToken(token: String) {
        preferences.edit().putString(PUSH_TOKEN, token).apply()
    }

    fun getLastSentPushToken(): String? = preferences.getString(PUSH_TOKEN, null)

    fun setWalletCurrency(currency: String) {
        preferences.edit().putString(WALLET_CURRENCY, currency).apply()
    }

    /**
     * Returns "USD" when no currency has been stored.
     */
    fun getWalletCurrency(): String? = preferences.getString(WALLET_CURRENCY, "USD")

    fun setLoginFlowNotFinished(loginFlowNotFinished: Boolean) {
        preferences.edit().putBoolean(LOGIN_FLOW_NOT_FINISHED, loginFlowNotFinished).apply()
    }

    fun isLoginFlowNotFinished(): Boolean = preferences.getBoolean(LOGIN_FLOW_NOT_FINISHED, false)

    fun putIxrerexAccountID(ixrerexAccountID: String, userID: String) {
        preferences.edit().putString(IXREREX_ACCOUNT_ID + "_" + userID, ixrerexAccountID).apply()
    }

    fun getIxrerexAccountID(userID: String): String? =
        preferences.getString(IXREREX_ACCOUNT_ID + "_" + userID, null)

    /**
     * Defaults to the current wall-clock time in milliseconds.
     */
    fun updateAgreementDocsTimeStamp(time: Long = System.currentTimeMillis()){
        preferences.edit().putLong(AGREEMENT_DOCS_TIMESTAMP, time).apply()
    }

    fun getAgreementDocsTimeStamp(): Long = preferences.getLong(AGREEMENT_DOCS_TIMESTAMP, 0L)

    /**
     * Only one reservation id is kept at a time, so this is true only for the most recently stored
     * one. When nothing is stored, Kotlin's nullable equals returns false.
     */
    fun isSidewalkRideWarningShown(reservationId: String): Boolean {
        return preferences.getString(SIDEWALKS_RIDE_WARNING_KEY, null)
            .equals(reservationId)
    }

    fun setSidewalkRideWarningShown(reservationId: String) {
        preferences.edit().putString(SIDEWALKS_RIDE_WARNING_KEY, reservationId).apply()
    }

    /**
     * One eTag per fleet, under a key suffixed with the fleet id; each write is logged.
     */
    fun setEtag(eTag: String, fleetId: String) {
        logDebug("Geofence eTag", "setting eTag: $eTag for fleetId key: $fleetId")
        preferences.edit().putString("$GEOFENCE_ETAG" + "_" + fleetId, eTag).apply()
    }

    /**
     * Logs whether an eTag was found for the fleet before returning it.
     */
    fun getEtag(fleetId: String): String? = preferences.getString("$GEOFENCE_ETAG" + "_" + fleetId, null).also {
        if (it != null)
            logDebug("Geofence eTag", "reading eTag: $it for fleetId key: $fleetId")
        else
            logDebug("Geofence eTag", "reading eTag: eTag not found for fleetId key: $fleetId")
    }

    /**
     * Parses the stored JSON on every call. After setCurrentFleet(null), the stored text "null"
     * parses back to null.
     */
    fun getCurrentFleet(): Fleet? {
        val savedFleet = preferences.getString(CURRENT_FLEET, null)

        if (savedFleet != null) {
            return Gson().fromJson(savedFleet, Fleet::class.java)
        }

        return null
    }

    /**
     * Also copies the fleet id into SegmentHelper.valueLocalFleetId; passing null sets that field
     * to null.
     */
    fun setCurrentFleet(value: Fleet?) {
        preferences.edit().putString(CURRENT_FLEET, Gson().toJson(value)).apply()

        SegmentHelper.valueLocalFleetId = value?.fleetId()
    }

    /**
     * One flag per group reservation, under a key suffixed with the reservation id.
     */
    fun setGroupRideHoldMessageShownForReservationId(holdToastWasShown: Boolean, groupReservationId: String) {
        preferences.edit().putBoolean("$GROUP_RIDE_HOLD_MESSAGE_SHOWN" + "_" + groupReservationId, holdToastWasShown).apply()
    }

    /**
     * Removing the key makes the read below return its default of false.
     */
    fun clearGroupRideHoldMessageShownForReservationIdValue(groupReservationId: String) {
        preferences.edit().remove("$GROUP_RIDE_HOLD_MESSAGE_SHOWN" + "_" + groupReservationId).apply()
    }

    fun isGroupRideHoldMessageShownForReservationId(groupReservationId: String): Boolean {
        return preferences.getBoolean("$GROUP_RIDE_HOLD_MESSAGE_SHOWN" + "_" + groupReservationId, false)
    }
}
