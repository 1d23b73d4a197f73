/*
 * Holds three nullable integer balances that Gson fills from the "real", "bonus" and "total" keys,
 * and makes them Parcelable for passing between Android components. writeToParcel and
 * CREATOR.createFromParcel must agree on order: real, bonus, then total.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WalletBalance(
    @Expose
    @SerializedName("real") val realBalance : Int?,
    @Expose
    @SerializedName("bonus") val bonusBalance : Int?,
    @Expose
    @SerializedName("total") val totalBalance : Int?
) : Parcelable {

    // Each nullable value is written as a presence flag followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null writes only the 0 flag with no value after it, so real=null and bonus=5 gives 0,
        // 1, 5.
        if (realBalance == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(realBalance)
        }
        if (bonusBalance == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bonusBalance)
        }
        if (totalBalance == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalBalance)
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WalletBalance> {
            override fun createFromParcel(parcel: Parcel): WalletBalance {
                // Each flag read decides whether the next int is consumed as a value. The three
                // arguments are evaluated in order, which keeps the reads in step with the writes.
                return WalletBalance(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<WalletBalance?> {
                return arrayOfNulls(size)
            }
        }
    }
}
