/*
 * Shows a screen that asks for location access and reports a fine location grant to a
 * PermissionViewModel shared with the host activity. A button click sets the button to state 1 and
 * calls requestLocation. That method reports an existing grant, opens the app settings when a
 * rationale is due, or starts one of two permission launchers, depending on the API level. Each
 * launcher callback sets the button to state 2 and posts true only on a fine grant; a denial posts
 * nothing. On API 31 and above, the image and description change and part of the description is
 * highlighted.
 */
package com.weltatia.sp_reservations.fragments.request_location

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.permissions.PermissionViewModel
import com.weltatia.sp_reservations.activities.permissions.PermissionViewModelFactory
import com.weltatia.sp_reservations.databinding.FragmentRequestLocationAccessBinding
import com.weltatia.sp_reservations.extensions.getSettingsIntent
import com.weltatia.sp_reservations.extensions.isFullLocationPermissionGranted
import com.weltatia.sp_reservations.views.ButtonWithLoader

class RequestLocationAccessFragment : Fragment() {

    /**
     * Holds a value only between onCreateView and onDestroyView, so the fragment keeps no
     * reference to destroyed views.
     */
    private var _binding: FragmentRequestLocationAccessBinding? = null

    /**
     * Throws if read outside that window, which is why requestLocation reaches the button through
     * _binding with safe calls instead.
     */
    private val binding
        get() = _binding!!

    /**
     * Scoped to the activity, so the host sees the same instance and the results posted here.
     */
    private val permissionViewModel: PermissionViewModel by activityViewModels { PermissionViewModelFactory() }

    /**
     * Used from API 31, where fine location must be requested together with coarse location.
     * Only a fine location grant is posted to the shared view model.
     */
    private val requestLocationPermissionsLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { results ->
            binding.buttonAllowAccess.currentState = 2

            if (results[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
                permissionViewModel.postRequestLocationPermissionResult(true)
            }
        }

    /**
     * Used below API 31 to request fine location alone; a denial leaves the view model untouched.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            binding.buttonAllowAccess.currentState = 2

            if (isGranted) {
                permissionViewModel.postRequestLocationPermissionResult(isGranted)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRequestLocationAccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Build.VERSION_CODES.S is API 31; below it the layout's own image and text stay as
        // inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            setupUiForApi31Permission()
        }

        val buttonAllowAccess = binding.buttonAllowAccess
        buttonAllowAccess.buttonWithLoaderListener = object :
            ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                // Every early return in requestLocation and both launcher callbacks set the state
                // to 2 again.
                buttonAllowAccess.currentState = 1
                requestLocation()
            }
        }
    }

    /**
     * The checks run in order: an existing grant is reported without any dialog, then a due
     * rationale leads to settings, and only then is a launcher started.
     */
    internal fun requestLocation() {
        val context = context
        val activity = activity

        // do not trigger another permission request if the permission is already granted
        if (context != null && context.isFullLocationPermissionGranted()) {
            // Granted meanwhile, e.g. in the app settings: report it so the host can go on.
            _binding?.buttonAllowAccess?.currentState = 2
            permissionViewModel.postRequestLocationPermissionResult(true)
            return
        }

        if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) { // rationale required: send the user to the app settings instead
            _binding?.buttonAllowAccess?.currentState = 2
            activity.startActivity(activity.getSettingsIntent())
            return
        }

        // Returning here keeps the single-permission launcher below for older API levels only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestLocationPermissionsLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
            return
        }

        requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    private fun setupUiForApi31Permission() {
        with(binding) {
            imageAccessLocation.setImageResource(R.drawable.ic_access_location_api_31)

            // This is the fragment's context; if it is null, the image is already swapped but the
            // description keeps its layout text.
            val context = context ?: return

            val highlight = getString(R.string.location_api_31_highligts)
            val description = getString(R.string.rider_education_location_api_31)

            // highlight from the start of the highlighted text to the end of the description
            val startIndex = description.indexOf(highlight)
            val endIndex = description.length
            val descriptionSpannable = SpannableString(description)
            // For example, a 50-character description containing the highlight at index 30 gets a
            // span from 30 to 50; if the highlight is absent, indexOf gives -1 and the text is
            // shown without a span.
            if (startIndex >= 0) {
                descriptionSpannable.setSpan(
                    BackgroundColorSpan(ContextCompat.getColor(context, R.color.neon_yellow)),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            textDescription.text = descriptionSpannable
        }
    }

    companion object {
        const val TAG = "RequestLocationAccessFragment"

        /**
         * Builds a fragment with no arguments; all state comes from the shared view model and the
         * current permissions.
         */
        fun getInstance() = RequestLocationAccessFragment()
    }
}
