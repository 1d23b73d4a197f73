/*
 * Pairs a before/after balance with a rate plan, read by Gson from the "balance" and "rate" keys,
 * and carries both through a Parcel. Writing hands the same Parcel to each child's writeToParcel,
 * and reading calls each child's CREATOR in the same order.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ExchangeRate constructor(
    @SerializedName("balance") val exchangeRateBalance: ExchangeRateBalance,
    @SerializedName("rate") val exchangeRatePlan: ExchangeRatePlan
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // The balance goes first because the private constructor reads it first. Swapping
            // either side misaligns every later read.
            exchangeRateBalance.writeToParcel(this, flags)
            exchangeRatePlan.writeToParcel(this, flags)
        }
    }

    private constructor(source: Parcel) : this(
        exchangeRateBalance = ExchangeRateBalance.CREATOR.createFromParcel(source),
        exchangeRatePlan = ExchangeRatePlan.CREATOR.createFromParcel(source)
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExchangeRate> =
            object : Parcelable.Creator<ExchangeRate> {
                override fun createFromParcel(source: Parcel): ExchangeRate {
                    return ExchangeRate(source)
                }

                override fun newArray(size: Int): Array<ExchangeRate?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
