/*
 * Holds the result of a pass purchase as parsed from JSON by Gson, with each field bound to the
 * key in its SerializedName annotation, and lets that result travel between Android components as
 * a Parcelable. writeToParcel flattens the fields in declaration order, handing the pass offer,
 * payment method and failure to their own writeToParcel so their fields sit inline.
 * CREATOR.createFromParcel reads them back in exactly the same order. The two methods share
 * nothing but the Parcel's read position, so any field added, removed or reordered must be changed
 * in both.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PassPurchaseResponse(
    @SerializedName("pass_offer")
    val passOffer: PassOffer,
    @SerializedName("id")
    val id: String?,
    @SerializedName("amount")
    val amount: Int?,
    @SerializedName("attempt")
    val attempt: Int?,
    @SerializedName("created")
    val created: String?,
    @SerializedName("customer")
    val customer: String?,
    @SerializedName("payment_method")
    val paymentMethod: PaymentMethod,
    @SerializedName("payment_provider")
    val paymentProvider: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("transaction_id")
    val transactionId: String?,
    @SerializedName("failure")
    val transactionError: PaymentMethodError?,
    @SerializedName("receipt_id")
    val receiptId: String?,
    @SerializedName("reference_type")
    val referenceType: String?
) : Parcelable {

    /**
     * passOffer and paymentMethod are written with no presence flag, so they must be non-null
     * here, and the reader always builds them unconditionally.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        passOffer.writeToParcel(parcel, flags)
        parcel.writeString(id)
        // Nullable values are preceded by a presence flag (0 = null, 1 = present)
        if (amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For amount = 250 this writes 1 then 250; the reader sees 1, takes the next int and
            // gets 250, while a null amount writes only 0 and the reader consumes just that one
            // int.
            parcel.writeInt(amount)
        }
        if (attempt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(attempt)
        }
        parcel.writeString(created)
        parcel.writeString(customer)
        paymentMethod.writeToParcel(parcel, flags)
        parcel.writeString(paymentProvider)
        parcel.writeString(status)
        parcel.writeString(transactionId)
        if (transactionError == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            transactionError.writeToParcel(parcel, flags)
        }
        parcel.writeString(receiptId)
        parcel.writeString(referenceType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PassPurchaseResponse> {
        override fun createFromParcel(parcel: Parcel): PassPurchaseResponse {
            return PassPurchaseResponse(
                PassOffer.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                PaymentMethod.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) PaymentMethodError.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PassPurchaseResponse?> {
            return arrayOfNulls(size)
        }
    }
}
