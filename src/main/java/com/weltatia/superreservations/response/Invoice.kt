/*
 * Holds an invoice URL and status string, answers simple status checks, and copies both fields
 * through an Android Parcel. isPending and isSuccess compare the status against an enum constant's
 * name, ignoring case. The Parcel carries invoiceUrl first, then status.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Invoice details: the URL of the invoice and its status as a string.
 */
data class Invoice constructor(
    @SerializedName("invoice_url") val invoiceUrl: String?,
    val status: String?
) : Parcelable {

    fun isPending(): Boolean {
        return isStatus(StatusType.PENDING)
    }

    fun isSuccess(): Boolean {
        return isStatus(StatusType.SUCCESS)
    }

    private fun isStatus(statusType: StatusType): Boolean {
        val tmp = status
        // A null status matches neither check; "pending" and "PENDING" both match PENDING, while
        // any other text makes both checks false.
        return tmp != null && tmp.equals(statusType.name, ignoreCase = true)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(invoiceUrl)
        out.writeString(status)
    }

    override fun describeContents() = 0

    enum class StatusType {
        PENDING,
        SUCCESS
    }

    class Creator : Parcelable.Creator<Invoice> {

        override fun createFromParcel(parcel: Parcel): Invoice {
            // Reads in the order writeToParcel wrote: invoiceUrl, then status.
            return Invoice(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Invoice?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Invoice> = Creator()
    }
}
