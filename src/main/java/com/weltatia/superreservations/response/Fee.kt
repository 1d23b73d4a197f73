/*
 * Carries one fee entry decoded by Gson, with most fields nullable, and round-trips it through a
 * Parcel. The boolean is stored as an int, 1 or 0. Each nullable number gets a flag int before it,
 * 0 for null and 1 for present, so the reader knows whether a value follows.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Fee constructor(
    @SerializedName("id") val id: String?,
    @SerializedName("active") val active: Boolean,
    @SerializedName("amount") val amount: Float?,
    @SerializedName("name") val name: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("rate_plan_id") val ratePlanId: String?,
    @SerializedName("total_amount") val totalAmount: Int?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeInt(if (active) 1 else 0)
        // For amount = 2.5f the parcel gets int 1 and then float 2.5. For null only int 0 is
        // written, and no float slot is used.
        when (amount) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeFloat(amount)
            }
        }
        writeString(name)
        writeString(type)
        writeString(ratePlanId)
        when (totalAmount) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(totalAmount)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Fee> =
            object : Parcelable.Creator<Fee> {
                // Arguments are read in the same order writeToParcel wrote them. When a flag is 0,
                // the value read is skipped, which keeps the later fields aligned.
                override fun createFromParcel(source: Parcel): Fee = Fee(
                    source.readString(),
                    source.readInt() != 0,
                    if (source.readInt() == 0) null else source.readFloat(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else source.readInt()
                )
                override fun newArray(size: Int): Array<Fee?> = arrayOfNulls(size)
            }
    }
}
