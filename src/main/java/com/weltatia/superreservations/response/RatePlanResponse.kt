/*
 * Carries a rate plan's currency, fees, first-card bonus and auto-renew options, filled by Gson
 * from JSON, and lets Android pass it between components as a Parcelable. The Parcel constructor
 * must read fields in the same order that writeToParcel writes them, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RatePlanResponse(
        @SerializedName("id")
        val id: String?,

        @SerializedName("currency")
        val currency: String?,

        @SerializedName("flat_fee")
        val flatFee: Int?,

        @SerializedName("time_unit_fee")
        val timeUnitFee: Int?,

        @SerializedName("distance_unit_fee")
        val distanceUnitFee: Int?,

        @SerializedName("first_card_bonus")
        val firstCardBonus: Int?,

        @SerializedName("auto_renew_options")
        val autoRenewOptions: List<AutoRenewOption>?
) : Parcelable {
    /**
     * readValue restores each nullable Int, so a null fee comes back as null rather than zero. A
     * null autoRenewOptions is written with no elements, so it comes back as an empty list, not
     * null.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Int::class.java.classLoader) as Int?,
            ArrayList<AutoRenewOption>().apply { source.readList(this, AutoRenewOption::class.java.classLoader) }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(currency)
        writeValue(flatFee)
        writeValue(timeUnitFee)
        writeValue(distanceUnitFee)
        writeValue(firstCardBonus)
        writeList(autoRenewOptions)
    }

    /**
     * Returning 0 reports that the parcelled contents hold no file descriptors.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RatePlanResponse> = object : Parcelable.Creator<RatePlanResponse> {
            override fun createFromParcel(source: Parcel): RatePlanResponse = RatePlanResponse(source)
            override fun newArray(size: Int): Array<RatePlanResponse?> = arrayOfNulls(size)
        }
    }

}
