/*
 * Holds base and target amounts with their currency codes, parsed by Gson and made Parcelable.
 * Each nullable Int is written as a presence flag followed by its value, and the Parcel
 * constructor reads the same sequence: two flagged ints, then the two currency strings.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Amount (
    @SerializedName("base_amount") val baseAmount: Int?,
    @SerializedName("target_amount") val targetAmount: Int?,
    @SerializedName("base_currency") val baseCurrency: String?,
    @SerializedName("target_currency") val targetCurrency: String?
) : Parcelable {
    /**
     * Order matters here, because reading the currencies before the amounts would misalign every
     * value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it != 0) parcel.readInt() else null },
        parcel.readInt().let { if (it != 0) parcel.readInt() else null },
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: a null baseAmount and a targetAmount of 500 write 0, 1, 500, followed by both
        // strings.
        if (baseAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(baseAmount)
        }
        if (targetAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(targetAmount)
        }
        parcel.writeString(baseCurrency)
        parcel.writeString(targetCurrency)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Amount> {
        override fun createFromParcel(parcel: Parcel): Amount {
            return Amount(parcel)
        }

        override fun newArray(size: Int): Array<Amount?> {
            return arrayOfNulls(size)
        }
    }
}
