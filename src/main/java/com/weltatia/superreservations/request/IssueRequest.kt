/*
 * Carries an issue report that can be both serialized by Gson and passed between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and CREATOR reads
 * them back in exactly that order, so the two must always change together. The nullable geocoords
 * value is preceded by an int flag so the reader knows whether any data follows for it.
 */
package com.weltatia.superreservations.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class IssueRequest(
        @SerializedName("customer_name")
        var name: String? = null,
        @SerializedName("customer_email")
        var email: String? = null,

        @SerializedName("customer_phone")
        var customer_phone: String? = null,

        @SerializedName("shortcode")
        var shortCode: String? = null,

        @SerializedName("rider_id")
        var riderID: String? = null,

        @SerializedName("address")
        var address: String? = null,

        @SerializedName("geocoords")
        var geocoords: Geocoord? = null,

        @SerializedName("category")
        var category: String? = null,

        @SerializedName("subcategories")
        var issues: List<String>? = null,

        @SerializedName("comments")
        var comment: String? = null,

        @SerializedName("missing")
        val missing: Boolean = false) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(email)
        out.writeString(customer_phone)
        out.writeString(shortCode)
        out.writeString(riderID)
        out.writeString(address)
        // Writing 0 for a null geocoords tells createFromParcel to skip Geocoord.CREATOR, while 1
        // means its parcel data follows directly.
        if (geocoords == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The !! is needed because geocoords is a mutable var, so Kotlin cannot smart-cast it
            // after the null check.
            geocoords!!.writeToParcel(out, flags)
        }
        out.writeString(category)
        out.writeStringList(issues)
        out.writeString(comment)
        // The Boolean is stored as an int, 1 for true and 0 for false; the reader treats any
        // nonzero value as true.
        out.writeInt(if (missing) 1 else 0)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<IssueRequest> = object : Parcelable.Creator<IssueRequest> {
            override fun createFromParcel(parcel: Parcel): IssueRequest {
                // Arguments are positional and must mirror the write order exactly; swapping two
                // reads would silently put one string field's value into another.
                return IssueRequest(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else Geocoord.CREATOR.createFromParcel(parcel),
                        parcel.readString(),
                        parcel.createStringArrayList(),
                        parcel.readString(),
                        parcel.readInt() != 0)

            }

            // Returns an array of nulls of the requested size, as Parcelable.Creator requires for
            // array unparceling.
            override fun newArray(size: Int): Array<IssueRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
