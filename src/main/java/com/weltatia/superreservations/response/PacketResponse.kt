/*
 * Describes a packet with its id, education entries, documents and group details, read by Gson
 * from snake_case keys and Parcelable through Parcelize.
 */
package com.weltatia.superreservations.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PacketResponse(
        @SerializedName("id")
        val id: String,
        @SerializedName("created")
        val created: String? = null,
        @SerializedName("education")
        var educationList: List<EducationResponse>? = emptyList(),
        @SerializedName("user_data_form")
        var userDataFrom: String? = null,
        @SerializedName("has_accepted_parent_cap")
        var hasAcceptedParentCap: Boolean? = null,
        @SerializedName("effective_date")
        val effectiveDate: String? = null,
        @SerializedName("documents")
        val docs: List<DocResponse>? = emptyList(),
        @SerializedName("group_name")
        val groupName: String? = null,
        @SerializedName("parent")
        val parent: String? = null,
        @SerializedName("flow_style")
        val flowStyle: String? = null
) : Parcelable
