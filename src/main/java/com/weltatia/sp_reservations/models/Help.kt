/*
 * Title and content pair that is Parcelable, so it can be put into bundles and intents.
 */
package com.weltatia.sp_reservations.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Help (val title: String, val content: String) : Parcelable
