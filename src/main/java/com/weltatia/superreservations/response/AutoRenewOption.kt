/*
 * Describes an auto-renew option that Gson parses and the app passes through Parcels. Parceling
 * writes id, a flagged amount, a flagged bonus, then ratePlanId. createFromParcel reads them back
 * in that same order, where 0 means null and 1 means a value follows.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AutoRenewOption(
    @SerializedName("id") @Expose val id: String?,
    @SerializedName("amount") @Expose val amount: Int?,
    @SerializedName("bonus") @Expose val bonus: Int?,
    @SerializedName("rate_plan_id") @Expose val ratePlanId: String?
) : Parcelable {
    /**
     * Two options are equal only when both ids are the same non-null string. Amount, bonus and
     * ratePlanId are ignored, and hashCode likewise uses only id.
     */
    override fun equals(other: Any?): Boolean = other is AutoRenewOption && id != null && id == other.id

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        if (amount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(amount)
        }
        if (bonus == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(bonus)
        }
        out.writeString(ratePlanId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AutoRenewOption> {
        override fun createFromParcel(parcel: Parcel): AutoRenewOption {
            return AutoRenewOption(parcel.readString(), parcel.readInt().let { if (it != 0) parcel.readInt() else null }, parcel.readInt().let { if (it != 0) parcel.readInt() else null }, parcel.readString())
        }

        override fun newArray(size: Int): Array<AutoRenewOption?> {
            return arrayOfNulls(size)
        }
    }
}
