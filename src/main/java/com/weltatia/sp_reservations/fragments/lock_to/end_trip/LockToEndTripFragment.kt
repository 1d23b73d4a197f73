/*
 * Shows an animated lock-to-end screen within the end-trip flow and logs analytics when it appears
 * and when Next is tapped. Its actions go to the activity-scoped EndTripSharedViewModel, not to
 * its own view model: Next calls onLockToScreenDismissed, and the report-issue link reveals a
 * hidden panel whose button calls showParkingPhoto. The view binding exists only between
 * onCreateView and onDestroyView, and back press is disabled once the view is set up.
 */
package com.weltatia.sp_reservations.fragments.lock_to.end_trip

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels

import com.segment.analytics.Properties
import com.weltatia.sp_reservations.activities.end_reservation.EndTripSharedViewModel
import com.weltatia.sp_reservations.databinding.FragmentLockToEndTripBinding
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.views.ButtonWithLoader

import org.koin.androidx.viewmodel.ext.android.viewModel

class LockToEndTripFragment : BaseFragment<LockToEndTripViewModel>() {
    companion object {
        const val TAG = "LockToEndTripFragment"

    }

    /**
     * Non-null only between onCreateView and onDestroyView; the getter below throws if it is read
     * outside that window.
     */
    private var _binding: FragmentLockToEndTripBinding? = null
    override val mViewModel: LockToEndTripViewModel by viewModel()
    override val screenTag: String = "LockTo End Trip"

    private val binding: FragmentLockToEndTripBinding get() = _binding!!

    /**
     * Scoped to the hosting activity, so calls here drive the activity's end-trip flow, which this
     * fragment shares.
     */
    private val endTripSharedViewModel: EndTripSharedViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentLockToEndTripBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the reference stops the fragment from holding the destroyed view hierarchy.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logAnalyticsEventUseCase("lock_to_end_education", Properties().apply {
            // If there is no reservation, a null reservation_id is put into the properties.
            putValue("reservation_id", endTripSharedViewModel.reservation?.id)
        })

        binding.btnNext.setOnClickListener {
            logAnalyticsEventUseCase(
                "user_tapped_next_lock_to_end_education",
                Properties().apply {
                    putValue("reservation_id", endTripSharedViewModel.reservation?.id)
                })
            endTripSharedViewModel.onLockToScreenDismissed()
        }

        // Wired up front, but the button can only be reached after the report-issue link reveals
        // its panel.
        binding.btnNextInReportIssue.buttonWithLoaderListener = object : ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                endTripSharedViewModel.showParkingPhoto()
            }
        }

        binding.tvReportIssue.setOnClickListener {
            binding.ltReportIssue.visibility = View.VISIBLE
            // Starts fully transparent so the animation below can fade it in.
            binding.ltReportIssue.alpha = 0f
            // Stops the background Lottie animation while the panel covers it.
            binding.animationView.pauseAnimation()
            binding.btnNextInReportIssue.isEnabled = true
            // Slides the panel by its current height while fading it in; setListener(null) clears
            // any listener left on this view's animator.
            binding.ltReportIssue.animate()
                .translationY(binding.ltReportIssue.height.toFloat())
                .alpha(1.0f)
                .setListener(null)
        }

        // Lottie image assets are loaded from the "lock_to_end" assets folder
        binding.animationView.setImageAssetDelegate { asset ->
            activity?.assets
                ?.open("lock_to_end/${asset.fileName}")
                ?.use { inputStream -> BitmapFactory.decodeStream(inputStream) }
        }

        // Blocks back press for this screen, so leaving it goes through the shared view model
        // callbacks above.
        isBackPressAllowed = false
    }
}
