/*
 * Parcelable report category holding a title, its serverValue, the issues a user can pick and
 * flags for which inputs are required.
 */
package com.weltatia.sp_reservations.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReportCategory (
    val title: String,
    val serverValue: String,
    val issuesRequired: Boolean,
    val commentsRequired: Boolean,
    val issues: ArrayList<ReportIssue>,
    val allFieldsRequired: Boolean): Parcelable
