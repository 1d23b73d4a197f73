/*
 * Wraps one nullable token string and makes it Parcelable, so it can travel inside an Android
 * Parcel.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Token(

	@SerializedName("token")
	val token: String? = null
): Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Only the token is written, and createFromParcel reads that one string back. A null token
		// round-trips as null.
		parcel.writeString(token)
	}

	companion object CREATOR : Parcelable.Creator<Token> {
		override fun createFromParcel(parcel: Parcel): Token {
			return Token(parcel.readString())
		}

		override fun newArray(size: Int): Array<Token?> {
			return arrayOfNulls(size)
		}
	}

}
