/*
 * Converts a rider's account data between JSON and an Android Parcel. Gson handles every @Expose
 * field directly. The latest reservation travels separately under "latest_reservation" as a JSON
 * string, and its url decides whether it becomes a group or a single reservation. The custom
 * Parceler writes the reservation slots first, then the lists, then the scalars, so create must
 * read them back in exactly that order. The output of toJson is laid out in the shape that
 * fromJson parses.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.weltatia.superreservations.extensions.readList
import com.weltatia.superreservations.extensions.readParcelable
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.wrapper.GroupReservationWrapper
import com.weltatia.superreservations.wrapper.ReservationWrapper
import com.weltatia.superreservations.wrapper.SingleReservationWrapper
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class Rider(
    val latestReservation: ReservationWrapper<*>? = null,
    @Expose @SerializedName("created") val created: String? = null,
    @Expose @SerializedName("modified") val modified: String? = null,
    @Expose @SerializedName("url") val url: String? = null,
    @Expose @SerializedName("external_user_id") val externalUserId: String? = null,
    @Expose @SerializedName("id") val id: String?,
    @Expose @SerializedName("payment_methods") val paymentsMethods: List<PaymentMethod> = listOf(),
    @Expose @SerializedName("coupons") val coupons: List<Coupon> = listOf(),
    @Expose @SerializedName("wallet") val wallet: Wallet?,
    @Expose @SerializedName("signup_fleet") val signUpFleet: String? = null,
    @Expose @SerializedName("latest_payment_method") val latestPaymentMethod: PaymentMethod? = null,
    @Expose
    @SerializedName("customer_agreement_packets")
    val customerAgreementPackets: List<String> = listOf(),
    @Expose @SerializedName("active_pass") val activePassResponse: ActivePassResponse? = null,
    @Expose @SerializedName("payment_provider") val paymentProvider: String? = null,
    @Expose @SerializedName("payment_providers") val paymentProviders: List<String> = listOf(),
    @Expose @SerializedName("payment_accounts") val paymentAccounts: List<PaymentAccount> = listOf(),
    @Expose
    @SerializedName("preferred_payment_method")
    val preferredPaymentMethod: String? = null,
    @Expose
    @SerializedName("preferred_payment_provider")
    val preferredPaymentProvider: String? = null,
    @Expose @SerializedName("latest_booking") val latestBooking: Booking? = null,
) : Parcelable {

    // The Parceler replaces the generated parcel code, so this pair of methods is the only place
    // where the field order on the wire is defined.
    companion object : Parceler<Rider> {

        override fun Rider.write(parcel: Parcel, flags: Int) {
            // The reservation always takes two slots. A Reservation fills the first slot and the
            // second is null; a GroupReservation fills the second and the first is null. Any other
            // value, or none, writes two nulls, which keeps later positions fixed for create.
            parcel.writeParcelable(
                latestReservation?.reservation as? Reservation,
                flags
            )
            parcel.writeParcelable(
                latestReservation?.reservation as? GroupReservation,
                flags
            )

            // Lists come before the strings. create reads them in this same order, and swapping
            // any two here without matching create would shift every later read.
            parcel.writeList(paymentsMethods)
            parcel.writeList(coupons)
            parcel.writeList(customerAgreementPackets)
            parcel.writeList(paymentProviders)
            parcel.writeList(paymentAccounts)

            parcel.writeString(created)
            parcel.writeString(modified)
            parcel.writeString(url)
            parcel.writeString(externalUserId)
            parcel.writeString(id)
            // Nullable parcelables and strings are written even when null, so each field keeps its
            // slot.
            parcel.writeParcelable(wallet, flags)
            parcel.writeString(signUpFleet)
            parcel.writeParcelable(latestPaymentMethod, flags)
            parcel.writeParcelable(activePassResponse, flags)
            parcel.writeString(paymentProvider)
            parcel.writeString(preferredPaymentMethod)
            parcel.writeString(preferredPaymentProvider)
            parcel.writeParcelable(latestBooking, flags)
        }

        override fun create(parcel: Parcel): Rider {
            val reservation = parcel.readParcelable(Reservation::class.java)
            val groupReservation =
                parcel.readParcelable(GroupReservation::class.java)
            // A non-null single reservation wins, and the group slot is consulted only when the
            // first slot read back null. Two null slots leave latestReservation null.
            val latestReservationWrapper = reservation?.let {
                SingleReservationWrapper(Resource.Success(it))
            } ?: groupReservation?.let {
                GroupReservationWrapper(Resource.Success(it))
            }

            // Kotlin evaluates named arguments in the order they appear at the call site, so this
            // argument order is the read order and must mirror write.
            return Rider(
                latestReservation = latestReservationWrapper,
                paymentsMethods = ArrayList<PaymentMethod>().also { parcel.readList(it, PaymentMethod::class.java) },
                coupons = ArrayList<Coupon>().also { parcel.readList(it, Coupon::class.java) },
                customerAgreementPackets = ArrayList<String>().also { parcel.readList(it, String::class.java) },
                paymentProviders = ArrayList<String>().also { parcel.readList(it, String::class.java) },
                paymentAccounts = ArrayList<PaymentAccount>().also { parcel.readList(it, PaymentAccount::class.java) },

                created = parcel.readString(),
                modified = parcel.readString(),
                url = parcel.readString(),
                externalUserId = parcel.readString(),
                id = parcel.readString(),
                wallet = parcel.readParcelable(Wallet::class.java),
                signUpFleet = parcel.readString(),
                latestPaymentMethod = parcel.readParcelable(PaymentMethod::class.java),
                activePassResponse = parcel.readParcelable(ActivePassResponse::class.java),
                paymentProvider = parcel.readString(),
                preferredPaymentMethod = parcel.readString(),
                preferredPaymentProvider = parcel.readString(),
                latestBooking = parcel.readParcelable(Booking::class.java),
            )
        }

        /**
         * Any exception, such as malformed JSON or a failing reservation lookup, makes the whole
         * result null rather than a partial rider.
         */
        fun fromJson(json: String): Rider? {
            return try {
                val gson = GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()

                val rider = gson.fromJson(json, Rider::class.java)
                val jsonObject = JSONObject(json)

                // Without the key, the Gson-built rider is returned as is and no reservation
                // parsing happens.
                if (!jsonObject.has("latest_reservation")) return rider

                val reservationJson = jsonObject.getString("latest_reservation")
                val reservation = parseReservation(reservationJson)
                // If parseReservation yields null, the rider is returned unchanged instead of
                // losing its other fields.
                reservation?.let {
                    rider?.copy(latestReservation = it)
                } ?: rider
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Decides the reservation type by its url. For example, a url containing
         * "/group-reservations/5/" gives a GroupReservationWrapper, while "/reservations/5/" or a
         * missing url falls through to the single Reservation parse.
         */
        private fun parseReservation(reservationJson: String): ReservationWrapper<*>? {
            val gson = Gson()
            try {
                val jsonObject = JSONObject(reservationJson)
                if (jsonObject.has("url")) {
                    val url = jsonObject.getString("url")
                    if (url.contains("group-reservations")) {
                        return GroupReservationWrapper(
                            Resource.Success(
                                gson.fromJson(
                                    reservationJson,
                                    GroupReservation::class.java
                                )
                            )
                        )
                    }
                }
            } catch (_: Exception) {

            }

            // This also runs after the group attempt threw, so a group payload that fails to parse
            // is retried as a single reservation. Gson returns null for the text "null", which
            // ends in a null result.
            try {
                val reservation = gson.fromJson(
                    reservationJson,
                    Reservation::class.java
                ) ?: return null
                return SingleReservationWrapper(
                    Resource.Success(
                        reservation
                    )
                )
            } catch (_: Exception) {

            }

            // Reached when the single reservation parse also throws or yields no reservation.
            return null
        }

        fun toJson(rider: Rider): String {
            val gson = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
            val riderJson = gson.toJson(rider)
            val reservationJson = Gson().toJson(rider.latestReservation?.reservation)

            val jsonObject = JSONObject(riderJson)
            // The reservation is stored as a string value, not a nested object, matching the
            // getString read in fromJson. A null reservation serialises to the text "null", which
            // parseReservation later turns back into null.
            jsonObject.put("latest_reservation", reservationJson)

            return jsonObject.toString()
        }
    }
}
