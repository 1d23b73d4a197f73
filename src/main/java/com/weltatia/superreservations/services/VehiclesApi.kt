package com.weltatia.superreservations.services

import com.weltatia.superreservations.request.AcceptPacketRequest
import com.weltatia.superreservations.request.AcceptedCaps
import com.weltatia.superreservations.request.AddCouponRequest
import com.weltatia.superreservations.request.AddReservationRequest
import com.weltatia.superreservations.request.BookingRequest
import com.weltatia.superreservations.request.ChangeAutoRenewRequest
import com.weltatia.superreservations.request.CreateGroupReservationRequest
import com.weltatia.superreservations.request.CreateReservationRequest
import com.weltatia.superreservations.request.CreateRiderRequest
import com.weltatia.superreservations.request.EndTripRequest
import com.weltatia.superreservations.request.IssueRequest
import com.weltatia.superreservations.request.PayNegativeBalanceRequest
import com.weltatia.superreservations.request.PaymentMethodRequest
import com.weltatia.superreservations.request.PurchasePassRequest
import com.weltatia.superreservations.request.ScanLocationRequest
import com.weltatia.superreservations.request.SignUpFleetRequest
import com.weltatia.superreservations.response.Booking
import com.weltatia.superreservations.response.Coupon
import com.weltatia.superreservations.response.Fleet
import com.weltatia.superreservations.response.Geofence
import com.weltatia.superreservations.response.Geometry
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.response.HistoryItem
import com.weltatia.superreservations.response.LocalVehiclesResponse
import com.weltatia.superreservations.response.PacketResponse
import com.weltatia.superreservations.response.PaginationListResponse
import com.weltatia.superreservations.response.ParkingPhotoUrlResponse
import com.weltatia.superreservations.response.PassPurchaseResponse
import com.weltatia.superreservations.response.PaymentAccount
import com.weltatia.superreservations.response.RatePlan
import com.weltatia.superreservations.response.Receipt
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.response.Rider
import com.weltatia.superreservations.response.ShortCodeResponse
import com.weltatia.superreservations.response.Token
import com.weltatia.superreservations.response.Transaction
import com.weltatia.superreservations.response.Wallet

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * All calls are suspend functions that return a Retrofit Response, so an HTTP error status does
 * not throw and callers must check isSuccessful before reading the body. Network and conversion
 * failures still throw. Paths that start with "/" resolve from the host root and drop any path on
 * the base URL. Paths without it are appended to the base URL's path. Both forms reach the same
 * endpoint only while the base URL has no path. Trailing slashes are sent exactly as written.
 */
interface VehiclesApi {

    /**
     * Retrieves available vehicles near the specified geographical location
     *
     * @param latitude Latitude coordinate
     * @param longitude Longitude coordinate
     * @return Response containing list of available vehicles
     */
    @GET("/reservation-api/local-vehicles/")
    suspend fun getScootersByLocation(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
    ): Response<LocalVehiclesResponse>

    /**
     * Retrieves rate plan and pricing details
     *
     * @param latitude Latitude coordinate
     * @param longitude Longitude coordinate
     * @return List of fleets with available rates
     */
    @GET("/reservation-api/local-fleets/")
    suspend fun getFleet(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("include_pass_offers") includePassOffers: Boolean = false
    ): Response<List<Fleet>>

    /**
     * Retrieves rate plan and pricing details
     *
     * @param bbox The encoded GeoJson representing area which we want to find bikes.
     * @return List of fleets with available rates
     */
    @GET("/reservation-api/local-fleets/")
    suspend fun getFleet(
        @Query("bbox") bbox: Geometry,
        @Query("include_pass_offers") includePassOffers: Boolean = false
    ): Response<List<Fleet>>

    /**
     * Retrieves detailed information for a specific rider
     *
     * @param id The unique identifier of the rider
     * @return Response containing the rider's personal data
     */
    @GET("/reservation-api/riders/{id}")
    suspend fun getRider(@Path(value = "id") id: String): Response<ResponseBody>

    /**
     * Retrieves details of a specific reservation
     *
     * @param reservationId The unique identifier of the reservation
     * @return Response containing reservation details
     */
    @GET("/reservation-api/reservations/{reservation_id}")
    suspend fun getReservation(
        @Path("reservation_id") reservationId: String,
        @Query("show_messages") showMessages: Boolean
    ): Response<Reservation>

    /**
     * Gets receipt details for a specific ride
     *
     * @param reservationId The unique identifier of the reservation
     * @return Response containing detailed receipt information
     */
    @GET("reservation-api/reservations/{reservation_id}/receipt?mobile_receipt=true")
    suspend fun getSingleRideReceipt(@Path("reservation_id") reservationId: String?): Response<Receipt>


    /**
     * Gets receipt details from the rider's receipt history.
     *
     * @param riderId The ID of the rider
     * @param receiptId The unique identifier of the receipt
     * @return Response containing detailed receipt information
     */
    @GET("reservation-api/riders/{rider_id}/receipts/{receipt_id}?mobile_receipt=true")
    suspend fun getHistoryReceipt(
        @Path("rider_id") riderId: String,
        @Path("receipt_id") receiptId: String
    ): Response<Receipt>

    /**
     * Gets receipt details for a group ride
     *
     * @param reservationId The unique identifier of the group reservation
     * @return Response containing detailed receipt information
     */
    @GET("reservation-api/group-reservations/{group_reservation_id}/receipt?mobile_receipt=true")
    suspend fun getGroupRideReceipt(@Path("group_reservation_id") reservationId: String): Response<Receipt>

    /**
     * Cancels a reservation
     *
     * @param reservationID The ID of the reservation to cancel
     * @return Response containing the result of the operation
     */
    @POST("/reservation-api/reservations/{reservation_id}/cancel")
    suspend fun cancelReservation(
        @Path("reservation_id") reservationID: String
    ): Response<Any>

    /**
     * Finishes an active ride
     *
     * @param reservationId The ID of the reservation to end
     * @param validateOnly Whether to only validate without making changes
     * @param releaseLockTo Value of the release_lockto query parameter
     * @param request End trip request containing location details
     * @return Updated reservation information
     */
    @PATCH("/reservation-api/reservations/{reservation_id}")
    suspend fun finishReservation(
        @Path(value = "reservation_id") reservationId: String,
        @Query(value = "validate_only") validateOnly: String = "false",
        @Query(value = "release_lockto") releaseLockTo: String = "false",
        @Body request: EndTripRequest
    ): Response<Reservation>

    /**
     * Checks if a scooter can be locked at the current location
     *
     * @param id The reservation ID to check
     * @param validateOnly Whether to only validate without making changes
     * @param releaseLockTo Value of the release_lockto query parameter
     * @param request End trip request containing current location
     * @return Updated reservation information
     */
    @PUT("/reservation-api/reservations/{id}")
    suspend fun checkLocation(
        @Path("id") id: String,
        @Query(value = "validate_only") validateOnly: String = "true",
        @Query(value = "release_lockto") releaseLockTo: String = "true",
        @Body request: EndTripRequest
    ): Response<Reservation>

    /**
     * Retrieves geofence information for a specific location
     *
     * @param latitude Location latitude
     * @param longitude Location longitude
     * @param hideWarehouses Whether to hide warehouse geofences
     * @return List of geofences at the specified location
     */
    @GET("/reservation-api/local-geofences/")
    suspend fun getGeofencesForLocation(
        @Header("If-None-Match") ifNoneMatch: String? = null,
        @Query("longitude") longitude: Double,
        @Query("latitude") latitude: Double,
        @Query("hide_warehouses") hideWarehouses: Boolean = true,
    ): Response<List<Geofence>>

    /**
     * Retrieves detailed information about a rate plan
     *
     * @param ratePlanId The unique identifier of the rate plan
     * @return Response containing rate plan details
     */
    @GET("reservation-api/rate-plans/{rate_plan_id}/")
    suspend fun getRatePlanDetails(
        @Path("rate_plan_id") ratePlanId: String,
    ): Response<RatePlan>

    /**
     * Accepts a customer agreement packet.
     *
     * @param acceptPacketRequest The request object describing the accepted packet.
     * @return Response containing the result of the operation.
     */
    @POST("/reservation-api/customer-agreement-packet-acceptances")
    suspend fun acceptPacket(
        @Body acceptPacketRequest: AcceptPacketRequest
    ): Response<Any>

    /**
     * This is a POST rather than a GET because the AcceptedCaps body has to go to the server. The
     * path uses the singular "customer-agreement-packet", unlike the plural acceptances endpoint.
     */
    @POST("/reservation-api/customer-agreement-packet/{packet_id}/get_required_forms")
    suspend fun getPacket(
        @Path(value = "packet_id") packetID: String,
        @Body acceptedCaps: AcceptedCaps
    ): Response<PacketResponse>

    /**
     * Requests a client token for the rider's payment method setup.
     *
     * @param riderId The ID of the rider for whom the token is being generated.
     * @param clientTokenMap The map containing the tokenization parameters.
     * @return Response containing the result of the operation.
     */
    @POST("reservation-api/riders/{rider_id}/client_token")
    suspend fun getClientToken(
        @Path(value = "rider_id") riderId: String,
        @Body clientTokenMap: Map<String, String>
    ): Response<Token>

    /**
     * Adds a new payment method for the customer.
     *
     * @return Response containing the result of the operation.
     */
    @POST("reservation-api/riders/{rider_id}/payment_method")
    suspend fun addCustomerPaymentMethod(
        @Path(value = "rider_id") riderId: String,
        @Body paymentMethodMap: Map<String, String> = mapOf()
    ): Response<Token>

    /**
     * Sets a previously added payment method as the default for the customer.
     *
     * @param riderId The ID of the rider.
     * @param paymentMethodRequest The request object with the payment method ID.
     * @return Response containing the result of the operation.
     */
    @PATCH("reservation-api/riders/{rider_id}/payment_method")
    suspend fun setDefaultPaymentMethod(
        @Path(value = "rider_id") riderId: String,
        @Body paymentMethodRequest: PaymentMethodRequest
    ): Response<Token>

    /**
     * Removes the customer's payment method by passing the JSON
     * payload in the body.
     *
     * @return Response containing the result of the operation.
     */

    @HTTP(
        method = "DELETE",
        path = "reservation-api/riders/{rider_id}/payment_method",
        hasBody = true
    )
    suspend fun removePaymentMethod(
        @Path(value = "rider_id") riderId: String,
        @Body paymentMethodRequest: PaymentMethodRequest
    ): Response<Token>

    /**
     * The lookup returns a paginated list rather than one Rider, so a match may be absent (empty
     * list) or repeated. The caller chooses which entry to use.
     */
    @GET("/reservation-api/riders")
    suspend fun getRiderByExternalId(
        @Query("external_user_id") userId: String
    ): Response<PaginationListResponse<Rider>>

    /**
     * The trailing slash is part of the path as sent; getRiderByExternalId on the same collection
     * omits it.
     */
    @POST("/reservation-api/riders/")
    suspend fun createRider(@Body request: CreateRiderRequest): Response<Rider>

    /**
     * This PATCHes the same rider resource that getRider reads, sending only the sign-up fleet
     * fields and receiving the updated Rider.
     */
    @PATCH("reservation-api/riders/{rider_id}")
    suspend fun updateSignUpFleet(
        @Path(value = "rider_id") riderId: String,
        @Body signUpFleetRequest: SignUpFleetRequest
    ): Response<Rider>

    /**
     * This returns a single Reservation for the rider. There is no ID here, so the server decides
     * which reservation counts as the latest.
     */
    @GET("reservation-api/riders/{rider_id}/latest_reservation")
    suspend fun getLatestReservation(
        @Path(value = "rider_id") riderId: String
    ): Response<Reservation>

    /**
     * Requests an upload URL for the client to upload parking photos.
     *
     * @param reservationId The ID of the reservation.
     * @return Response containing the upload URL.
     */
    @GET("reservation-api/reservations/{reservation_id}/generate_parking_photo_upload_url")
    suspend fun getUploadParkingPhotoUrl(
        @Path(value = "reservation_id") reservationId: String
    ): Response<ParkingPhotoUrlResponse>

    /**
     * Requests that the scan location of a vehicle be set.
     *
     * @param vehicleId The ID of the scanned vehicle.
     * @param request The request containing the scan location data.
     * @return Response containing the result of the operation.
     */
    @POST("/vehicle-api/vehicles/{vehicle_id}/request_set_scan_location")
    suspend fun updateLastScannedLocation(
        @Path("vehicle_id") vehicleId: String,
        @Body request: ScanLocationRequest
    ): Response<Any>

    /**
     * Files a rider's issue report; its shortcode is already a vehicle-api short-codes URL.
     */
    @POST("/vehicle-api/issues/")
    suspend fun postIssue(@Body request: IssueRequest): Response<Any>

    @POST("reservation-api/riders/{rider_id}/replenish_wallet/")
    suspend fun chargeCard(@Path(value = "rider_id") riderId: String): Response<Transaction>

    /**
     * The response is the rider's Wallet rather than a status, so the caller gets the updated
     * auto-renew state in the same call.
     */
    @PATCH("reservation-api/riders/{rider_id}/auto_renew/")
    suspend fun changeAutoRenewOption(
        @Path(value = "rider_id") riderId: String,
        @Body option: ChangeAutoRenewRequest
    ): Response<Wallet>

    /**
     * This POSTs to the same deposits path that getDepositStatus reads with GET and a deposit_id
     * query.
     */
    @POST("/reservation-api/riders/{rider_id}/deposits")
    suspend fun payNegativeBalance(
        @Path(value = "rider_id") riderId: String,
        @Body payNegativeBalanceRequest: PayNegativeBalanceRequest
    ): Response<Transaction>

    /**
     * When no map is given, an empty map is serialized as the body, so the POST always carries a
     * body.
     */
    @POST("reservation-api/riders/{rider_id}/create_customer_account")
    suspend fun createCustomerAccount(
        @Path(value = "rider_id") riderId: String,
        @Body customerAccountMap: Map<String, String> = mapOf()
    ): Response<PaymentAccount>

    /**
     * The returned GroupReservation holds the ID that getGroupReservation, getGroupRideReceipt and
     * cancelUnknownGroupReservation take.
     */
    @POST("reservation-api/group-reservations")
    suspend fun startGroupReservation(
        @Body req: CreateGroupReservationRequest
    ): Response<GroupReservation>

    /**
     * This targets the same reservations collection as createReservation, which uses a leading and
     * a trailing slash. Only the path spelling and the request body type differ between the two
     * calls.
     */
    @POST("reservation-api/reservations")
    suspend fun addReservationToGroup(
        @Body req: AddReservationRequest
    ): Response<Reservation>

    /**
     * Because encoded = true, excludeReservations is put into the query string exactly as given.
     * The caller must already have percent-encoded it, or characters such as "&", "#" or spaces
     * will break the query.
     */
    @GET("reservation-api/group-reservations/{reservation_id}")
    suspend fun getGroupReservation(
        @Path(value = "reservation_id") reservationId: String,
        @Query(value = "show_messages") showMessages: Boolean,
        @Query("exclude_reservations", encoded = true) excludeReservations: String?,
    ): Response<GroupReservation>

    /**
     * The mobile_receipt=true flag is fixed in the path, and no page or cursor parameter is sent.
     * Each call therefore asks for the same PaginationListResponse page.
     */
    @GET("reservation-api/riders/{rider_id}/receipts?mobile_receipt=true")
    suspend fun getTripHistory(
        @Path("rider_id") riderId: String,
    ): Response<PaginationListResponse<HistoryItem>>

    /**
     * Cancels a group reservation.
     *
     * @param groupReservationId The ID of the group reservation to cancel.
     * @return Response containing the result of the operation.
     */
    @POST("/reservation-api/group-reservations/{reservation_id}/cancel")
    suspend fun cancelUnknownGroupReservation(
        @Path("reservation_id") groupReservationId: String
    ): Response<Any>

    /**
     * The uricode value is percent-encoded by Retrofit, so a "/" inside it becomes %2F and stays
     * one path segment.
     */
    @GET("/reservation-api/sc/{uricode}/")
    suspend fun convertUricodetoShortcode(
        @Path(value = "uricode") uricode: String
    ): Response<ShortCodeResponse>

    /**
     * This uses the same reservations collection as addReservationToGroup. Only the leading and
     * trailing slashes and the body type differ.
     */
    @POST("/reservation-api/reservations/")
    suspend fun createReservation(@Body request: CreateReservationRequest): Response<Reservation>

    /**
     * Books a scooter
     *
     * @param bookingRequest Booking request data
     * @return Response containing new booking data
     */
    @POST("reservation-api/bookings/")
    suspend fun bookScooter(@Body bookingRequest: BookingRequest): Response<Booking>

    /**
     * Cancels a booking
     *
     * @param bookingId The ID of the booking to cancel
     * @return Response containing the result of the operation
     */
    @POST("reservation-api/bookings/{booking_id}/cancel")
    suspend fun cancelBooking(@Path(value = "booking_id") bookingId: String): Response<Any>

    /**
     * Posts a coupon
     *
     * @param riderId The ID of the rider who post the coupon
     * @param addCouponRequest Coupon information
     * @return Response containing posted coupon data
     */
    @POST("reservation-api/riders/{rider_id}/coupon")
    suspend fun postCoupon(
        @Path(value = "rider_id")
        riderId: String,
        @Body addCouponRequest: AddCouponRequest
    ): Response<Coupon>

    /**
     * Fetches the status of a deposit.
     *
     * @param riderId The ID of the rider whose deposit status should be checked.
     * @param depositId The deposit ID.
     * @return Response containing the transaction status.
     */
    @GET("/reservation-api/riders/{rider_id}/deposits")
    suspend fun getDepositStatus(
        @Path("rider_id") riderId: String,
        @Query("deposit_id") depositId: String
    ): Response<Transaction>

    /**
     * Purchases a pass for the rider
     *
     * @param riderId The ID of the rider
     * @param request Pass purchase data
     * @return Response containing the pass purchase details
     */
    @POST("/reservation-api/riders/{rider_id}/passes")
    suspend fun purchasePass(
        @Path("rider_id") riderId: String,
        @Body request: PurchasePassRequest
    ): Response<PassPurchaseResponse>

    /**
     * This reads back a pass transaction with the same PassPurchaseResponse shape that
     * purchasePass returns. The transaction ID comes from that earlier response.
     */
    @GET("/reservation-api/riders/{rider_id}/pass-transactions/{transaction_id}")
    suspend fun fetchPassTransaction(
        @Path("rider_id") riderId: String,
        @Path("transaction_id") transactionId: String
    ): Response<PassPurchaseResponse>
}
