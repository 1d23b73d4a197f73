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

    fun initGeocoder(geocoder: Geocoder) {
        this.geocoder = geocoder
    }

    fun getAddressesByLocation(location: LatLng) {
        try {
            // Asks for at most one result and uses only the first. The value setter below must run
            // on the main thread, so this lookup runs there too.
            val locations = geocoder.getFromLocation(location.latitude, location.longitude, 1)
            if (locations != null && locations.isNotEmpty()) {
                addressesLiveData.value = getAddressString(locations[0])
            } else {
                addressesLiveData.value = null
            }
        } catch (e: IOException) {
            logDebug(this, e.message)
            addressesLiveData.value = null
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
