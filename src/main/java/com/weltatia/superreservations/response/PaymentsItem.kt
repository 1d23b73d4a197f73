/*
 * Models one payment entry from JSON: amounts, currencies, status, and an optional nested payment
 * method and error. It is Parcelable, and every nullable Int or nested object is written as a
 * presence marker followed by its value. The Parcel constructor has to read markers and values in
 * the same sequence that writeToParcel writes them.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaymentsItem(
        @SerializedName("amount")
        val amount: Int?,
        @SerializedName("created")
        val created: String?,
        @SerializedName("status")
        val status: String?,
        @SerializedName("payment_method")
        var paymentMethod: PaymentMethod?,
        @SerializedName("payment_provider")
        var paymentProvider: String?,
        @SerializedName("error")
        val error: PaymentMethodError?,
        @SerializedName("reference_type")
        val referenceType: String? = null,
        @SerializedName("total_amount")
        val totalAmount: Int?,
        @SerializedName("target_currency")
        val targetCurrency: String?,
        @SerializedName("base_total_amount")
        val baseTotalAmount: Int?,
        @SerializedName("base_currency")
        val baseCurrency: String?
) : Parcelable {
    /**
     * Each nullable Int reads a marker first and only reads a value when the marker is nonzero;
     * for example marker 1 then 500 gives amount 500, while marker 0 gives null and the next read
     * moves on to created.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { PaymentMethod.CREATOR.createFromParcel(parcel) },
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { PaymentMethodError.CREATOR.createFromParcel(parcel) },
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A present amount writes two ints (1, value) and a null writes only 0, which keeps the
        // reader's position aligned with the constructor's.
        amount?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(created)
        parcel.writeString(status)
        // Nested objects are written inline after their marker, so the nested class's own field
        // order becomes part of this layout.
        paymentMethod?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        parcel.writeString(paymentProvider)
        error?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        parcel.writeString(referenceType)
        totalAmount?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(targetCurrency)
        baseTotalAmount?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(baseCurrency)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentsItem> {
        override fun createFromParcel(parcel: Parcel): PaymentsItem {
            return PaymentsItem(parcel)
        }

        override fun newArray(size: Int): Array<PaymentsItem?> {
            return arrayOfNulls(size)
        }
    }
}
