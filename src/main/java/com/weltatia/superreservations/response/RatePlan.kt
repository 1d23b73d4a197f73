/*
 * Models a rate plan whose fields Gson fills from snake_case JSON keys, and lets it be passed
 * through an Android Parcel. writeToParcel writes the fields in a fixed order, and
 * Creator.createFromParcel reads them back in exactly that order. Each nullable number, list or
 * nested object is preceded by a 0 or 1 presence flag. Lists also carry their element count. Any
 * field added, removed or reordered must be changed the same way on both sides, or every later
 * read picks up the wrong integers.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RatePlan(
    @SerializedName("id")val id: String?,
    @SerializedName("currency")val currency: String? = null,
    @SerializedName("blocking_amount")val blockingAmount: Int? = null,
    @SerializedName("flat_fee")val flatFee: Int? = null,
    @SerializedName("time_unit_fee")val timeUnitFee: Int? = null,
    @SerializedName("distance_unit_fee")val distanceUnitFee: Int? = null,
    @SerializedName("first_card_bonus")val firstCardBonus: Int? = null,
    @SerializedName("auto_renew_options")val autoRenewOptions: List<AutoRenewOption>? = null,
    @SerializedName("payment_providers")val paymentProviders: ArrayList<PaymentProvider>? = null,
    @SerializedName("fees")val fees: List<Fee>? = null,
    @SerializedName("min_fleet_charge_amount")val minFleetChargeAmount: Int? = null,
    @SerializedName("min_fleet_charge_minutes")val minFleetChargeMin: Int? = null,
    @SerializedName("tax")val tax: Tax? = null

    ):Parcelable{

    /**
     * A null field writes a lone 0, and a present one writes 1 then its value; for example,
     * flatFee = 250 writes 1, 250.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null itself, so id and currency need no presence flag before them.
        parcel.writeString(id)
        parcel.writeString(currency)
        if (blockingAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(blockingAmount!!)
        }
        if (flatFee == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(flatFee!!)
        }
        if (timeUnitFee == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(timeUnitFee!!)
        }
        if (distanceUnitFee == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(distanceUnitFee!!)
        }
        if (firstCardBonus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(firstCardBonus!!)
        }
        // A list writes its flag, its size and then each element; an empty list writes 1, 0 and
        // reads back as an empty list rather than null.
        if (autoRenewOptions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(autoRenewOptions!!.size)
            for (i in autoRenewOptions!!) {
                // Each element writes itself, so its writeToParcel must match the field order its
                // own CREATOR reads.
                i.writeToParcel(parcel, flags)
            }
        }
        if (paymentProviders == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(paymentProviders!!.size)
            for (i in paymentProviders!!) {
                i.writeToParcel(parcel, flags)
            }
        }
        if (fees == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fees!!.size)
            for (i in fees!!) {
                i.writeToParcel(parcel, flags)
            }
        }

        if (minFleetChargeAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(minFleetChargeAmount!!)
        }

        if (minFleetChargeMin == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(minFleetChargeMin!!)
        }

        // Tax is a single nested object, so it gets a flag but no count.
        if (tax == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tax!!.writeToParcel(parcel, flags)
        }
    }

    /**
     * Returning 0 reports no special objects, such as file descriptors, in the flattened data.
     */
    override fun describeContents(): Int {
       return 0
    }

    /**
     * Mirrors writeToParcel step by step, because a Parcel has no field names and only the read
     * order tells values apart.
     */
    class Creator : Parcelable.Creator<RatePlan> {

        override fun createFromParcel(parcel: Parcel): RatePlan {
            val id = parcel.readString()
            val currency = parcel.readString()
            // The flag is read first; the value is read only when the flag is nonzero, so a 0 flag
            // consumes a single int.
            val blockingAmount = if (parcel.readInt() == 0) null else parcel.readInt()
            val flatFee = if (parcel.readInt() == 0) null else parcel.readInt()
            val timeUnitFee = if (parcel.readInt() == 0) null else parcel.readInt()
            val distanceUnitFee = if (parcel.readInt() == 0) null else parcel.readInt()
            val firstCardBonus = if (parcel.readInt() == 0) null else parcel.readInt()
            // The count is read inside apply, after the flag, and then exactly that many elements
            // are read in sequence.
            val autoRenewOptions = if (parcel.readInt() == 0) null else                                       ArrayList<AutoRenewOption>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(AutoRenewOption.CREATOR.createFromParcel(parcel))
                }
            }
            val paymentProviders = if (parcel.readInt() == 0) null else ArrayList<PaymentProvider>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(PaymentProvider.CREATOR.createFromParcel(parcel))
                }
            }
            val fees = if (parcel.readInt() == 0) null else ArrayList<Fee>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(Fee.CREATOR.createFromParcel(parcel))
                }
            }
            val minFleetChargeAmount = if (parcel.readInt() == 0) null else parcel.readInt()
            val minFleetChargeMin = if (parcel.readInt() == 0) null else parcel.readInt()
            // Tax is read last, matching its position at the end of writeToParcel.
            val tax = if (parcel.readInt() == 0) null else Tax.CREATOR.createFromParcel(parcel)

            return RatePlan(
                id,
                currency,
                blockingAmount,
                flatFee,
                timeUnitFee,
                distanceUnitFee,
                firstCardBonus,
                autoRenewOptions,
                paymentProviders,
                fees,
                minFleetChargeAmount,
                minFleetChargeMin,
                tax
            )
        }

        /**
         * Parcel uses this to size arrays of rate plans; every slot starts as null.
         */
        override fun newArray(size: Int): Array<RatePlan?> {
           return arrayOfNulls(size)
       }
   }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RatePlan> = Creator()
    }
}
