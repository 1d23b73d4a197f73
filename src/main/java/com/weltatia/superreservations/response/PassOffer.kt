/*
 * Pass offer fields for Gson, each marked with Expose, plus a hand-written Parcelable. Nullable
 * non-string fields get an int presence flag before their value; strings are written directly.
 * Reads and writes must keep the same order, field by field.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A pass that a fleet sells; price is in minor units of currency.
 */
data class PassOffer(
    @Expose
    @SerializedName("id")
    var id: String? = null,
    @Expose
    @SerializedName("pass_offer_type")
    var passOfferType: PassOfferType? = null,
    @Expose
    @SerializedName("price")
    var price: Float? = null,
    @Expose
    @SerializedName("currency")
    var currency: String? = null,
    @Expose
    @SerializedName("fleet")
    var fleet: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The pass type writes itself after a 1 flag and is read back through
        // PassOfferType.CREATOR. The parcel layouts of the two classes must stay in step.
        passOfferType?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        // The price flag comes after the type's bytes; a price of 12.5 is written as 1, then the
        // float 12.5.
        price?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(currency)
        parcel.writeString(fleet)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PassOffer> {
        /**
         * Reads follow the write order exactly: id, type flag and type, price flag and price,
         * currency, then fleet.
         */
        override fun createFromParcel(parcel: Parcel): PassOffer = PassOffer(
            parcel.readString(),
            if (parcel.readInt() == 0) null else PassOfferType.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readFloat(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<PassOffer?> = arrayOfNulls(size)
    }
}
