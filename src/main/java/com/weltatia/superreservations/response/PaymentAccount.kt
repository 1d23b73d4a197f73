/*
 * Holds a payment account record read from JSON via Gson and carries it through a Parcel as three
 * nullable strings, written and read in the same order. id has no SerializedName, so its JSON key
 * is the field name under Gson's default naming, and Expose only matters when Gson is built to
 * exclude unannotated fields.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaymentAccount(
    @Expose
    val id: String?,
    @Expose
    @SerializedName("external_customer_id") val externalCustomerId: String?,
    @Expose
    @SerializedName("payment_provider") val paymentProvider: String?

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(externalCustomerId)
        parcel.writeString(paymentProvider)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentAccount> {
        override fun createFromParcel(parcel: Parcel): PaymentAccount {
            return PaymentAccount(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PaymentAccount?> {
            return arrayOfNulls(size)
        }
    }
}
