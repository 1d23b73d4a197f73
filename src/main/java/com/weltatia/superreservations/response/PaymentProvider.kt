/*
 * Pairs a payment provider name with a flag marking it as the default, and makes it Parcelable by
 * writing the flag then the name.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable

data class PaymentProvider(
    val default: Boolean,
    val provider: String
) : Parcelable {
    /**
     * The Boolean is stored as an int, so any nonzero value read back counts as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (default) 1 else 0)
        parcel.writeString(provider)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentProvider> {
        override fun createFromParcel(parcel: Parcel): PaymentProvider {
            return PaymentProvider(parcel)
        }

        override fun newArray(size: Int): Array<PaymentProvider?> {
            return arrayOfNulls(size)
        }
    }
}
