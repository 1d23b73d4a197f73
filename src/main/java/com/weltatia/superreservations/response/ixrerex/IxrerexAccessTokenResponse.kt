/*
 * Holds a token response whose snake_case keys map to camelCase properties. Every field is
 * nullable, and error has no explicit key annotation. It is Parcelable, and the parcel order is
 * accessToken, expiresIn, tokenType, error.
 */
package com.weltatia.superreservations.response.ixrerex

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class IxrerexAccessTokenResponse(
                                    @SerializedName("access_token") val accessToken: String?,
                                    @SerializedName("expires_in") val expiresIn: Int?,
                                    @SerializedName("token_type") val tokenType: String?,
                                    val error: String?
): Parcelable {

    // expiresIn is written as a presence flag followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        // A null writes only the 0 flag, so the reader must not read a value after it.
        if (expiresIn == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(expiresIn)
        }
        parcel.writeString(tokenType)
        parcel.writeString(error)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IxrerexAccessTokenResponse> {
            override fun createFromParcel(parcel: Parcel): IxrerexAccessTokenResponse {
                // Reads mirror the write order exactly. Strings go straight through
                // writeString/readString, which carry null, while the Int needs its own flag.
                return IxrerexAccessTokenResponse(
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<IxrerexAccessTokenResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
