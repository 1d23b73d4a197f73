/*
 * Parcelable issue option pairing a display title with its serverValue string.
 */
package com.weltatia.sp_reservations.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReportIssue (val title: String, val serverValue: String): Parcelable
