/*
 * Carries an active pass record that Gson parses and Android components pass around as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order.
 * Each nullable nested or numeric value is preceded by an int flag, 0 for null and 1 for present,
 * which tells the reader whether to read the value that follows.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ActivePassResponse(
    @SerializedName("id") @Expose val id: String,
    @SerializedName("pass_offer") @Expose val passOffer: PassOffer? = null,
    @SerializedName("customer") @Expose val customer: String? = null,
    @SerializedName("purchase_date") @Expose val purchaseDate: String? = null,
    @SerializedName("expiration_date") @Expose val expirationDate: String? = null,
    @SerializedName("rides_remaining") @Expose val ridesRemaining: Int? = null
) : Parcelable {
    /**
     * Reads values in exactly the order writeToParcel wrote them; if the first string read is
     * null, the !! throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt().let { if (it != 0) PassOffer.CREATOR.createFromParcel(parcel) else null },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it != 0) parcel.readInt() else null }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The flag lets the reader skip PassOffer.CREATOR entirely when no offer was written.
        if (passOffer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            passOffer.writeToParcel(parcel, flags)
        }
        parcel.writeString(customer)
        parcel.writeString(purchaseDate)
        parcel.writeString(expirationDate)
        // Example: ridesRemaining 3 writes 1 then 3, while null writes only 0, so the constructor
        // returns null without reading another int.
        if (ridesRemaining == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(ridesRemaining)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActivePassResponse> {
        override fun createFromParcel(parcel: Parcel): ActivePassResponse {
            return ActivePassResponse(parcel)
        }

        override fun newArray(size: Int): Array<ActivePassResponse?> {
            return arrayOfNulls(size)
        }
    }
}
