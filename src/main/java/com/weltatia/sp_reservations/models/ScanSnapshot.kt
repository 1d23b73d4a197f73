/*
 * Carries a scan's short code, reservation id and URL, reservation type, and an optional guest
 * phone and creation step across Android Parcels. createFromParcel reads the fields in exactly the
 * order writeToParcel writes them, and enums travel as their constant names.
 */
package com.weltatia.sp_reservations.models

import android.os.Parcel
import android.os.Parcelable
import com.weltatia.sp_reservations.activities.scan.ReservationType
import com.weltatia.sp_reservations.enums.CreateReservationStep

data class ScanSnapshot(
    val shortCode: String,
    val reservationId: String?,
    val reservationUrl: String?,
    val reservationType: ReservationType,
    val guestPhoneNumber: String? = null,
    val createReservationStep: CreateReservationStep? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(shortCode)
        out.writeString(reservationId)
        out.writeString(reservationUrl)
        // Stored by name, so createFromParcel rebuilds it with valueOf, and a name missing from
        // ReservationType throws there.
        out.writeString(reservationType.name)
        out.writeString(guestPhoneNumber)
        // A 0 or 1 flag tells the reader whether a step name follows, since the step may be null.
        if (createReservationStep == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(createReservationStep.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<ScanSnapshot> {
        override fun createFromParcel(parcel: Parcel): ScanSnapshot {
            return ScanSnapshot(
                shortCode = parcel.readString()!!,
                reservationId = parcel.readString(),
                reservationUrl = parcel.readString(),
                reservationType = ReservationType.valueOf(parcel.readString()!!),
                guestPhoneNumber = parcel.readString(),
                createReservationStep = if (parcel.readInt() == 0) {
                    null
                } else {
                    CreateReservationStep.valueOf(parcel.readString()!!)
                }
            )
        }

        override fun newArray(size: Int): Array<ScanSnapshot?> {
            return arrayOfNulls(size)
        }
    }
}
