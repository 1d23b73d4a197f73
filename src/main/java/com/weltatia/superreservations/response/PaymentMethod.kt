/*
 * Describes one stored payment method as parsed from JSON by Gson, and moves it across a Parcel,
 * with writeToParcel and CREATOR.createFromParcel handling fields in the same order. The nested
 * error uses the same 0/1 presence flag as other nullable objects. Identity is reduced to id,
 * because equals and hashCode ignore every other field and replace the data class versions.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaymentMethod(
    @Expose
    @SerializedName("id") val id: String?,
    @Expose
    @SerializedName("active") val active: Boolean,
    @Expose
    @SerializedName("default") var default: Boolean,
    @Expose
    @SerializedName("error") val error: PaymentMethodError?,
    @Expose
    @SerializedName("type") val type: String,
    @Expose
    @SerializedName("card_brand") val cardBrand: String,
    @Expose
    @SerializedName("last4") val last4: String?,
    @Expose
    @SerializedName("payment_method_id") val paymentMethodID: String?,
    @Expose
    @SerializedName("wallet_type") val walletType: String?,
    @Expose
    @SerializedName("expiration_month") val expirationMonth: Int,
    @Expose
    @SerializedName("expiration_year") val expirationYear: Int,
    @Expose
    @SerializedName("provider") var provider: String? = null,
    @Expose
    @SerializedName("email") val email: String? = null
) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // Booleans travel as ints, 1 or 0, and are restored by testing != 0.
        parcel.writeInt(if (active) 1 else 0)
        parcel.writeInt(if (default) 1 else 0)
        if (error == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            error.writeToParcel(parcel, flags)
        }
        // type and cardBrand are written without a flag; the reader asserts them non-null with !!,
        // so reading back a null string throws NullPointerException.
        parcel.writeString(type)
        parcel.writeString(cardBrand)
        parcel.writeString(last4)
        parcel.writeString(paymentMethodID)
        parcel.writeString(walletType)
        parcel.writeInt(expirationMonth)
        parcel.writeInt(expirationYear)
        parcel.writeString(provider)
        parcel.writeString(email)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two instances with the same id are equal even if default, error or card details differ, and
     * two with null ids are equal too; changing default or provider never alters equality.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is PaymentMethod) {
            this.id == other.id
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        // Matches equals by hashing only id, with 0 for a null id, so an object in a hash set
        // keeps its bucket when its var fields change.
        return id?.hashCode() ?: 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethod> {
        override fun createFromParcel(parcel: Parcel): PaymentMethod {
            return PaymentMethod(
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) {
                    PaymentMethodError.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PaymentMethod?> {
            return arrayOfNulls(size)
        }
    }
}
