/*
 * Shows one full-screen fragment that asks for either location permission or GPS access, chosen by
 * the enum extra that getInstance puts in the intent. The activity observes two Boolean LiveData
 * streams on PermissionViewModel and finishes as soon as either emits, so the screen closes only
 * once some code posts a value to the view model. Back presses are swallowed, and activity results
 * are forwarded to whichever fragment sits in the container.
 */
package com.weltatia.sp_reservations.activities.permissions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.databinding.ActivityPersmissionBinding
import com.weltatia.sp_reservations.extensions.replaceFragment
import com.weltatia.sp_reservations.fragments.request_location.RequestGpsAccessFragment
import com.weltatia.sp_reservations.fragments.request_location.RequestLocationAccessFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class LocationPermissionActivity : BaseActivity<PermissionViewModel>() {
    private lateinit var binding: ActivityPersmissionBinding
    override val mViewModel: PermissionViewModel by viewModel()

    override val screenTag: String? = null

    // Any permission or GPS result closes this screen
    private val locationPermissionObserver: Observer<Boolean> = Observer {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPersmissionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mViewModel.run {
            // Because LiveData replays its latest value to a new observer, a recreated activity
            // whose retained view model already holds a result finishes straight away.
            locationPermissionLiveData.observe(this@LocationPermissionActivity,locationPermissionObserver)
            gpsAccessLiveData.observe(this@LocationPermissionActivity,locationPermissionObserver)
        }
        // Observers are registered before the fragment is added, so a value posted while the
        // fragment starts up still reaches this activity.
        setup()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results go only to the fragment currently in fragment_container; if none is there, the
        // result is dropped.
        val permissionFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (permissionFragment != null) {
            permissionFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        //no back button allowed on this screen
    }

    private fun setup(){
        //Show the fragment matching the requested permission type
        val permissionType = intent.getSerializableExtra(EXTRAS_REQUEST_PERMISSION_TYPE)
        // Any other value, including a missing extra read back as null, adds no fragment and
        // leaves an empty screen that back cannot dismiss.
        if (permissionType == RequestPermissionType.LOCATION) {
            replaceFragment(R.id.fragment_container,RequestLocationAccessFragment.getInstance())
        } else if (permissionType == RequestPermissionType.GPS) {
            replaceFragment(R.id.fragment_container,RequestGpsAccessFragment.getInstance())
        }
    }

    companion object {
        private const val EXTRAS_REQUEST_PERMISSION_TYPE =
            "com.weltatia.sp_reservations.EXTRAS_RETURN_RESULT"

        /**
         * The enum travels as a Serializable extra, which setup reads back and compares by
         * identity against the enum constants.
         */
        fun getInstance(context: Context, requestType: RequestPermissionType): Intent {
            return Intent(context, LocationPermissionActivity::class.java)
                .apply {
                    putExtra(EXTRAS_REQUEST_PERMISSION_TYPE, requestType)
                }
        }
    }
}
