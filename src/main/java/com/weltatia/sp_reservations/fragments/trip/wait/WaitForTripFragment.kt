/*
 * Shows a waiting screen whose next button hands control back to the host ProcessTripActivity by
 * calling its showScreenWithFakeChecks. The view binding exists only between onCreateView and
 * onDestroyView, and Koin supplies the view model.
 */
package com.weltatia.sp_reservations.fragments.trip.wait

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.weltatia.sp_reservations.activities.process_trip.ProcessTripActivity
import com.weltatia.sp_reservations.databinding.FragmentWaitForTripBinding
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.views.ButtonWithLoader
import org.koin.androidx.viewmodel.ext.android.viewModel

class WaitForTripFragment : BaseFragment<WaitForTripViewModel>() {
    override val screenTag: String? = null
    private var _binding: FragmentWaitForTripBinding? = null
    /**
     * Throws if read while _binding is null, which is before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override val mViewModel: WaitForTripViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentWaitForTripBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released while the fragment instance
        // stays alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        binding.btnNext.buttonWithLoaderListener = object : ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                // A detached fragment has a null activity, so the click does nothing; a host other
                // than ProcessTripActivity makes the cast throw.
                activity?.let { (it as ProcessTripActivity).showScreenWithFakeChecks() }
            }
        }
    }

}
