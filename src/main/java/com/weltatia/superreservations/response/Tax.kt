/*
 * Describes a named tax with an optional rate and type and is written to a Parcel by hand so that
 * a null rate survives. The writer and the Creator share one layout: name, presence flag, float,
 * then type.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Tax(
    @SerializedName("name")
    val name: String?,

    @SerializedName("rate")
    val rate: Float?,

    @SerializedName("type")
    var type: String?

) : Parcelable {

    override fun writeToParcel(writeParcel: Parcel, flags: Int) {
        writeParcel.writeString(name)
        // A primitive float cannot hold null, so the int 0 marks a missing rate and the int 1
        // comes before the value.
        if (rate == null) {
            writeParcel.writeInt(0)
        } else {
            writeParcel.writeInt(1)
            writeParcel.writeFloat(rate)
        }
        writeParcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Tax> {

        override fun createFromParcel(parcel: Parcel): Tax {
            return Tax(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Tax?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Tax> = Creator()
    }
}
