/*
 * Models one item of a Gson response, with each property bound to a snake_case JSON key, and makes
 * it Parcelable so it can be passed between Android components. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them. Nullable numbers, the fee list and the
 * tax object each carry a leading int flag, where 0 means null. The fee list also carries its
 * size. equals and hashCode cover all fourteen properties and must change together with them.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GroupItem(
    @SerializedName("subtrip_created")
    val subtripCreated: String? = null,
    @SerializedName("currency")
    val currency: String? = null,
    @SerializedName("duration")
    val duration: Int? = null,
    @SerializedName("fees")
    val fees: List<Fee>? = null,
    @SerializedName("fee_type")
    val feeType: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("parking_incentive_bonus")
    val parkingBonus: Int? = null,
    @SerializedName("subtotal")
    val subtotal: Int? = null,
    @SerializedName("tax")
    val tax: Tax? = null,
    @SerializedName("tax_total")
    val taxTotal: Int? = null,
    @SerializedName("total_amount")
    val totalAmount: Int? = null,
    @SerializedName("trip_estimate_cost")
    val tripEstimateCost: Int? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("vehicle_shortcode")
    val vehicleShortcode: String? = null
) : Parcelable {
    /**
     * Each readInt() != 0 consumes the presence flag; a value is read only when the flag is
     * nonzero. Any change in read order shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) {
            // The size comes right after the flag. For example, flag 1 then size 2 makes two Fee
            // reads, and flag 1 then size 0 gives an empty list rather than null.
            val size = parcel.readInt()
            ArrayList<Fee>(size).apply {
                // Fee.CREATOR has to consume exactly the bytes that Fee.writeToParcel wrote, or
                // every later field is misread.
                repeat(size) { add(Fee.CREATOR.createFromParcel(parcel)) }
            }
        } else null,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) Tax.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Strings go through writeString, which accepts null. Nullable Ints cannot go through
     * writeInt, so each gets a 0/1 flag first, mirrored in the constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subtripCreated)
        parcel.writeString(currency)
        if (duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(duration)
        }
        if (fees == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count precedes the elements so the constructor knows how many Fee objects to
            // rebuild.
            parcel.writeInt(fees.size)
            fees.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(feeType)
        parcel.writeString(id)
        if (parkingBonus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(parkingBonus)
        }
        if (subtotal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(subtotal)
        }
        if (tax == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Tax writes its own fields straight after the flag, and the constructor reads them
            // back through Tax.CREATOR.
            tax.writeToParcel(parcel, flags)
        }
        if (taxTotal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(taxTotal)
        }
        if (totalAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalAmount)
        }
        if (tripEstimateCost == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tripEstimateCost)
        }
        parcel.writeString(type)
        parcel.writeString(vehicleShortcode)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares every property in declaration order; fees and tax fall back on their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupItem) return false

        if (subtripCreated != other.subtripCreated) return false
        if (currency != other.currency) return false
        if (duration != other.duration) return false
        if (fees != other.fees) return false
        if (feeType != other.feeType) return false
        if (id != other.id) return false
        if (parkingBonus != other.parkingBonus) return false
        if (subtotal != other.subtotal) return false
        if (tax != other.tax) return false
        if (taxTotal != other.taxTotal) return false
        if (totalAmount != other.totalAmount) return false
        if (tripEstimateCost != other.tripEstimateCost) return false
        if (type != other.type) return false
        if (vehicleShortcode != other.vehicleShortcode) return false

        return true
    }

    /**
     * Combines the fields with the usual multiply-by-31 scheme, with null fields contributing 0.
     * Every field compared in equals appears here, so equal items hash alike.
     */
    override fun hashCode(): Int {
        var result = subtripCreated?.hashCode() ?: 0
        result = 31 * result + (currency?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        result = 31 * result + (fees?.hashCode() ?: 0)
        result = 31 * result + (feeType?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (parkingBonus?.hashCode() ?: 0)
        result = 31 * result + (subtotal?.hashCode() ?: 0)
        result = 31 * result + (tax?.hashCode() ?: 0)
        result = 31 * result + (taxTotal?.hashCode() ?: 0)
        result = 31 * result + (totalAmount?.hashCode() ?: 0)
        result = 31 * result + (tripEstimateCost?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (vehicleShortcode?.hashCode() ?: 0)
        return result
    }

    /**
     * The Android framework looks up a static CREATOR to rebuild GroupItem instances. newArray
     * returns an array of the requested size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<GroupItem> {
        override fun createFromParcel(parcel: Parcel): GroupItem {
            return GroupItem(parcel)
        }

        override fun newArray(size: Int): Array<GroupItem?> {
            return arrayOfNulls(size)
        }
    }
}
