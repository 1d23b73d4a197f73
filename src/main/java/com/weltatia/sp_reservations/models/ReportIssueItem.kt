/*
 * Wraps a ReportIssue with a clicked flag and parcels both by hand. writeToParcel writes the issue
 * and then the flag, and CREATOR reads them back in that same order, so the two methods must
 * change together.
 */
package com.weltatia.sp_reservations.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class ReportIssueItem (
    var issue: ReportIssue,
    var clicked: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        issue.writeToParcel(parcel, 0)
        // The flag is stored as an int, 1 for true and 0 for false, and reading treats any nonzero
        // value as true.
        parcel.writeInt(if (clicked) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ReportIssueItem> = object : Parcelable.Creator<ReportIssueItem> {
            override fun createFromParcel(source: Parcel): ReportIssueItem {
                // The issue is written inline (no class name), so it is read back with its own creator
                return ReportIssueItem(parcelableCreator<ReportIssue>().createFromParcel(source),
                    source.readInt() != 0)
            }
            override fun newArray(size: Int): Array<ReportIssueItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
