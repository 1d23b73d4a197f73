/*
 * Gson model of wallet state, made Parcelable so it can travel in Android Bundles and Intents;
 * every field is nullable, so readers must handle a missing balance, renewal option, currency or
 * flag.
 */
package com.weltatia.superreservations.response

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Wallet(
    @Expose
    @SerializedName("balance")
    val balance: WalletBalance?,

    @Expose
    @SerializedName("auto_renew_enabled")
    val isAutoRenewEnabled: Boolean?,

    @Expose
    @SerializedName("auto_renew_option")
    val autoRenewOption: AutoRenewOption?,

    @Expose
    @SerializedName("currency")
    val currency: String?,

    @Expose
    @SerializedName("was_card_attached")
    val isCardWasAttached: Boolean?
) : Parcelable
