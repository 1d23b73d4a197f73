/*
 * Lets the user pick a map location, shows the address looked up for it, and returns that address
 * with its coordinates to the calling screen. GoogleMapManager drives the flow through its
 * callbacks. When the camera starts moving, this screen clears the address and hides and disables
 * Confirm. When it stops, it asks the view model for the address of the camera target. The view
 * model's LiveData then calls showAddress, which enables Confirm only when the address is not
 * null.
 */
package com.weltatia.sp_reservations.activities.confirm_location

import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.Observer
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.databinding.ActivityConfirmLocationBinding
import com.weltatia.sp_reservations.models.VehicleMarker
import com.weltatia.sp_reservations.utils.toggleVisibility
import com.weltatia.sp_reservations.views_utils.google_map.GoogleMapManager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

class ConfirmLocationActivity :
    BaseActivity<ConfirmLocationViewModel>(), OnMapReadyCallback, GoogleMapManager.IGoogleManagerListener {

    lateinit var binding: ActivityConfirmLocationBinding

    override val screenTag: String = "Report issue: confirm location"
    override val mViewModel: ConfirmLocationViewModel by viewModel()

    private val googleMapManager: GoogleMapManager by inject()

    private var firstLocation: LatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityConfirmLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupActionBar()

        // getDouble returns 0.0 for a missing key, so any non-null extras yield a LatLng, for
        // example LatLng(0.0, 0.0) when both keys are absent.
        intent.extras?.getDouble("LATITUDE_KEY")?.let { latitude ->
            intent.extras?.getDouble("LONGITUDE_KEY")?.let { longitude ->
                firstLocation = LatLng(latitude, longitude)
            }
        }

        (supportFragmentManager.findFragmentById(R.id.fr_map) as SupportMapFragment?)?.getMapAsync(this)

        // This runs in onCreate, before any camera callback can ask the view model for an address.
        mViewModel.initGeocoder(Geocoder(this, Locale.US))
        mViewModel.addressesLiveData.observe(this, addressesObserver)

        // Registering the listener routes camera, click and connection events from the manager to
        // this activity.
        googleMapManager.setListener(this)
        googleMapManager.observeLiveData(this)
        googleMapManager.setUserUseOldAppValue(false)

        // The flag is set before centerCamera so that call already sees it.
        binding.ivLocationBtn.setOnClickListener {
            googleMapManager.showMyLocationInCenter = true
            googleMapManager.centerCamera()
        }
        binding.btnConfirm.setOnClickListener { confirmLocation() }
        binding.ivPinCenter.setOnClickListener {
            binding.lytInfoWindow.toggleVisibility()
        }
    }

    /**
     * The home arrow goes back without calling setResult, so the caller gets RESULT_CANCELED.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /** GoogleMapManager.IGoogleManagerListener */

    override fun onMapReady(googleMap: GoogleMap) {
        // The address panel stays hidden until a map exists to pick from.
        googleMapManager.onMapReady(googleMap)
        binding.lytAddress.visibility = View.VISIBLE
    }

    override fun onMapClick(position: LatLng?) {
        binding.lytInfoWindow.visibility = View.GONE
    }

    override fun onCameraIdle() {
        // Each stop of the camera starts a fresh address lookup for the new centre point. Confirm
        // waits for its result: one for an earlier point may have enabled it during the move.
        binding.btnConfirm.isEnabled = false
        googleMapManager.getCurrentTarget()?.let { target -> mViewModel.getAddressesByLocation(target) }

        // Clickability returns here, but enabling still waits for showAddress. alphaBy adds to the
        // current alpha, so after a full fade to 0 it ends at 1.
        binding.btnConfirm.isClickable = true
        binding.btnConfirm.animate()
            .setInterpolator(AccelerateInterpolator())
            .setDuration(100L)
            .alphaBy(1f)
            .start()
    }

    /**
     * Returning true consumes cluster item clicks, so this screen does nothing for them.
     */
    override fun onClusterItemClick(marker: VehicleMarker): Boolean = true

    override fun onCameraMoveStarted(i: Int) {
        binding.lytInfoWindow.visibility = View.GONE
        binding.pbAddress.visibility = View.VISIBLE
        binding.tvAddress.text = ""

        // Confirm stays disabled until showAddress reports an address for the new point.
        binding.btnConfirm.isClickable = false
        binding.btnConfirm.isEnabled = false
        binding.btnConfirm.animate()
            .setInterpolator(DecelerateInterpolator())
            .setDuration(200L)
            .alpha(0f)
            .start()
    }

    override fun onMaxActiveReservationsPerGroupCount(i: Int) = Unit

    /**
     * The view change is posted to the UI thread rather than applied on the calling thread.
     */
    override fun onConnectionLost() {
        runOnUiThread {
            binding.tvOffline.visibility = View.VISIBLE
        }
    }

    override fun onConnectionAvailable() {
        runOnUiThread {
            binding.tvOffline.visibility = View.GONE
        }
    }

    private fun setupActionBar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setHomeAsUpIndicator(R.drawable.ic_back_yellow)
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * A null address shows a fixed message and logs a different analytics event. Either way
     * Confirm's state follows the result and the spinner is hidden.
     */
    private fun showAddress(address: String?) {
        if (address == null) {
            binding.tvAddress.setText(R.string.unable_define_location)
            logAnalyticsEventUseCase("report_issue_unable_to_determine_location", intent)
        } else {
            binding.tvAddress.text = address
            logAnalyticsEventUseCase("report_issue_location_found", intent)
        }
        binding.btnConfirm.isEnabled = address != null
        binding.pbAddress.visibility = View.INVISIBLE
    }

    /**
     * The returned address is whatever tvAddress shows. Because Confirm is enabled only after a
     * non-null address, that text is the looked-up address. With no target, nothing is returned
     * and the screen stays open.
     */
    private fun confirmLocation() {
        googleMapManager.getCurrentTarget()?.let { target ->
            val resultIntent = Intent().apply {
                putExtra("LOCATION_ADDRESS_KEY", binding.tvAddress.text.toString())
                putExtra("LATITUDE_KEY", target.latitude)
                putExtra("LONGITUDE_KEY", target.longitude)
            }
            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    /**
     * Property initialisers run during construction, so this observer already exists when onCreate
     * registers it.
     */
    private val addressesObserver = Observer<String?> { showAddress(it) }
}
