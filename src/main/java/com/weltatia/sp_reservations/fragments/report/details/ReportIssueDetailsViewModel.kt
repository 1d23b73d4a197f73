/*
 * Holds the state of an issue report form and decides when it may be submitted. Each update method
 * writes into the shared mutable issueRequest and then re-runs the validity check, which posts
 * true or false to enableSubmitButtonLiveData. Submitting first fetches the user's phone number
 * from the profile service and puts it into the request. It then sends a copy of the request to
 * the vehicles API and reports success, short-code rejection or errors through LiveData. A
 * Geocoder must be supplied through initGeocoder before address lookup, which turns a map position
 * into address text and stores both in the request.
 */
package com.weltatia.sp_reservations.fragments.report.details

import android.location.Address
import android.location.Geocoder
import androidx.core.util.PatternsCompat
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.models.ReportIssueItem
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.SuperReservations
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.log.logError
import com.weltatia.superreservations.request.Geocoord
import com.weltatia.superreservations.request.IssueRequest
import com.weltatia.superreservations.services.VehiclesApi
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * The one-argument constructor leaves api, vehiclesApi and prefsHelper unset; only the
 * four-argument constructor assigns them, so they must be set some other way before the submit
 * methods run.
 */
class ReportIssueDetailsViewModel(internetHandler: InternetHandler) : BaseViewModel(internetHandler) {

    lateinit var api: SuperReservations

    lateinit var vehiclesApi: VehiclesApi

    lateinit var prefsHelper: PreferencesHelper

    constructor(
        api: SuperReservations,
        vehiclesApi: VehiclesApi,
        prefsHelper: PreferencesHelper,
        internetHandler: InternetHandler
    ) : this(internetHandler) {
        this.api = api
        this.vehiclesApi = vehiclesApi
        this.prefsHelper = prefsHelper
    }

    val enableSubmitButtonLiveData = MutableLiveData<Boolean>()

    val submitResultLiveData = MutableLiveData<Boolean>()

    val invalidShortCodeLiveData = MutableLiveData<Boolean>()

    val addressesLiveData = MutableLiveData<String>()

    lateinit var geocoder: Geocoder

    /**
     * These three flags are read on each validity check, so changing them takes effect only at the
     * next update call or request assignment.
     */
    var commentRequired = false

    var issuesRequired = false

    var allFieldsRequired = false

    /**
     * Assigning a new request object re-runs validation at once, so the button state always
     * matches the latest request.
     */
    var issueRequest: IssueRequest? = null
        set(value) {
            field = value
            checkFillingAllFields()
        }

    // Enables the submit button only when every required field of the request is valid
    private fun checkFillingAllFields() {
        val issueRequest = issueRequest
        issueRequest?.let { request ->
            val category = request.category
            val name = request.name
            val email = request.email
            if (!category.isNullOrEmpty() && !name.isNullOrEmpty() && !email.isNullOrEmpty() &&
                PatternsCompat.EMAIL_ADDRESS.matcher(email).matches()
            ) {
                val shortCode =
                    if (!allFieldsRequired) true else request.shortCode.isNullOrEmpty().not()
                // With issuesRequired true, an empty list gives isNullOrEmpty() true, then not()
                // false; a null list makes the safe call yield null, which the elvis operator also
                // turns into false.
                val issues =
                    if (!issuesRequired) true else request.issues?.isNullOrEmpty()?.not() ?: false
                val comment = request.comment
                val commentLength = comment?.length ?: 0
                val requiredCondition =
                    if (!commentRequired) true else comment.isNullOrEmpty().not()
                // A null comment counts as length 0, while a 201-character comment disables the
                // button even when every other check passes.
                if (shortCode && issues && commentLength <= 200 && requiredCondition) {
                    enableSubmitButtonLiveData.postValue(true)
                    return
                }
            }
        }
        // Reached when the request is null, a basic field is empty, the email fails the pattern,
        // or any conditional check fails.
        enableSubmitButtonLiveData.postValue(false)
    }

    fun updateComment(comment: String) {
        issueRequest?.comment = comment
        checkFillingAllFields()
    }

    /**
     * Only items marked clicked contribute their serverValue, so clearing every selection stores
     * an empty list rather than null.
     */
    fun updateIssues(issues: List<ReportIssueItem>) {
        val issuesList = mutableListOf<String>()
        for (issue in issues) {
            if (issue.clicked) {
                issuesList.add(issue.issue.serverValue)
            }
        }
        issueRequest?.issues = issuesList
        checkFillingAllFields()
    }

    fun updateShortCode(shortCode: String) {
        issueRequest?.shortCode = shortCode
        checkFillingAllFields()
    }

    /**
     * If issueRequest is null the location is dropped, but the check still runs and posts false.
     */
    fun updateLocation(location: LatLng, address: String) {
        val geocoord = Geocoord(location.latitude, location.longitude)
        issueRequest?.geocoords = geocoord
        issueRequest?.address = address
        checkFillingAllFields()
    }

    /**
     * Without a stored user id nothing is launched and no result is posted. A successful profile
     * response without a phone number posts false and sends no report.
     */
    fun getUserInformationAndSubmitIssue() {
        val userId = api.tokenStorage?.userId
        userId?.let {
            launch {
                try {
                    val result = api.authService.getUserProfile(userId)
                    if (result.isSuccessful) {
                        val number = result.body()?.phoneNumber
                        number?.let {
                            issueRequest?.customer_phone = number
                            // submitReport starts its own coroutine, so the final outcome arrives
                            // later through submitResultLiveData.
                            submitReport()
                        } ?: submitResultLiveData.postValue(false)
                    } else {
                        submitResultLiveData.postValue(false)
                    }
                } catch (e: Exception) {
                    logError(this, e.message)
                    submitResultLiveData.postValue(false)
                    errorString.postValue(e.message.orEmpty())
                }
            }
        }
    }

    fun submitReport() {
        launch {
            try {
                val issueRequest = issueRequest ?: return@launch submitResultLiveData.postValue(
                    false
                )
                // The rider id is looked up by user id, and an empty string is passed when no user
                // id is stored.
                issueRequest.riderID = prefsHelper.getRiderID(api.tokenStorage?.userId.orEmpty())
                validateRequest(issueRequest)
                val result = vehiclesApi.postIssue(getIssueRequestWithShortCode(issueRequest))
                if (result.isSuccessful) {
                    submitResultLiveData.postValue(true)
                } else {
                    val errorBody = result.errorBody()
                    errorBody?.let {
                        val error = errorBody.string()
                        // The error body is searched for the substring "shortcode"; a match also
                        // posts invalidShortCodeLiveData so the form can mark that field.
                        if (error.contains("shortcode")) {
                            invalidShortCodeLiveData.postValue(true)
                            submitResultLiveData.postValue(false)
                        } else {
                            submitResultLiveData.postValue(false)
                        }
                    } ?: submitResultLiveData.postValue(false)
                }
            } catch (e: Exception) {
                // Failures here post a generic error resource instead of a false submit result,
                // unlike failures in the profile step.
                logError(this, e.message)
                errorRes.postValue(R.string.api_error_generic_message)
            }
        }
    }

    /**
     * Replaces a null comment with an empty string and null issues with an empty list, so the sent
     * request carries both fields.
     */
    fun validateRequest(issueRequest: IssueRequest?) {
        issueRequest?.let { request ->
            if (request.comment == null) {
                request.comment = ""
            }
            if (request.issues == null) {
                request.issues = emptyList()
            }
        }
    }

    private fun getIssueRequestWithShortCode(request: IssueRequest): IssueRequest {
        // The code is turned into a full path only on the returned copy. The stored request keeps
        // the raw code, so a repeated submit does not add the prefix twice.
        val shortCode = if (request.shortCode != null) {
            "https://api.example/vehicle-api/short-codes/${request.shortCode}"
        } else {
            null
        }
        return IssueRequest(
            name = request.name,
            email = request.email,
            customer_phone = request.customer_phone,
            shortCode = shortCode,
            riderID = request.riderID,
            address = request.address,
            geocoords = request.geocoords,
            category = request.category,
            issues = request.issues,
            comment = request.comment,
            missing = request.missing
        )
    }

    fun initGeocoder(geocoder: Geocoder) {
        this.geocoder = geocoder
    }

    fun getAddressesByLocation(location: LatLng) {
        try {
            // getFromLocation runs synchronously and asks for at most one result. LiveData values
            // are set directly, which requires the main thread.
            val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
            if (addresses.isNullOrEmpty()) {
                addressesLiveData.value = null
            } else {
                val address = addresses[0]
                val addressString = getAddressString(address)
                addressesLiveData.value = addressString
                updateLocation(location, addressString)
            }
        } catch (e: IOException) {
            logDebug(this, e.message)
            addressesLiveData.value = null
        }
    }

    private fun getAddressString(address: Address): String {
        // An index of -1 means the address has no lines. The text is then assembled from its parts
        // as "number street, city, region", with the postal code on a new line; any null part is
        // skipped along with its separator.
        return if (address.maxAddressLineIndex != -1) {
            address.getAddressLine(0)
        } else {
            val addressString = StringBuilder()
            address.subThoroughfare?.let {
                addressString.append(it).append(" ")
            }
            address.thoroughfare?.let {
                addressString.append(it).append(", ")
            }
            address.locality?.let {
                addressString.append(it).append(", ")
            }
            address.adminArea?.let {
                addressString.append(it)
            }
            address.postalCode?.let {
                addressString.append("\n").append(it)
            }
            addressString.toString()
        }
    }
}
