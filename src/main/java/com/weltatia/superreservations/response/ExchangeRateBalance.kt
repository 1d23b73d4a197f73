/*
 * Holds two integer balances that Gson reads from "after" and "before", and flattens them into a
 * Parcel as two consecutive ints.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ExchangeRateBalance constructor(
    @SerializedName("after") val afterBalance: Int,
    @SerializedName("before") val beforeBalance: Int
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(afterBalance)
        writeInt(beforeBalance)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExchangeRateBalance> =
            object : Parcelable.Creator<ExchangeRateBalance> {
                // Kotlin evaluates arguments left to right, so the first readInt becomes
                // afterBalance. This matches the order in writeToParcel.
                override fun createFromParcel(source: Parcel): ExchangeRateBalance =
                    ExchangeRateBalance(source.readInt(), source.readInt())
                override fun newArray(size: Int): Array<ExchangeRateBalance?> = arrayOfNulls(size)
            }
    }
}
