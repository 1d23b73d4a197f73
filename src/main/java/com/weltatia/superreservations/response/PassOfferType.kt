/*
 * Carries a pass offer that Gson reads from JSON and that Android can pass between components as a
 * Parcelable. writeToParcel and createFromParcel must agree on one field order: id, offer type,
 * then the three nullable Ints, each as a presence flag followed by the value when present, then
 * the description.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PassOfferType(
    @Expose
    @SerializedName("id")
    var id:String? = null,
    @Expose
    @SerializedName("offer_type")
    var offerType:String? = null,
    @Expose
    @SerializedName("length")
    var length:Int? = null,
    @Expose
    @SerializedName("max_rides")
    var maxRides:Int? = null,
    @Expose
    @SerializedName("free_ride_time_limit")
    var freeRideTimeLimit:Int? = null,
    @Expose
    @SerializedName("description")
    var passDescription:String? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<PassOfferType> {
        override fun createFromParcel(parcel: Parcel): PassOfferType {
            // Reads in exactly the order writeToParcel wrote the fields. A 0 flag means null, and
            // any other flag means the next int is the value, so flags 1,30 give a length of 30.
            return PassOfferType(
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PassOfferType?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(offerType)
        // A nullable Int has no direct Parcel write, so a 1 flag comes before the value and a lone
        // 0 marks null. Dropping either flag would shift every later read in createFromParcel.
        length?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?: kotlin.run {
            parcel.writeInt(0)
        }
        maxRides?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?: kotlin.run {
            parcel.writeInt(0)
        }
        freeRideTimeLimit?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?: kotlin.run {
            parcel.writeInt(0)
        }
        parcel.writeString(passDescription)
    }
}
