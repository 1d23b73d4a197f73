/*
 * Holds the error details of a payment as read from JSON by Gson, and flattens them into an
 * Android Parcel so they can be passed between components. The Parcel constructor and
 * writeToParcel must keep the same five-field order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaymentMethodError(
        @Expose val id: String?,
        @Expose val code: String,
        @Expose val message: String,
        @SerializedName("secret_token")
        @Expose val secretToken: String?,
        val url: String?
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel wrote them; code and message are asserted
     * non-null, so a Parcel holding null there throws on read.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(code)
        parcel.writeString(message)
        parcel.writeString(secretToken)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethodError> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodError {
            return PaymentMethodError(parcel)
        }

        override

        fun newArray(size: Int): Array<PaymentMethodError?> {
            return arrayOfNulls(size)
        }
    }
}
