/*
 * Models a reservation as read from JSON, with each property bound to its JSON key through Gson's
 * SerializedName, and lets it pass between Android components as a Parcelable. writeToParcel
 * writes every property in one fixed sequence, and the private Parcel constructor, reached through
 * the CREATOR companion, reads them back in that same sequence, so the two must always be changed
 * together. Nullable numbers, booleans and nested objects are preceded by a presence int of 1 or
 * 0, and nullable lists of objects add a size after it. Equality and hashing look only at id and
 * reservationStatus, so instances that differ elsewhere still compare equal.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

import com.google.gson.annotations.SerializedName

/**
 * url and shortcode are non-null and are read back with a non-null assertion, so a parcel holding
 * null there fails to unparcel. vehicle and paymentError are nullable but have no default, so
 * Kotlin callers must always pass them.
 */
data class Reservation(
    @SerializedName("url") val url: String,
    @SerializedName("id") val id: String? = null,
    @SerializedName("start") val start: String? = null,
    @SerializedName("fleets") val fleets: List<String>? = emptyList(),
    @SerializedName("created") val created: String? = null,
    @SerializedName("modified") val modified: String? = null,
    @SerializedName("begin") val begin: String? = null,
    @SerializedName("stop") val stop: String? = null,
    @SerializedName("reservation_hold") val reservationHold: String? = null,
    @SerializedName("lock_to_enabled") val lockToEnabled: Boolean? = true,
    @SerializedName("is_deleted") val isDeleted: Boolean? = null,
    @SerializedName("vehicle_auth_connection_status") val vehicleAuthConnectionStatus: String? = null,
    @SerializedName("rider") val rider: String? = null,
    @SerializedName("vehicle") val vehicle: String?,
    @SerializedName("shortcode") val shortcode: String,
    @SerializedName("trip") val trip: String? = null,
    @SerializedName("reserve_funds_status") val reserveFundsStatus: String? = null,
    @SerializedName("payment_error") val paymentError: PaymentMethodError?,
    @SerializedName("stop_command_status") val stopStatus: String? = null,
    @SerializedName("battery_charge") val batteryCharge: Int,
    @SerializedName("current_cost_estimate") val currentCostEstimate: Int? = null,
    @SerializedName("current_cost_detail") val currentCostDetails: CurrentCostDetails? = null,
    @SerializedName("detail") val detail: String? = null,
    @SerializedName("non_field_errors") val nonFieldErrors: ArrayList<String>? = null,
    @SerializedName("rate_plan") var ratePlan: RatePlan? = null,
    @SerializedName("start_confirmation_key") var startConfirmationKey: List<StartConfirmationData?>? = null,
    @SerializedName("end_confirmation_key") var endConfirmationKey: EndConfirmationTrip? = null,
    @SerializedName("canceled") var canceled: Boolean? = null,
    @SerializedName("is_cancelable") var isCancelable: Boolean? = null,
    @SerializedName("in_progress") @Deprecated("use reservation_status instead") val inProgress: Boolean = false,
    @SerializedName("reservation_status") val reservationStatus: String? = null,
    @SerializedName("distance_remaining_in_km") val distanceRemainingInKm: Float? = null,
    @SerializedName("time_remaining_in_min") val timeRemainingInMin: Int? = null,
    @SerializedName("seat_installed") val seatInstalled: Boolean = false,
    @SerializedName("require_parking_photo") val requireParkingPhoto: Boolean = false,
    @SerializedName("rode_on_sidewalk") val rodeOnSidewalk: String? = null,
    @SerializedName("messages") val messages: List<Message>? = null,
    @SerializedName("group_reservation") val groupReservationUrl: String? = null,
    @SerializedName("start_command_status") val startCommandStatus: String? = null,
) : Parcelable {

    // The companion is named CREATOR so that Android's Parcelable machinery finds it as the static
    // CREATOR field and can rebuild instances from a Parcel.
    companion object CREATOR : Parcelable.Creator<Reservation> {
        /**
         * Delegates to the private constructor, which consumes this object's values from the
         * parcel's current position onward.
         */
        override fun createFromParcel(parcel: Parcel): Reservation {
            return Reservation(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<Reservation?> {
            return arrayOfNulls(size)
        }
    }

    // Two reservations are equal when both id and reservationStatus match, nulls included. For
    // example, id "a" with status "x" is not equal to id "a" with status "y", and two reservations
    // with null ids and the same status are equal.
    @Suppress("DEPRECATION")
    override fun equals(other: Any?): Boolean =
        other is Reservation && this.id == other.id && this.reservationStatus == other.reservationStatus

    // The returned hash combines only id and reservationStatus, the fields equals compares, with a
    // multiplier of 31, and a null field adds 0.
    override fun hashCode(): Int {
        // The sum uses Int arithmetic, so large hash codes wrap around instead of failing. With id
        // and reservationStatus both null the result is 0.
        return 31 * (id?.hashCode() ?: 0) + (reservationStatus?.hashCode() ?: 0)
    }

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int = 0

    // Lists every constructor property explicitly. The suppression is needed because the
    // deprecated inProgress is read here.
    @Suppress("DEPRECATION")
    override fun toString(): String = "Reservation(" +
            "url=$url, " +
            "id=$id, " +
            "start=$start, " +
            "fleets=$fleets, " +
            "created=$created, " +
            "modified=$modified, " +
            "begin=$begin, " +
            "stop=$stop, " +
            "reservationHold=$reservationHold, " +
            "lockToEnabled=$lockToEnabled, " +
            "isDeleted=$isDeleted, " +
            "vehicleAuthConnectionStatus=$vehicleAuthConnectionStatus, " +
            "rider=$rider, " +
            "vehicle=$vehicle, " +
            "shortcode=$shortcode, " +
            "trip=$trip, " +
            "reserveFundsStatus=$reserveFundsStatus, " +
            "paymentError=$paymentError, " +
            "stopStatus=$stopStatus, " +
            "batteryCharge=$batteryCharge, " +
            "currentCostEstimate=$currentCostEstimate, " +
            "currentCostDetails=$currentCostDetails, " +
            "detail=$detail, " +
            "nonFieldErrors=$nonFieldErrors, " +
            "ratePlan=$ratePlan, " +
            "startConfirmationKey=$startConfirmationKey, " +
            "endConfirmationKey=$endConfirmationKey, " +
            "canceled=$canceled, " +
            "isCancelable=$isCancelable, " +
            "inProgress=$inProgress, " +
            "reservationStatus=$reservationStatus, " +
            "distanceRemainingInKm=$distanceRemainingInKm, " +
            "timeRemainingInMin=$timeRemainingInMin, " +
            "seatInstalled=$seatInstalled, " +
            "requireParkingPhoto=$requireParkingPhoto, " +
            "rodeOnSidewalk=$rodeOnSidewalk, " +
            "messages=$messages, " +
            "groupReservationUrl=$groupReservationUrl, " +
            "startCommandStatus=$startCommandStatus" +
            ")"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each write below must match the read at the same position in the private constructor.
        parcel.writeString(url)
        parcel.writeString(id)
        parcel.writeString(start)
        // The Android Parcel list writer records a null list distinctly, so createStringArrayList
        // on the read side gives back null rather than an empty list.
        parcel.writeStringList(fleets)
        parcel.writeString(created)
        parcel.writeString(modified)
        parcel.writeString(begin)
        parcel.writeString(stop)
        parcel.writeString(reservationHold)
        // A nullable Boolean takes two ints when present and one when null. For example, false
        // writes 1 then 0, and null writes a single 0. The reader checks the first int before it
        // reads a second one.
        lockToEnabled?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        isDeleted?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(vehicleAuthConnectionStatus)
        parcel.writeString(rider)
        parcel.writeString(vehicle)
        parcel.writeString(shortcode)
        parcel.writeString(trip)
        parcel.writeString(reserveFundsStatus)
        // The nested object is written inline right after its marker, and
        // PaymentMethodError.CREATOR reads it back at that same position.
        paymentError?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        parcel.writeString(stopStatus)
        // batteryCharge is non-null, so it is written bare with no presence marker.
        parcel.writeInt(batteryCharge)
        currentCostEstimate?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        currentCostDetails?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        parcel.writeString(detail)
        parcel.writeStringList(nonFieldErrors)
        ratePlan?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        // The list writes a marker and its size, then a marker for each element, because the
        // elements may be null. For example, a list [a, null] writes 1, 2, 1, a's fields, then 0.
        startConfirmationKey?.apply {
            parcel.writeInt(1)
            parcel.writeInt(this.size)
            this.forEach { data ->
                data?.let {
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                } ?: parcel.writeInt(0)
            }
        } ?: parcel.writeInt(0)
        endConfirmationKey?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        canceled?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        isCancelable?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        // inProgress is a non-null Boolean, so it takes exactly one int with no marker.
        @Suppress("DEPRECATION")
        parcel.writeInt(if (inProgress) 1 else 0)
        parcel.writeString(reservationStatus)
        // After its marker the value is written as a float, not an int, and the reader must use
        // readFloat to match.
        distanceRemainingInKm?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)
        timeRemainingInMin?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (seatInstalled) 1 else 0)
        parcel.writeInt(if (requireParkingPhoto) 1 else 0)
        parcel.writeString(rodeOnSidewalk)
        // The list writes a marker and its size, but no marker for each element, because the
        // elements are non-null. The reader rebuilds each element with
        // parcelableCreator<Message>().
        messages?.apply {
            parcel.writeInt(1)
            parcel.writeInt(this.size)
            this.forEach { message ->
                message.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
        // These last two strings are also the last two values the private constructor reads, so
        // any new property must be appended in both places in the same position.
        parcel.writeString(groupReservationUrl)
        parcel.writeString(startCommandStatus)
    }

    enum class StartCommandStatus { FAIL }

    // Kotlin evaluates named arguments in the order they are written at the call site, so the
    // order of this argument list is the order of the reads. Each `if (p.readInt() == 0) null else
    // ...` consumes the presence marker first and reads the value only when the marker is nonzero.
    private constructor(p: Parcel) : this(
        url = p.readString()!!,
        id = p.readString(),
        start = p.readString(),
        fleets = p.createStringArrayList(),
        created = p.readString(),
        modified = p.readString(),
        begin = p.readString(),
        stop = p.readString(),
        reservationHold = p.readString(),
        lockToEnabled = if (p.readInt() == 0) null else p.readInt() != 0,
        isDeleted = if (p.readInt() == 0) null else p.readInt() != 0,
        vehicleAuthConnectionStatus = p.readString(),
        rider = p.readString(),
        vehicle = p.readString(),
        shortcode = p.readString()!!,
        trip = p.readString(),
        reserveFundsStatus = p.readString(),
        paymentError = if (p.readInt() == 0) null else PaymentMethodError.CREATOR.createFromParcel(p),
        stopStatus = p.readString(),
        batteryCharge = p.readInt(),
        currentCostEstimate = if (p.readInt() == 0) null else p.readInt(),
        currentCostDetails = if (p.readInt() == 0) null else CurrentCostDetails.CREATOR.createFromParcel(p),
        detail = p.readString(),
        nonFieldErrors = p.createStringArrayList(),
        ratePlan = if (p.readInt() == 0) null else RatePlan.CREATOR.createFromParcel(p),
        startConfirmationKey =
        if (p.readInt() == 0) null
        else {
            (0 until p.readInt()).map {
                // Reads each element's own marker, so null entries written by writeToParcel come
                // back as null at the same index.
                if (p.readInt() == 0) null else StartConfirmationData.CREATOR.createFromParcel(p)
            }
        },
        endConfirmationKey = if (p.readInt() == 0) null else EndConfirmationTrip.CREATOR.createFromParcel(p),
        canceled = if (p.readInt() == 0) null else p.readInt() != 0,
        isCancelable = if (p.readInt() == 0) null else p.readInt() != 0,
        inProgress = p.readInt() != 0,
        reservationStatus = p.readString(),
        distanceRemainingInKm = if (p.readInt() == 0) null else p.readFloat(),
        timeRemainingInMin = if (p.readInt() == 0) null else p.readInt(),
        seatInstalled = p.readInt() != 0,
        requireParkingPhoto = p.readInt() != 0,
        rodeOnSidewalk = p.readString(),
        messages = if (p.readInt() == 0) null else (0 until p.readInt()).map { parcelableCreator<Message>().createFromParcel(p) },
        groupReservationUrl = p.readString(),
        startCommandStatus = p.readString(),
    )
}
