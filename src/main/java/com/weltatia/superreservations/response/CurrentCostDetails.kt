/*
 * Cost amount and currency, parcelled by hand with a presence flag for the nullable amount.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The running cost of an ongoing trip: amount in minor units of currency.
 */
data class CurrentCostDetails(

    @SerializedName("amount")
    val amount: Int? = null,

    @SerializedName("currency")
    val currency: String? = null

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeInt cannot take null, so a 1 before the amount marks it present and a lone 0 marks
        // it null; an amount of 250 is written as 1, 250.
        amount?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(currency)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CurrentCostDetails> {
        /**
         * Reads mirror the writes: the flag decides whether a second int is read before the
         * currency.
         */
        override fun createFromParcel(parcel: Parcel): CurrentCostDetails = CurrentCostDetails(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<CurrentCostDetails?> = arrayOfNulls(size)
    }
}
