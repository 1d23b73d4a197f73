/*
 * Carries a set of reservations plus status and link strings that Gson fills from JSON keys, and
 * copies them to and from an Android Parcel. writeToParcel writes a presence flag for the list,
 * then its size and each Reservation, then six strings. Creator.createFromParcel must read those
 * values back in exactly that order, or every later field lands in the wrong property.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class GroupReservation constructor(
    @SerializedName("reservations")
    val reservations: ArrayList<Reservation>? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("reservation_hold")
    val reservationHold: String? = null,
    @SerializedName("reservation_fund_status")
    val reservationFundStatus: String? = null,
    @SerializedName("rider")
    val riderUrl: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("url")
    val url: String? = null
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        val reservations = reservations
        // Null marker, then size and items when the list is present
        if (reservations == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(reservations.size)
            for (reservation in reservations) {
                // Each item is written here and read back by Reservation.CREATOR, so both must
                // agree on the item's layout or the strings after the list are misread.
                reservation.writeToParcel(out, flags)
            }
        }
        // Written in constructor order (status, reservationHold, reservationFundStatus, riderUrl,
        // id, url) so the six positional readString calls in createFromParcel fill the matching
        // fields.
        out.writeString(status)
        out.writeString(reservationHold)
        out.writeString(reservationFundStatus)
        out.writeString(riderUrl)
        out.writeString(id)
        out.writeString(url)
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<GroupReservation> {

        override fun createFromParcel(parcel: Parcel): GroupReservation {
            // The flag keeps a null list apart from an empty one; for example, flag 1 followed by
            // size 0 rebuilds an empty list rather than null.
            val reservations = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<Reservation>(size).apply {
                    repeat(size) { add(Reservation.CREATOR.createFromParcel(parcel)) }
                }
            }
            return GroupReservation(
                reservations,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GroupReservation?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GroupReservation> = Creator()
    }
}
