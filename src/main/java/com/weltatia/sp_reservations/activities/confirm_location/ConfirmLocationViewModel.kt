package com.weltatia.sp_reservations.activities.confirm_location

import android.location.Address
import android.location.Geocoder
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.services.VehiclesApi
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConfirmLocationViewModel(
    val vehiclesApi: VehiclesApi,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    /**
     * Must be set through initGeocoder before getAddressesByLocation is called, or reading it
     * throws.
     */
    lateinit var geocoder: Geocoder

    val addressesLiveData = MutableLiveData<String>()

    /**
     * The point of the latest lookup. Set and read on the main thread; a result for an earlier
     * point arrives after the map has moved on and is dropped.
     */
    private var latestLocation: LatLng? = null

    fun initGeocoder(geocoder: Geocoder) {
        this.geocoder = geocoder
    }

    fun getAddressesByLocation(location: LatLng) {
        latestLocation = location
        // The lookup runs on this view model's IO scope; the value is set back on the main
        // thread, and only for the latest point.
        launch {
            val address = try {
                // Asks for at most one result and uses only the first.
                val locations = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                if (locations != null && locations.isNotEmpty()) {
                    getAddressString(locations[0])
                } else {
                    null
                }
            } catch (e: IOException) {
                logDebug(this@ConfirmLocationViewModel, e.message)
                null
            }
            withContext(Dispatchers.Main) {
                if (location == latestLocation) addressesLiveData.value = address
            }
        }
    }

    private fun getAddressString(addressModel: Address): String {
        // maxAddressLineIndex is -1 when the address has no lines. The parts then give e.g. "12
        // Main St, Springfield, MA\n02101"; with every part null the result is "", not null.
        return if (addressModel.maxAddressLineIndex != -1) {
            addressModel.getAddressLine(0)
        } else {
            // No address lines available, so build the address from its parts
            StringBuilder().apply {
                if (addressModel.subThoroughfare != null) {
                    append(addressModel.subThoroughfare)
                    append(" ")
                }
                if (addressModel.thoroughfare != null) {
                    append(addressModel.thoroughfare)
                    append(", ")
                }
                if (addressModel.locality != null) {
                    append(addressModel.locality)
                    append(", ")
                }
                if (addressModel.adminArea != null) {
                    append(addressModel.adminArea)
                }
                if (addressModel.postalCode != null) {
                    append("\n")
                    append(addressModel.postalCode)
                }
            }.toString()
        }
    }

}
