/*
 * Models the user profile JSON that Gson maps onto the constructor properties, and makes it
 * Parcelable so it can be passed through Bundles or Intents. writeToParcel flattens the fields
 * into a fixed sequence of strings and ints, and CREATOR reads them back in exactly that sequence,
 * because a Parcel holds no field names. Booleans go as ints, and the two nullable non-string
 * fields are each preceded by a presence flag.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class UserProfileResponse(
        @SerializedName("url") val url: String?,
        @SerializedName("username") val username: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("email") val email: String?,
        @SerializedName("unverified_email") val unverifiedEmail: String?,
        @SerializedName("first_name") val firstName: String? = null,
        @SerializedName("last_name") val lastName: String?,
        @SerializedName("phone_number") val phoneNumber: String? = null,
        @SerializedName("phone_number_verified") val phoneNumberVerified: Boolean,
        @SerializedName("date_of_birth") val dateOfBirth: String? = null,
        @SerializedName("last_accepted_t_and_c") val lastAcceptedTermsAndConditions: String? = null,
        @SerializedName("last_accepted_privacy") val lastAcceptedPrivacy: String? = null,
        @SerializedName("has_accepted_terms_and_conditions") val isTcAccepted: Boolean = false,
        @SerializedName("has_accepted_marketing_emails") val isMarketingEmailAccepted: Boolean? = false,
        @SerializedName("highest_completed_ixrerex_level") val highestCompletedIxrerexLevel: String? = null,
        @SerializedName("gender") val gender: String? = null,
        @SerializedName("turkey_extra_info") val turkishExtraInfo: TurkeyExtraInfo? = null,
        @SerializedName("ixrerex_account_id") val ixrerexAccountId: String? = null

) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserProfileResponse> = object :
            Parcelable.Creator<UserProfileResponse> {
            override fun createFromParcel(parcel: Parcel): UserProfileResponse {
                // Each read consumes the next value written by writeToParcel, so this argument
                // list must match it one for one; one extra or missing read would shift every
                // later field, for example leaving gender holding the ixrerex level.
                return UserProfileResponse(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) TurkeyExtraInfo.CREATOR.createFromParcel(parcel) else null,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<UserProfileResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.url)
        out.writeString(this.username)
        out.writeString(this.name)
        out.writeString(this.email)
        out.writeString(this.unverifiedEmail)
        out.writeString(this.firstName)
        out.writeString(this.lastName)
        out.writeString(this.phoneNumber)
        // Booleans are written as 1 or 0 and decoded on the read side with readInt() != 0.
        out.writeInt((if (this.phoneNumberVerified) 1 else 0))
        out.writeString(this.dateOfBirth)
        out.writeString(this.lastAcceptedTermsAndConditions)
        out.writeString(this.lastAcceptedPrivacy)
        out.writeInt(if (this.isTcAccepted) 1 else 0)

        // A nullable Boolean takes one or two ints: a lone 0 means null, while 1 is followed by
        // the value; for false the stream holds 1 then 0, so the reader's first readInt() is not
        // 0, it reads the next int and yields false.
        if (this.isMarketingEmailAccepted == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(if (this.isMarketingEmailAccepted) 1 else 0)
        }

        out.writeString(this.highestCompletedIxrerexLevel)
        out.writeString(this.gender)

        // A 1 flag is followed by TurkeyExtraInfo's own two strings written inline, which
        // createFromParcel reads back through TurkeyExtraInfo.CREATOR from the same parcel; a 0
        // flag means null and nothing else follows.
        if (this.turkishExtraInfo == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            this.turkishExtraInfo.writeToParcel(out, flags)
        }

        out.writeString(this.ixrerexAccountId)
    }
}
