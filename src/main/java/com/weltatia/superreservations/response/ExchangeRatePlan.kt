/*
 * Describes a conversion from a base currency to a target currency at a float rate. Gson fills it,
 * and it moves between components as a Parcel. writeToParcel writes the three strings and then the
 * float, and the private constructor reads them back in that exact order through CREATOR.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ExchangeRatePlan constructor(
    @SerializedName("id") val id: String,
    @SerializedName("base") val baseCurrency: String,
    @SerializedName("target") val targetCurrency: String,
    @SerializedName("rate") val rate: Float
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            writeString(baseCurrency)
            writeString(targetCurrency)
            writeFloat(rate)
        }
    }

    /**
     * Each !! throws NullPointerException if the matching string was written to the parcel as
     * null.
     */
    private constructor(source: Parcel) : this(
        id = source.readString()!!,
        baseCurrency = source.readString()!!,
        targetCurrency = source.readString()!!,
        rate = source.readFloat()
    )

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ExchangeRatePlan> =
            object : Parcelable.Creator<ExchangeRatePlan> {
                override fun createFromParcel(source: Parcel): ExchangeRatePlan {
                    return ExchangeRatePlan(source)
                }

                override fun newArray(size: Int): Array<ExchangeRatePlan?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
