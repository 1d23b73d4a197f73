/*
 * Parcelable wrapper around a nullable PassOffer; equality and hashing delegate to the offer.
 */
package com.weltatia.sp_reservations.models

import android.os.Parcel
import android.os.Parcelable

import com.weltatia.superreservations.response.PassOffer

data class PassItem(var passOffer: PassOffer?) : Parcelable {

    override fun equals(other: Any?): Boolean {
        return passOffer?.equals((other as? PassItem)?.passOffer) ?: false
    }

    override fun hashCode(): Int {
        return passOffer?.hashCode() ?: 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes only the offer, which createFromParcel reads back with this class's loader.
        parcel.writeParcelable(passOffer, flags)
    }

    class Creator : Parcelable.Creator<PassItem> {
        override fun createFromParcel(parcel: Parcel): PassItem {
            return PassItem(parcel.readParcelable(PassItem::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<PassItem?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PassItem> = Creator()
    }
}
